/*
 * Drives AdditionPanel's key handler and drawing: keys flip HalleyClientConfig values and are
 * refused outside their card, while plates are folded, or when the server rules forbid; drawn text
 * follows the ServerSettings answer. The config is static and outlives each test, so each test
 * first sets the values its asserts rely on.
 */
package dev.ss05.halley.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ss05.halley.Host;
import dev.ss05.halley.client.AdditionPanel;
import dev.ss05.halley.client.AdditionPanel.Card;
import dev.ss05.halley.client.HalleyClientConfig;
import dev.ss05.halley.client.HalleyClientConfig.ImpactFrames;
import dev.ss05.halley.client.HalleyClientConfig.PackMode;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * The panel's keys and its drawing. In this package so the tests can also play the
 * server's answer that no-cooldown is off for everyone.
 */
class PanelTest {
    /**
     * Records the texts a card draws, using a body callback that writes "body", and joins them
     * with newlines so tests can search them with contains.
     */
    private static String drawn(Card card) {
        GuiGraphics g = new GuiGraphics(Host.MC);
        AdditionPanel.draw(g, card, (gg, font, top, w) -> gg.drawString(font, "body", 11, top, -1, false));
        return String.join("\n", g.texts.stream().map(GuiGraphics.Text::text).toList());
    }

    /**
     * Asserts that the key is handled and that the setting read through value is inverted, naming
     * the key and card on failure.
     */
    private static void flips(int key, Card card, BooleanSupplier value) {
        boolean was = value.getAsBoolean();
        assertTrue(AdditionPanel.key(key, card));
        assertEquals(!was, value.getAsBoolean(), "key " + key + " on " + card);
    }

    /**
     * Pitch of the sound played last; with no sound played, the index is -1 and get throws.
     */
    private static float lastPitch() {
        List<?> played = Host.MC.getSoundManager().played;
        return ((net.minecraft.client.resources.sounds.SimpleSoundInstance) played.get(played.size() - 1)).getPitch();
    }

    @Test
    void everyShortcutFlipsItsSavedSettingAndTellsTheServer() throws IOException {
        MinecraftServer server = Host.server();
        try {
            ServerPlayer player = Host.player(server, "Keys", GameType.CREATIVE, 0, 0, true);
            // Plates are unfolded so the keys below are accepted, the less-used group is closed so
            // KEY_0 opens it, and frames are at FULL so one press gives SOFT.
            HalleyClientConfig.setPlatesFolded(false);
            HalleyClientConfig.setLessUsedOpen(false);
            HalleyClientConfig.setImpactFrames(ImpactFrames.FULL);
            flips(AdditionPanel.KEY_MUSIC, Card.NONE, HalleyClientConfig::lunaMusic);
            flips(AdditionPanel.KEY_STACK, Card.NONE, HalleyClientConfig::stackMusic);
            flips(AdditionPanel.KEY_UNITS, Card.NONE, HalleyClientConfig::imperial);
            flips(AdditionPanel.KEY_TITLES, Card.NONE, HalleyClientConfig::titleCards);
            flips(AdditionPanel.KEY_CLOSE, Card.NONE, HalleyClientConfig::closeMenuOnPick);
            flips(AdditionPanel.KEY_KEEP_MOON, Card.LUNA, HalleyClientConfig::keepMoon);
            flips(AdditionPanel.KEY_EPIC, Card.LUNA, HalleyClientConfig::epicMode);
            // KEY_0 + 1 to + 5 on the HALLEY card flip sky, darkenLand, extraEffects, worldFlashes
            // and cometMarker, in that order.
            for (int i = 1; i <= 5; i++) flips(AdditionPanel.KEY_0 + i, Card.HALLEY, switch (i) {
                case 1 -> HalleyClientConfig::sky;
                case 2 -> HalleyClientConfig::darkenLand;
                case 3 -> HalleyClientConfig::extraEffects;
                case 4 -> HalleyClientConfig::worldFlashes;
                default -> HalleyClientConfig::cometMarker;
            });
            flips(AdditionPanel.KEY_0, Card.PROXIMA, HalleyClientConfig::lessUsedOpen);
            // Works only because the previous line opened the less-used group; while it is closed,
            // the evac key is refused.
            flips(AdditionPanel.KEY_EVAC, Card.HALLEY, HalleyClientConfig::evacLift);
            PackMode pack = HalleyClientConfig.shaderPacks();
            // Cycles the shader pack mode by ordinal: from ordinal 2 it wraps to (2 + 1) % 3 = 0.
            assertTrue(AdditionPanel.key(AdditionPanel.KEY_0 + 6, Card.PROXIMA));
            assertEquals(PackMode.values()[(pack.ordinal() + 1) % 3], HalleyClientConfig.shaderPacks());
            assertTrue(AdditionPanel.key(AdditionPanel.KEY_FRAMES, Card.LUNA));
            assertEquals(ImpactFrames.SOFT, HalleyClientConfig.impactFrames());
            // Creative players may turn the cooldown off under the default server rules.
            flips(AdditionPanel.KEY_COOLDOWN, Card.NONE, HalleyClientConfig::noCooldown);
            // Reads the choice the server keeps for this player, which must match the client
            // values just flipped.
            AddonNetwork.Choice choice = AddonNetwork.choice(player);
            assertEquals(HalleyClientConfig.noCooldown(), choice.noCooldown());
            assertEquals(HalleyClientConfig.evacLift(), choice.evac());
            assertEquals(HalleyClientConfig.epicMode(), choice.epic());
            flips(AdditionPanel.KEY_FOLD, Card.NONE, HalleyClientConfig::platesFolded);
            // Folded plates refuse every key but KEY_FOLD, so the next line unfolds them again.
            assertFalse(AdditionPanel.key(AdditionPanel.KEY_MUSIC, Card.NONE), "folded: only the fold key works");
            flips(AdditionPanel.KEY_FOLD, Card.NONE, HalleyClientConfig::platesFolded);

            // The flips are saved to the client config file under Host.DIR.
            String file = Files.readString(Host.DIR.resolve("config/shooting_star_addition-client.toml"));
            assertTrue(file.contains("music = " + HalleyClientConfig.lunaMusic()) && file.contains("impact_frames = \"SOFT\"")
                    && file.contains("no_cooldown = " + HalleyClientConfig.noCooldown()), file);
        } finally {
            Host.close(server);
        }
    }

