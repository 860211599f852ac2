package dev.ss05.halley;

import dev.ss05.halley.net.AddonNetwork;
import dev.ss05.halley.world.Excavation;
import dev.ss05.halley.world.ProximaFlares;
import dev.ss05.halley.world.ProximaStrike;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * SA-04 Proxima as a skill: the remote's right-click fires it, and every running strike (cast or
 * random flare) is ticked from here until it is over.
 */
public final class ProximaSkill {

    /** The strike's last step: the caster's ward ends at t = 570. */
    private static final int LAST_STEP = 570;
    /** Creative players wait a second, like the other skills. */
    private static final int CREATIVE_COOLDOWN = 20;

    private static final class Running {
        final ProximaStrike strike;
        @Nullable
        final UUID caster;
        int t;

        Running(ProximaStrike strike, @Nullable UUID caster, int t) {
            this.strike = strike;
            this.caster = caster;
            this.t = t;
        }
    }

    private static final List<Running> RUNNING = new ArrayList<>();
    /** Server tick of each caster's last strike. */
    private static final Map<UUID, Integer> LAST_FIRE = new HashMap<>();

    private ProximaSkill() {}

    /**
     * Fires Proxima at {@code target}, or tells the caster why not. True when it was fired.
     */
    public static boolean fire(ServerPlayer caster, Vec3 target, float power) {
        ProximaConfig.Tuning tuning = ProximaConfig.tuning();
        if (!tuning.enabled()) {
            caster.sendSystemMessage(Component.translatable("message.shooting_star_addition.proxima.disabled"));
            return false;
        }
        int now = caster.getServer().getTickCount();
        Integer last = LAST_FIRE.get(caster.getUUID());
        int cooldown = cooldown(caster, tuning);
        if (last != null && now - last < cooldown) {
            int seconds = (cooldown - (now - last) + 19) / 20;
            caster.sendSystemMessage(Component.translatable("message.shooting_star_addition.proxima.cooldown", seconds));
            return false;
        }
        LAST_FIRE.put(caster.getUUID(), now);

        ServerLevel level = caster.serverLevel();
        ProximaPlan plan = ProximaPlan.of(ProximaParams.cast(tuning, power), target, caster.position(), level.getRandom().nextLong());
        start(level, plan, caster, new CastTuning(power), 0);
        return true;
    }

    /** No wait when the caster chose none and the server allows it for them; a second in creative. */
    private static int cooldown(ServerPlayer caster, ProximaConfig.Tuning tuning) {
        boolean free = AddonNetwork.noCooldown(caster) && HalleyConfig.noCooldownAllowed()
                && (HalleyConfig.noCooldownSurvival() || caster.isCreative() || caster.isSpectator());
        if (free) return 0;
        return caster.isCreative() ? CREATIVE_COOLDOWN : tuning.cooldownTicks();
    }

    /**
     * Starts a strike with its clock at {@code startTick}, tells the level's players and runs it.
     */
    public static void start(ServerLevel level, ProximaPlan plan, @Nullable ServerPlayer caster, CastTuning cast, int startTick) {
        ProximaStrike strike = new ProximaStrike(level, plan, caster, cast);
        AddonNetwork.sendStrike(level, plan, caster, startTick);
        RUNNING.add(new Running(strike, caster == null ? null : caster.getUUID(), startTick));
    }

    /** Called every server tick: ticks each running strike and drops the finished ones. */
    public static void tick(MinecraftServer server) {
        for (Iterator<Running> it = RUNNING.iterator(); it.hasNext(); ) {
            Running run = it.next();
            try {
                ServerPlayer caster = run.caster == null ? null : server.getPlayerList().getPlayer(run.caster);
                // A caster who left is gone for the rest of the strike.
                if (caster != null && caster.isRemoved()) caster = null;
                run.strike.tick(run.t++, caster);
                if (run.t > LAST_STEP && run.strike.worldDone()) {
                    run.strike.end();
                    it.remove();
                }
            } catch (RuntimeException | LinkageError failed) {
                HalleyAddon.LOG.error("A Proxima strike failed and was dropped", failed);
                it.remove();
            }
        }
    }

    /** Forgets running strikes, cooldowns, the last flare and lingering bowls (the server is stopping). */
    public static void clear() {
        RUNNING.clear();
        LAST_FIRE.clear();
        ProximaFlares.clear();
        Excavation.clearLingering();
    }
}
