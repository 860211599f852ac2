/*
 * Drives a strike with the client joined and records what its renderer drew on each tick, then
 * checks those frames against the strike clock. watch places a caster and a watcher with the
 * client joined as exactly one of them, and fires at the spawn. After every server and client tick
 * it renders a frame and sorts the draw calls into the film over the GUI, that film's earth and
 * star scenes, the gate in the sky, and the sky card. The three tests read those frames for the
 * caster, for an onlooker under each shader-pack mode, and for a flare that no one cast.
 */
package dev.ss05.halley;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.ss05.halley.client.HalleyClientConfig;
import dev.ss05.halley.client.proxima.ProximaCosmos;
import dev.ss05.halley.client.proxima.ProximaFx;
import dev.ss05.halley.world.ProximaFlares;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The film over the GUI for the caster, and the gate in the sky for everyone else. */
class FilmTest {
    /** What one frame drew, at the strike clock's tick {@code t}. */
    record Frame(float t, boolean film, boolean earth, boolean star, boolean sky, boolean card) {}

    /** Fires as the caster, with the client joined as {@code watcher}, and draws a frame every tick. */
    private static List<Frame> watch(boolean asCaster, Consumer<ProximaFx> eachFrame) {
        MinecraftServer server = Host.server();
        List<Frame> frames = new ArrayList<>();
        try {
            // Caster at 0, 30 and watcher at -30, 0, both 30 blocks from the target; asCaster
            // decides which of the two the client joins as.
            ServerPlayer caster = Host.player(server, "Caster", GameType.SURVIVAL, 0, 30, asCaster);
            Host.player(server, "Watcher", GameType.SURVIVAL, -30, 0, !asCaster);
            // 400 ticks outlasts the last frame, at t = 359, so the effect has dropped before the
            // check after the loop.
            assertTrue(ProximaSkill.fire(caster, new Vec3(0.5, 64, 0.5), 1));
            for (int i = 0; i < 400; i++) {
                Host.run(server, 1);
                // Ticks before the client has an effect produce no frame.
                if (ProximaFx.active().isEmpty()) continue;
                // The newest effect is the one this strike started.
                ProximaFx fx = ProximaFx.active().getLast();
                eachFrame.accept(fx);
                Host.MC.renderFrame(0);
                // The film counts as drawn when the GUI flushed at least once this frame.
                boolean film = Host.MC.lastGui.flushes > 0;
                // At least one mode 5 draw under the film marks the earth scene, and one mode 1
                // draw marks the star scene. sky is any draw on a frame without the film, and card
                // is a position_tex_color draw whose texture path starts with proxima_gate_sky.
                frames.add(new Frame(fx.time(0), film, film && drew(1, 5), film && drew(1, 1), !film && !RenderSystem.DRAWN.isEmpty(),
                        RenderSystem.DRAWN.stream().anyMatch(d -> d.shader().equals("position_tex_color")
                        && d.texture().getPath().startsWith("proxima_gate_sky"))));
            }
        } finally {
            // Runs even when an assertion fails, so the next watch starts on a fresh server.
            Host.close(server);
        }
        // Checked after close: leaving and stopping must also drop an effect that is still
        // running.
        assertTrue(ProximaFx.active().isEmpty());
        return frames;
    }

    /**
     * True when this frame recorded at least times draw calls in this mode.
     */
    private static boolean drew(int times, int mode) {
        return RenderSystem.DRAWN.stream().filter(d -> d.mode() == mode).count() >= times;
    }

    @Test
    void theCasterWatchesTheFilmThenTheGate() {
        List<Frame> frames = watch(true, fx -> {});
        // The film runs from t = 59 until the flash at 350, with the earth scene before 124 and
        // from 310 on, and the star scene in between; from 350 on the gate is in the sky instead.
        for (Frame f : frames) {
            assertEquals(f.t() >= 59 && f.t() < 350, f.film(), "film at " + f.t());
            assertEquals(f.film() && (f.t() < 124 || f.t() >= 310), f.earth(), "earth scene at " + f.t());
            assertEquals(f.film() && f.t() >= 124 && f.t() < 310, f.star(), "star scene at " + f.t());
            assertEquals(f.t() >= 350, f.sky(), "the gate once the film gives way, at " + f.t());
        }
        // t counts 0 to 359, which is 360 ticks or 18 s.
        assertEquals(359, frames.get(frames.size() - 1).t(), "dropped after 18 s");
    }

    @Test
    void othersSeeTheGateDirectlyOrPaintedToTheSkyCard() {
        // With shader packs OFF an onlooker never sees the film, sees the gate only after t = 210,
        // and never gets a card.
        HalleyClientConfig.setShaderPacks(HalleyClientConfig.PackMode.OFF);
        for (Frame f : watch(false, fx -> {})) {
            assertFalse(f.film());
            assertEquals(f.t() > 210, f.sky(), "gate at " + f.t());
            assertFalse(f.card());
        }
        HalleyClientConfig.setShaderPacks(HalleyClientConfig.PackMode.ON);
        try {
            // With packs ON and the camera 30 blocks off at -30, 65, 0, the gate is painted to the
            // sky card from t = 210 on.
            for (Frame f : watch(false, fx -> Host.MC.gameRenderer.getMainCamera().set(new Vec3(-30, 65, 0), 0, 0))) {
                assertEquals(f.t() >= 210, f.card(), "card at " + f.t());
            }
            // Too near the gate for a card: the pass is held and drawn after the level instead.
            for (Frame f : watch(false, fx -> Host.MC.gameRenderer.getMainCamera().set(ProximaCosmos.gatePosition(fx.plan), 0, 0))) {
                // Here the camera is moved onto the gate's own position before every frame; the
                // gate must be drawn, but never as a card.
                assertEquals(f.t() > 210, f.sky() && !f.card(), "held gate at " + f.t());
            }
        } finally {
            // Put back to AUTO and the origin whatever the assertions did.
            HalleyClientConfig.setShaderPacks(HalleyClientConfig.PackMode.AUTO);
            Host.MC.gameRenderer.getMainCamera().set(Vec3.ZERO, 0, 0);
        }
    }

    @Test
    void aNaturalFlareShowsNoFilmAndNoGate() {
        MinecraftServer server = Host.server();
        try {
            ServerPlayer near = Host.player(server, "Near", GameType.SURVIVAL, 0, 0, true);
            // Started by hand, so the chance roll in ProximaFlares.tick plays no part; the client
            // still gets an effect for it.
            ProximaFlares.flare(near, ProximaConfig.FlareTier.CATACLYSM);
            assertFalse(ProximaFx.active().isEmpty());
            // Runs until the effect drops, or for at most 500 ticks; no frame of a flare may draw
            // in the world or flush the GUI.
            for (int i = 0; i < 500 && !ProximaFx.active().isEmpty(); i++) {
                Host.run(server, 1);
                Host.MC.renderFrame(0);
                assertTrue(RenderSystem.DRAWN.isEmpty() && Host.MC.lastGui.flushes == 0);
            }
        } finally {
            Host.close(server);
        }
    }
}
