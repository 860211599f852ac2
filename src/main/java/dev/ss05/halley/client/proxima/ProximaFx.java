package dev.ss05.halley.client.proxima;

import dev.ss05.halley.ProximaPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * One Proxima strike as this client sees it: the caster watches the film, everyone else
 * sees the gate in the sky.
 */
public final class ProximaFx {
    /** 18 s on the strike clock: the sky gate's disc has faded by then, so nothing is left to draw. */
    private static final int LIFETIME = 360;

    private static final List<ProximaFx> ACTIVE = new ArrayList<>();

    public final ProximaPlan plan;
    /** Whether this client's player cast it; only the caster gets the film. */
    private final boolean mine;
    /** The strike clock when the server said it started (0 for a cast, later for a flare's warning). */
    private final int startTick;
    /** Client ticks since it started. */
    private int age;

    private ProximaFx(ProximaPlan plan, boolean mine, int startTick) {
        this.plan = plan;
        this.mine = mine;
        this.startTick = startTick;
    }

    /** The running effects, newest last. */
    public static List<ProximaFx> active() {
        return Collections.unmodifiableList(ACTIVE);
    }

    /** Called when the server says a strike started. */
    public static void start(ProximaPlan plan, @Nullable UUID caster, int startTick) {
        LocalPlayer player = Minecraft.getInstance().player;
        boolean mine = caster != null && player != null && caster.equals(player.getUUID());
        ACTIVE.add(new ProximaFx(plan, mine, startTick));
    }

    /** Ticks since the strike began, on the strike clock. */
    public float time(float partial) {
        return startTick + age + partial;
    }

    /** The film's clock in ticks: the caster's only, and never for a natural flare. */
    public float filmTime(float partial) {
        return mine && !plan.params.natural() ? time(partial) : Float.NaN;
    }

    /** How much the full-screen film covers the world: all of it while the cosmic part runs. */
    public float filmWeight() {
        float ct = filmTime(0);
        return !Float.isNaN(ct) && ProximaCosmos.covers(ct) ? 1 : 0;
    }

    public static void tickAll() {
        for (ProximaFx fx : ACTIVE) fx.age++;
        ACTIVE.removeIf(fx -> fx.time(0) >= LIFETIME);
    }

    /** Forgets every effect, on leaving a world. */
    public static void clear() {
        ACTIVE.clear();
    }
}
