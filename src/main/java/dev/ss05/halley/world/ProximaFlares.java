package dev.ss05.halley.world;

import dev.ss05.halley.CastTuning;
import dev.ss05.halley.ProximaConfig;
import dev.ss05.halley.ProximaParams;
import dev.ss05.halley.ProximaPlan;
import dev.ss05.halley.ProximaSkill;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Random solar flares: now and then, with nobody casting it, Proxima flares near a player in the
 * overworld, announced in chat before it falls.
 */
public final class ProximaFlares {

    /** The flash falls at t = 350 of a strike. */
    private static final int FLASH = 350;
    private static final long NEVER = Long.MIN_VALUE;

    /** Game time of the last flare, so two never come closer than min_minutes_between. */
    private static long lastFlare = NEVER;

    private ProximaFlares() {}

    /** Called every server tick. */
    public static void tick(MinecraftServer server) {
        ProximaConfig.Tuning tuning = ProximaConfig.tuning();
        if (!tuning.randomFlares()) return;
        ServerLevel level = server.overworld();
        List<ServerPlayer> players = level.players();
        if (players.isEmpty()) return;
        if (lastFlare != NEVER && level.getGameTime() - lastFlare < tuning.minMinutes() * 1200L) return;
        RandomSource random = level.getRandom();
        // One chance in average_minutes' worth of ticks, each tick.
        if (random.nextInt(tuning.averageMinutes() * 1200) != 0) return;

        float roll = random.nextFloat();
        ProximaConfig.FlareTier tier = roll < 0.70f ? ProximaConfig.FlareTier.MINOR
                : roll < 0.95f ? ProximaConfig.FlareTier.MAJOR : ProximaConfig.FlareTier.CATACLYSM;
        if (tier.ordinal() > tuning.maxTier().ordinal()) tier = tuning.maxTier();
        flare(players.get(random.nextInt(players.size())), tier);
    }

    /**
     * Announces a flare of this tier to the overworld's players and lets it fall
     * warning_seconds later, 20 to 80 blocks from {@code near}.
     */
    public static void flare(ServerPlayer near, ProximaConfig.FlareTier tier) {
        ProximaConfig.Tuning tuning = ProximaConfig.tuning();
        ServerLevel level = near.serverLevel();
        RandomSource random = level.getRandom();
        lastFlare = level.getGameTime();

        double angle = random.nextDouble() * Math.PI * 2;
        double distance = 20 + random.nextDouble() * 60;
        double x = near.getX() + Math.cos(angle) * distance;
        double z = near.getZ() + Math.sin(angle) * distance;
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(x), (int) Math.floor(z));
        ProximaPlan plan = ProximaPlan.of(ProximaParams.flare(tuning, tier), new Vec3(x, y, z), null, random.nextLong());

        Component alert = Component.translatable("message.shooting_star_addition.proxima.flare_alert",
                Component.translatable("message.shooting_star_addition.proxima.tier." + tier.name().toLowerCase(Locale.ROOT)),
                near.getDisplayName(), tuning.warningSeconds()).withStyle(ChatFormatting.GOLD);
        for (ServerPlayer player : level.players()) player.sendSystemMessage(alert);

        // Started this far before the flash, so the flash falls warning_seconds after the alert.
        ProximaSkill.start(level, plan, null, new CastTuning(1), FLASH - tuning.warningSeconds() * 20);
    }

    /** Forgets the last flare (the server is stopping). */
    public static void clear() {
        lastFlare = NEVER;
    }
}