    @Test
    void keysOutsideTheirCardOrRulesAreRefused() {
        MinecraftServer server = Host.server();
        try {
            Host.player(server, "Survivor", GameType.SURVIVAL, 0, 0, true);
            boolean off = HalleyClientConfig.noCooldown();
            // The key is still handled for a survival player, but the value stays, a sound with
            // pitch 0.6 plays and the NONE card shows the refusal and its hint.
            assertTrue(AdditionPanel.key(AdditionPanel.KEY_COOLDOWN, Card.NONE));
            assertEquals(off, HalleyClientConfig.noCooldown(), "survival players may not turn the cooldown off by default");
            assertEquals(0.6f, lastPitch());
            assertTrue(drawn(Card.NONE).contains("No cooldown is for creative players only here."));
            assertTrue(drawn(Card.NONE).contains("Fire again at once, where the server allows it."), "the refusal's hint");

            // Each key belongs to a card: epic only on LUNA, KEY_0 + 1 only on HALLEY, and KEY_0
            // not on LOCKED.
            assertFalse(AdditionPanel.key(AdditionPanel.KEY_EPIC, Card.HALLEY));
            assertFalse(AdditionPanel.key(AdditionPanel.KEY_0 + 1, Card.LUNA));
            assertFalse(AdditionPanel.key(AdditionPanel.KEY_0, Card.LOCKED));
            HalleyClientConfig.setLessUsedOpen(false);
            assertFalse(AdditionPanel.key(AdditionPanel.KEY_EVAC, Card.LUNA), "evac is hidden while the group is closed");
            // The shader packs key is refused on HALLEY, though it works on PROXIMA.
            assertFalse(AdditionPanel.key(AdditionPanel.KEY_0 + 6, Card.HALLEY));
        } finally {
            Host.close(server);
        }
    }

    @Test
    void impactFramesSlideOnlyWhenLeavingSoftOrOff() {
        HalleyClientConfig.setImpactFrames(ImpactFrames.FULL);
        // From FULL, each press on HALLEY moves to SOFT, then OFF, then back to FULL.
        for (ImpactFrames next : new ImpactFrames[] {ImpactFrames.SOFT, ImpactFrames.OFF, ImpactFrames.FULL}) {
            assertTrue(AdditionPanel.key(AdditionPanel.KEY_FRAMES, Card.HALLEY));
            assertEquals(next, HalleyClientConfig.impactFrames());
        }
    }

    @Test
    void everyCardDrawsItsTextsWithTheServersAnswer() {
        // With no server answer, the NONE card shows the waiting text checked below.
        ServerSettings.reset();
        // Every card, folded or not, draws no untranslated gui.shooting_star_addition key, and the
        // fire hint appears only while unfolded.
        for (Card card : Card.values()) for (boolean folded : new boolean[] {false, true}) {
            HalleyClientConfig.setPlatesFolded(folded);
            String text = drawn(card);
            assertFalse(text.contains("gui.shooting_star_addition"), text);
            assertEquals(folded, !text.contains("Right-click to fire the picked comet"), card + " folded " + folded);
        }
        HalleyClientConfig.setPlatesFolded(false);
        HalleyClientConfig.setLessUsedOpen(true);
        assertTrue(drawn(Card.HALLEY).contains("Sky") && drawn(Card.HALLEY).contains("Evacuation"));
        // CONVERGENCE's text includes the body callback's output.
        assertTrue(drawn(Card.LUNA).contains("Epic mode") && drawn(Card.CONVERGENCE).contains("body"));
        assertTrue(drawn(Card.PROXIMA).contains("Shader packs") && !drawn(Card.PROXIMA).contains("Evacuation"));

        assertTrue(drawn(Card.NONE).contains("Waiting for the server's cooldown rules."));
        // set(false, false) draws the cooldown-kept text and set(true, true) the
        // allowed-for-everyone text; the reset afterwards leaves no answer for later tests.
        ServerSettings.set(false, false);
        assertTrue(drawn(Card.NONE).contains("This server keeps the cooldown for everyone."));
        ServerSettings.set(true, true);
        assertTrue(drawn(Card.NONE).contains("No cooldown is allowed for everyone."));
        ServerSettings.reset();
    }
}
