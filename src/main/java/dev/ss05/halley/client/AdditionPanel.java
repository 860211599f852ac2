package dev.ss05.halley.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.ss05.halley.StellarQuartet;
import dev.ss05.halley.net.AddonNetwork;
import dev.ss05.halley.net.ServerSettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

/**
 * The Shooting Star Addition option plates: a general panel for the whole mod, and
 * below it a card with the options of the selected comet.
 */
public final class AdditionPanel {
    // the palette
    public static final int PLATE = 0xfbfafc;
    public static final int INK = 0x3b4048;
    public static final int GREY = 0x8a8f99;
    public static final int RULE = 0xe4e6eb;
    public static final int GOLD = 0xf4b73f;
    public static final int WARN = 0xc0392b;

    private static final int WIDTH = 236;
    public static final float MIN_SCALE = 0.5f;
    public static final float MAX_SCALE = 0.75f;
    // extra shrink applied to the clamped scale
    private static final float SIZE = 0.82f;
    private static final int ROW = 14;
    private static final int DESC = 9;
    private static final int LINE = 23;  // spacing between rows
    private static final int BAR = 17;   // height of a gold bar
    /**
     * How long a change's hint replaces the help line in the footer.
     */
    private static final long HINT_MILLIS = 6_000;
    private static final float SLIDE_MILLIS = 160f; // how long a switch knob slides

    // GLFW key codes for the panel's shortcuts
    public static final int KEY_MUSIC = GLFW.GLFW_KEY_M;
    public static final int KEY_COOLDOWN = GLFW.GLFW_KEY_C;
    public static final int KEY_EVAC = GLFW.GLFW_KEY_E;
    public static final int KEY_KEEP_MOON = GLFW.GLFW_KEY_L;
    public static final int KEY_FRAMES = GLFW.GLFW_KEY_F;
    public static final int KEY_EPIC = GLFW.GLFW_KEY_G;
    public static final int KEY_UNITS = GLFW.GLFW_KEY_MINUS;

    public static final int KEY_STACK = GLFW.GLFW_KEY_EQUAL;

    public static final int KEY_CLOSE = GLFW.GLFW_KEY_LEFT_BRACKET;

    public static final int KEY_TITLES = GLFW.GLFW_KEY_PERIOD;
    public static final int KEY_FOLD = GLFW.GLFW_KEY_BACKSPACE;
    public static final int KEY_0 = GLFW.GLFW_KEY_0;

    /** Which card is drawn below the general panel. */
    public enum Card { NONE, HALLEY, LUNA, PROXIMA, CONVERGENCE, LOCKED }

    /** Draws the body of a card this class doesn't draw itself. */
    public interface CardBody {
        int draw(GuiGraphics g, Font font, int top, int width);
    }

    /** id → when it last flipped, for the ease. */
    private static final Map<String, Long> FLIPPED = new HashMap<>();
    private static String lastHint;
    private static long lastHintAt;

    private AdditionPanel() {}

    /** Handles a key press for the panel and the given card; returns whether the key was used. */
    public static boolean key(int key, Card card) {
        // the fold key works whether or not the panel is folded
        if (key == KEY_FOLD) {
            // This is checked before the folded test so the same key can unfold the panel.
            HalleyClientConfig.setPlatesFolded(!HalleyClientConfig.platesFolded());
            click(true);
            return true;
        }
        // other keys apply only while the panel is open
        if (HalleyClientConfig.platesFolded()) return false;

        if (key == KEY_MUSIC) return flip("music",
                () -> HalleyClientConfig.setLunaMusic(!HalleyClientConfig.lunaMusic()), false);
        if (key == KEY_STACK) return flip("stack_music",
                () -> HalleyClientConfig.setStackMusic(!HalleyClientConfig.stackMusic()), false);
        if (key == KEY_UNITS) return flip("units",
                () -> HalleyClientConfig.setImperial(!HalleyClientConfig.imperial()), false);
        if (key == KEY_TITLES) return flip("title_cards",
                () -> HalleyClientConfig.setTitleCards(!HalleyClientConfig.titleCards()), false);
        if (key == KEY_CLOSE) return flip("close_on_pick",
                () -> HalleyClientConfig.setCloseMenuOnPick(!HalleyClientConfig.closeMenuOnPick()), false);

        // only when the server allows it for this player
        if (key == KEY_COOLDOWN) {
            // A refused press still returns true so the key counts as used, but it only plays the
            // lower click and shows the hint, leaving the setting as it was.
            if (!allowedHere()) {
                hint("no_cooldown");
                click(false);
                return true;
            }
            // Only no_cooldown, evac and epic pass true, because those are the values sendChoice
            // reports. The other switches stay on the client.
            return flip("no_cooldown", () -> HalleyClientConfig.setNoCooldown(!HalleyClientConfig.noCooldown()), true);
        }

        // G and L only act on the Luna card. On any other card they fall through and end up
        // returning false.
        if (key == KEY_KEEP_MOON && card == Card.LUNA) return flip("keep_moon",
                () -> HalleyClientConfig.setKeepMoon(!HalleyClientConfig.keepMoon()), false);

        if (key == KEY_EPIC && card == Card.LUNA) return flip("epic",
                () -> HalleyClientConfig.setEpicMode(!HalleyClientConfig.epicMode()), true);

        // Impact frames is the only switch with three states.
        if (key == KEY_FRAMES && (card == Card.HALLEY || card == Card.LUNA)) {
            HalleyClientConfig.ImpactFrames was = HalleyClientConfig.impactFrames();
            // The hint and click below happen on every press, whether or not the knob slides.
            HalleyClientConfig.setImpactFrames(was.next());
            // the switch only slides when leaving SOFT or OFF
            if (was == HalleyClientConfig.ImpactFrames.SOFT
                    || was == HalleyClientConfig.ImpactFrames.OFF) {
                FLIPPED.put("frames", Util.getMillis());
            }
            hint("frames");
            click(true);
            return true;
        }
        // the evac row is only shown, and only flips, while the less-used group is open
        if (key == KEY_EVAC && (card == Card.HALLEY || card == Card.LUNA)) {
            // Returning false while the group is closed lets the key go on to other handlers,
            // since the row isn't on screen.
            if (!HalleyClientConfig.lessUsedOpen()) return false;
            return flip("evac", () -> HalleyClientConfig.setEvacLift(!HalleyClientConfig.evacLift()), true);
        }

        // the rest need a card with its own options
        if (card == Card.NONE || card == Card.LOCKED) return false;

        // 0 folds the less-used group
        if (key == KEY_0 && hasLessUsed(card)) {
            HalleyClientConfig.setLessUsedOpen(!HalleyClientConfig.lessUsedOpen());
            click(true);
            return true;
        }
        // Halley's look switches.
        if (card == Card.HALLEY) {
            // GLFW numbers its digit keys 0..9 consecutively, so key 3 gives 3. Other keys give
            // values outside 1..5 and fall through, and 6 goes on to the shader pack check.
            switch (key - KEY_0) { // the number keys run 1..9 and 0, with 0 spoken for.
                case 1 -> { return flip("sky", () -> HalleyClientConfig.setSky(!HalleyClientConfig.sky()), false); }
                case 2 -> { return flip("darken_land", () -> HalleyClientConfig.setDarkenLand(
                        !HalleyClientConfig.darkenLand()), false); }
                case 3 -> { return flip("extra_effects", () -> HalleyClientConfig.setExtraEffects(
                        !HalleyClientConfig.extraEffects()), false); }
                case 4 -> { return flip("world_flashes", () -> HalleyClientConfig.setWorldFlashes(
                        !HalleyClientConfig.worldFlashes()), false); }
                case 5 -> { return flip("comet_marker", () -> HalleyClientConfig.setCometMarker(
                        !HalleyClientConfig.cometMarker()), false); }
                default -> {}
            }
        }

        // 6 cycles the shader pack mode
        if (key == KEY_0 + 6 && hasLessUsed(card) && HalleyClientConfig.lessUsedOpen()) {
            HalleyClientConfig.PackMode[] modes = HalleyClientConfig.PackMode.values();
            HalleyClientConfig.setShaderPacks(modes[
                    (HalleyClientConfig.shaderPacks().ordinal() + 1) % modes.length]);
            hint("shader_packs");
            click(true);
            return true;
        }
        return false;
    }

    /**
     * The change runs before sendChoice so the server is sent the new value, not the old one. The
     * timestamp starts the knob slide in row(), and the hint replaces the footer text for
     * HINT_MILLIS.
     */
    private static boolean flip(String id, Runnable change, boolean tellServer) {
        change.run();
        FLIPPED.put(id, Util.getMillis());
        hint(id);
        if (tellServer) sendChoice();
        click(true);
        return true;
    }

    private static void hint(String id) {
        lastHint = id;
        lastHintAt = Util.getMillis();
    }

    private static boolean hasLessUsed(Card card) {
        return card == Card.HALLEY || card == Card.LUNA || card == Card.PROXIMA;
    }

    /**
     * Tells the server what this client chose.
     */
    public static void sendChoice() {
        AddonNetwork.sendChoice(
                HalleyClientConfig.noCooldown(),
                HalleyClientConfig.evacLift(),
                HalleyClientConfig.epicMode(),
                StellarQuartet.installedHere());
    }

    private static String keyName(int key) {
        String name = InputConstants.Type.KEYSYM.getOrCreate(key).getDisplayName().getString();
        // Single-character names are upper-cased in the root locale so the result doesn't depend
        // on the user's language. Longer names are kept as they are.
        return name.length() == 1 ? name.toUpperCase(Locale.ROOT) : name;
    }

    /** Plays the UI click; lower pitched when the key was refused. */
    public static void click(boolean ok) {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(
                SoundEvents.UI_BUTTON_CLICK.value(), ok ? 1.0f : 0.6f, 0.5f));
    }

    /** Whether the server allows no-cooldown here: for everyone, or for creative and spectator players. */
    private static boolean allowedHere() {
        LocalPlayer player = Minecraft.getInstance().player;
        // Without known server settings nothing is allowed. When survival() is true everyone is
        // allowed; otherwise a missing player means not allowed.
        return ServerSettings.known() && ServerSettings.noCooldown()
                && (ServerSettings.survival()
                || player != null && (player.isCreative() || player.isSpectator()));
    }

    /** Draws the general panel and the card for the selected comet. */
    public static void draw(GuiGraphics g, Card card, CardBody body) {
        Minecraft minecraft = Minecraft.getInstance();
        Font font = minecraft.font;
        g.pose().pushPose();
        // The z of 400 puts the plates in front of anything drawn earlier at lower depth.
        g.pose().translate(8, 8, 400);
        // The scale follows the GUI width: 860 units gives 1.0, which is clamped into 0.5..0.75
        // and then shrunk by SIZE. A 480-wide GUI gives 0.558 × 0.82 ≈ 0.46, and any width of 645
        // or more tops out at 0.75 × 0.82 = 0.615.
        float base = Mth.clamp(g.guiWidth() / 860f, MIN_SCALE, MAX_SCALE) * SIZE;
        // but never below one screen pixel per unit
        float scale = Math.max(base, 1f / (float) minecraft.getWindow().getGuiScale());
        // With a GUI scale of 2 the floor is 0.5, so a base of 0.46 is raised to 0.5. With a GUI
        // scale of 4 the floor is 0.25, so the base stands.
        g.pose().scale(scale, scale, 1);
        if (HalleyClientConfig.platesFolded()) {
            folded(g, font);
            // The folded path pops before returning so every push in this method is matched by
            // exactly one pop.
            g.pose().popPose();
            return;
        }
        int w = width(font);
        // the card starts below the general panel
        int h = general(g, font, w)+6;
        switch (card) {
            case HALLEY -> halley(g, font, h, w);
            case LUNA -> luna(g, font, h, w);
            case PROXIMA -> proxima(g, font, h, w);
            case CONVERGENCE, LOCKED -> body.draw(g, font, h, w);
            case NONE -> {}
        }
        g.pose().popPose();
    }

    /**
     * The plate width: at least the default, and wide enough for the longest of a few lines.
     */
    private static int width(Font font) {
        // The 22 is the 11-unit left inset plus a matching right margin. Longer translations widen
        // every plate.
        int w = WIDTH;
        for (String key : new String[] { "no_cooldown.disabled", "no_cooldown.not_survival", "card.help" }) {
            w = Math.max(w, font.width(Component.translatable(
                    "gui.shooting_star_addition." + key)) + 22);
        }
        return w;
    }

    // The folded strip: the title and the key that shows the panel again.
    private static void folded(GuiGraphics g, Font font) {
        Component title = Component.translatable("gui.shooting_star_addition.panel.short")
                .withStyle(ChatFormatting.BOLD);
        Component show = Component.translatable("gui.shooting_star_addition.fold.show");
        String cap = keyName(KEY_FOLD);
        // The title starts at 11 (1 + 10). Gaps of 8 separate the title, the label and the cap,
        // and 10 is the right margin.
        int w = 1 + 10 + font.width(title) + 8 + font.width(show) + 8
                + capWidth(font, cap) + 10;
        // The translucent shadow is drawn first, offset by 2 and 3, so the plate drawn next covers
        // all of it but one edge.
        plate(g, 2, 3, 2 + w, 3 + 20, 0x26000000);
        plate(g, 0, 0, w, 20, 0xf4000000 | PLATE);
        g.fill(0, 2, 3, 18, 0xff000000 | GOLD);
        g.drawString(font, title, 11, 6, 0xff000000 | INK, false);
        int x = 11 + font.width(title) + 8;
        g.drawString(font, show, x, 6, 0xff000000 | GREY, false);
        keyCap(g, font, x + font.width(show) + 8, 5, cap, true);
    }

    // one Options panel for the whole mod.

    private static int general(GuiGraphics g, Font font, int w) {
        boolean allowed = allowedHere();
        // A stored true setting is drawn as off wherever the server refuses it, so the row never
        // shows a choice that has no effect.
        boolean cooldownOff = allowed && HalleyClientConfig.noCooldown();
        int statusColor = GREY;
        Component status;
        if (!ServerSettings.known())
            status = Component.translatable("gui.shooting_star_addition.no_cooldown.unknown");
        else if (!ServerSettings.noCooldown())
            status = Component.translatable("gui.shooting_star_addition.no_cooldown.disabled");
        else if (!allowed) {
            status = Component.translatable("gui.shooting_star_addition.no_cooldown.not_survival");
            statusColor = WARN;
        } else {
            status = Component.translatable("gui.shooting_star_addition.no_cooldown.yours",
                    Component.translatable(ServerSettings.survival()
                            ? "gui.shooting_star_addition.no_cooldown.everyone"
                            : "gui.shooting_star_addition.no_cooldown.creative"));
            statusColor = INK;
        }

        // The height is fixed. Six rows from y = 26 put the status line at 164, the rule at 175
        // and the right-click line at 179, which all fit in 191.
        int h = 191;
        plate(g, 2, 3, 2 + w, 3 + h, 0x26000000);
        plate(g, 0, 0, w, h, 0xf4000000 | PLATE);
        g.fill(0, 2, 3, h - 2, 0xff000000 | GOLD);
        g.drawString(font, Component.translatable("gui.shooting_star_addition.panel")
                .withStyle(ChatFormatting.BOLD), 11, 7, 0xff000000 | INK, false);
        // the fold key's chip at the right, its label before it
        String cap = keyName(KEY_FOLD);
        Component fold = Component.translatable("gui.shooting_star_addition.fold");
        int capX = w - 10 - capWidth(font, cap);
        keyCap(g, font, capX, 6, cap, true);
        g.drawString(font, fold, capX - 4 - font.width(fold), 7, 0xff000000 | GREY, false);
        g.fill(11, 19, w - 10, 20, 0xff000000 | RULE);

        int y = 26;
        row(g, font, y, "music", "M", HalleyClientConfig.lunaMusic(), true, w);
        y += LINE;
        row(g, font, y, "stack_music", keyName(KEY_STACK), HalleyClientConfig.stackMusic(), true, w);
        y += LINE;
        row(g, font, y, "units", keyName(KEY_UNITS), HalleyClientConfig.imperial(), true, w,
                "units.miles", "units.km");
        y += LINE;
        row(g, font, y, "title_cards", keyName(KEY_TITLES), HalleyClientConfig.titleCards(), true, w);
        y += LINE;
        row(g, font, y, "close_on_pick", keyName(KEY_CLOSE), HalleyClientConfig.closeMenuOnPick(), true, w);
        y += LINE;
        row(g, font, y, "no_cooldown", "C", cooldownOff, allowed, w);
        y += LINE;
        g.drawString(font, status, 11, y, 0xff000000 | statusColor, false);

        g.fill(11, y + 11, w - 10, y + 12, 0xff000000 | RULE);
        g.drawString(font, Component.translatable("gui.shooting_star_addition.right_click"),
                11, y + 15, 0xff000000 | GOLD, false);
        return h;
    }

    /** A card plate with its title. Returns the y its contents start on. */
    private static int cardTop(GuiGraphics g, Font font, int top, int w, int h,
                               String titleKey, int color) {
        plate(g, 2, top + 3, 2 + w, top + h + 3, 0x26000000);
        plate(g, 0, top, w, top + h, 0xf4000000 | PLATE);
        // Palette and card colours are plain RGB, so every use ORs in 0xff000000 to make them
        // opaque.
        g.fill(0, top + 2, 3, top + h - 2, 0xff000000 | color);
        g.drawString(font, Component.translatable(titleKey)
                .withStyle(ChatFormatting.BOLD), 11, top + 7, 0xff000000 | INK, false);
        g.drawString(font, Component.translatable("gui.shooting_star_addition.card.only"),
                11, top + 18, 0xff000000 | GREY, false);
        g.fill(11, top + 30, w - 10, top + 31, 0xff000000 | RULE);
        // Title at +7, subtitle at +18, rule at +30: the contents start 6 below the rule.
        return top + 36;
    }

    /** A small grey section header inside a card; with a fold key it also shows the key and the open state. */
    private static int group(GuiGraphics g, Font font, int y, int w,
                             String nameKey, String fold, int count) {
        Component name = Component.translatable(nameKey).withStyle(ChatFormatting.BOLD);
        g.drawString(font, name, 11, y, 0xff000000 | GREY, false);
        if (fold != null) {
            boolean open = HalleyClientConfig.lessUsedOpen();
            Component state = Component.translatable(open
                            ? "gui.shooting_star_addition.group.open"
                            : "gui.shooting_star_addition.group.closed",
                    count);
            int capX = w - 10 - capWidth(font, fold);
            keyCap(g, font, capX, y - 1, fold, true);
            g.drawString(font, state, capX - 4 - font.width(state), y, 0xff000000 | GREY, false);
        }
        return y + 12;
    }

    /** The bottom line: the hint for the last change while recent, else the general help. */
    private static void footer(GuiGraphics g, Font font, int y, int w) {
        g.fill(11, y - 3, w - 10, y - 2, 0xff000000 | RULE);
        // Before any key press lastHint is null, and a hint older than six seconds gives way to
        // the general help.
        boolean recent = lastHint != null
                && Util.getMillis() - lastHintAt < HINT_MILLIS;
        Component line = Component.translatable(recent
                ? "gui.shooting_star_addition." + lastHint + ".hint"
                : "gui.shooting_star_addition.card.help");
        g.drawString(font, line, 11, y + 1, 0xff000000 | (recent ? INK : GREY), false);
    }

    private static void halley(GuiGraphics g, Font font, int top, int w) {
        boolean less = HalleyClientConfig.lessUsedOpen();
        // An open group adds two 23-unit rows (shader packs and evac), and 18 leaves room for the
        // footer, which sits 14 above the bottom.
        int h = 223 + (less ? 2 * LINE : 0) + 18;
        int y = cardTop(g, font, top, w, h, "gui.shooting_star_addition.card.halley", 0x8fd8ff);
        y = group(g, font, y, w, "gui.shooting_star_addition.group.look", null, 0);
        row(g, font, y, "sky", "1", HalleyClientConfig.sky(), true, w);
        y += LINE;
        row(g, font, y, "darken_land", "2", HalleyClientConfig.darkenLand(), true, w);
        y += LINE;
        row(g, font, y, "extra_effects", "3", HalleyClientConfig.extraEffects(), true, w);
        y += LINE;
        row(g, font, y, "world_flashes", "4", HalleyClientConfig.worldFlashes(), true, w);
        y += LINE;
        row(g, font, y, "comet_marker", "5", HalleyClientConfig.cometMarker(), true, w);
        y += LINE + 4;
        y = group(g, font, y, w, "gui.shooting_star_addition.group.impact", null, 0);
        frames(g, font, y, w);
        y += LINE + 4;
        y = lessUsed(g, font, y, w, Card.HALLEY);
        footer(g, font, top + h - 14, w);
    }

    private static void luna(GuiGraphics g, Font font, int top, int w) {
        boolean less = HalleyClientConfig.lessUsedOpen();
        int h = 154 + (less ? 2 * LINE : 0) + 18;
        int y = cardTop(g, font, top, w, h, "gui.shooting_star_addition.card.luna", 0xff8a3d);
        y = group(g, font, y, w, "gui.shooting_star_addition.group.fall", null, 0);
        row(g, font, y, "epic", "G", HalleyClientConfig.epicMode(), true, w);
        y += LINE;
        row(g, font, y, "keep_moon", "L", HalleyClientConfig.keepMoon(), true, w);
        y += LINE + 4;
        y = group(g, font, y, w, "gui.shooting_star_addition.group.impact", null, 0);
        frames(g, font, y, w);
        y += LINE + 4;
        y = lessUsed(g, font, y, w, Card.LUNA);
        footer(g, font, top + h - 14, w);
    }

    private static void proxima(GuiGraphics g, Font font, int top, int w) {
        boolean less = HalleyClientConfig.lessUsedOpen();
        // Only the shader pack row is hidden here, so an open group adds one LINE.
        int h = 81 + (less ? LINE : 0) + 18; // less-used block + shader cycle. No evac row.
        int y = cardTop(g, font, top, w, h, "gui.shooting_star_addition.card.proxima", 0xff2e63);
        g.drawString(font, Component.translatable("gui.shooting_star_addition.card.proxima.general"),
                11, y, 0xff000000 | GREY, false);
        g.drawString(font, Component.translatable("gui.shooting_star_addition.card.proxima.general2"),
                11, y + 11, 0xff000000 | GREY, false);
        y += LINE + 5;
        y = lessUsed(g, font, y, w, Card.PROXIMA);
        footer(g, font, top + h - 14, w);
    }

    /**
     * The less-used bar, and while it is open the shader pack row and, except on Proxima,
     * the evac row.
     */
    private static int lessUsed(GuiGraphics g, Font font, int y, int w, Card card) {
        y = lessUsedBar(g, font, y, w, lessUsedRows(card));
        if (!HalleyClientConfig.lessUsedOpen()) return y;
        valueRow(g, font, y, "shader_packs", "6",
                "gui.shooting_star_addition.shader_packs." + HalleyClientConfig.shaderPacks()
                        .name().toLowerCase(Locale.ROOT), w);
        y += LINE;
        if (card != Card.PROXIMA) {
            row(g, font, y, "evac", "E", HalleyClientConfig.evacLift(), true, w, "evac.up", "evac.edge");
            y += LINE;
        }
        return y;
    }

    /** How many rows the less-used group of a card hides. */
    private static int lessUsedRows(Card card) {
        // This has to match the rows lessUsed() adds for the card and the extra heights in
        // halley(), luna() and proxima(). Otherwise the count shown and the plate size disagree
        // with what is drawn.
        return card == Card.PROXIMA ? 1 : 2;
    }

    private static void frames(GuiGraphics g, Font font, int y, int w) {
        HalleyClientConfig.ImpactFrames frames = HalleyClientConfig.impactFrames();
        row(g, font, y, "frames", "F", frames != HalleyClientConfig.ImpactFrames.OFF, true, w,
                frames == HalleyClientConfig.ImpactFrames.SOFT ? "frames.soft" : "frames.full", "off");
    }

    private static void row(GuiGraphics g, Font font, int y, String id, String key,
                            boolean on, boolean enabled, int w) {
        row(g, font, y, id, key, on, enabled, w, "on", "off");
    }

    /**
     * One switch row: label, state word, key chip, switch and hint line. Greyed when
     * not enabled.
     */
    private static void row(GuiGraphics g, Font font, int y, String id, String key,
                            boolean on, boolean enabled, int w, String onText, String offText) {
        g.drawString(font, Component.translatable("gui.shooting_star_addition." + id),
                11, y + 1, 0xff000000 | (enabled ? INK : GREY), false);

        int sw = 26;
        int sx = w - 12 - sw;
        int capX = sx - 6 - capWidth(font, key);
        keyCap(g, font, capX, y, key, enabled);

        // slide the knob from its old end over SLIDE_MILLIS rather than flip in a frame.
        float k = Mth.clamp((Util.getMillis()
                - FLIPPED.getOrDefault(id, 0L)) / SLIDE_MILLIS, 0f, 1f);
        // This eases the ends: k = 0.25 becomes 0.156, and k = 0.5 stays 0.5.
        k = k * k * (3f - 2f * k); // smoothstep
        // at runs from 0 (knob at the off end) to 1 (knob at the on end), so switching off slides
        // the knob back the other way.
        float at = on ? k : 1f - k;
        // A disabled track is the flat rule grey and doesn't animate its colour.
        int track = !enabled ? RULE : lerp(0xc9cdd4, GOLD, at);
        plate(g, sx, y, sx + sw, y + 10, 0xff000000 | track);
        // The knob travels sw − 10 = 16 units: from sx+1 at off to sx+17 at on. Its 8-unit width
        // then ends at sx+25, inside the 26-unit track.
        int knob = sx + 1 + Math.round((sw - 10) * at);
        plate(g, knob, y + 1, knob + 8, y + 9, 0xff000000 | (enabled ? 0xffffff : 0xf0f1f3));

        Component state = Component.translatable("gui.shooting_star_addition."
                + (on ? onText : offText));
        g.drawString(font, state, capX - 4 - font.width(state), y + 1,
                0xff000000 | (on ? GOLD : GREY), false);
        describe(g, font, y, id);
    }


    /** Draws a row's hint line, scaled down, beneath it. */
    public static void describe(GuiGraphics g, Font font, int y, String id) {
        g.pose().pushPose();
        g.pose().translate(11, y + 12, 0);
        // The translate comes first so the offset is in unscaled units, and only the text is
        // shrunk to 0.8.
        g.pose().scale(0.8f , 0.8f , 1);
        g.drawString(font, Component.translatable("gui.shooting_star_addition." + id + ".hint"),
                0, 0, 0xff000000 | GREY, false);
        g.pose().popPose();
    }

    // =======================================================================
    // Disclosure bars
    // =======================================================================

    /**
     * The bar the card's less-used options fold behind.
     */
    private static int lessUsedBar(GuiGraphics g, Font font, int y, int w, int count) {
        boolean open = HalleyClientConfig.lessUsedOpen();
        Component name = Component.literal(open ? "▼ " : "▶ ")
                .append(Component.translatable("gui.shooting_star_addition.group.less")
                        .withStyle(ChatFormatting.BOLD));
        Component state = Component.translatable(open
                ? "gui.shooting_star_addition.group.open"
                : "gui.shooting_star_addition.group.closed", count);
        // The bar pulses while closed, which draws the eye to the hidden options. Open, it stays
        // still.
        return goldBar(g, font, y, w, name, state, "0", !open);
    }

    /**
     * A full-width gold bar with a name, a state and a key chip. While {@code breathe} is set
     * its colour pulses. Returns the y below it.
     */
    public static int goldBar(GuiGraphics g, Font font, int y, int w, Component name,
            Component state, String key, boolean breathe) {
        float breath = breathe
                ? 0.5f + 0.5f * (float) Math.sin(Util.getMillis() / 320.0) : 0f;
        plate(g, 8, y - 3, w - 7, y + BAR - 4,
                0xff000000 | lerp(0xfff4da, 0xffe2a0, breath));
        g.fill(8, y - 2, 10, y + BAR - 5, 0xff000000 | GOLD);
        g.drawString(font, name, 14, y + 1, 0xff000000 | INK, false);
        int capX = w - 12 - capWidth(font, key);
        keyCap(g, font, capX, y, key, true);
        g.drawString(font, state, capX - 4 - font.width(state), y + 1,
                0xff000000 | (breathe ? INK : GREY), false);
        return y + BAR;
    }

    public static int goldBarHeight() {
        return BAR;
    }

    /**
     * A named value with its key chip, the value shown in gold.
     */
    private static void valueRow(GuiGraphics g, Font font, int y, String id, String key,
                                 String valueKey, int w) {
        g.drawString(font, Component.translatable("gui.shooting_star_addition." + id),
                11, y + 1, 0xff000000 | INK, false);
        int capX = w - 10 - capWidth(font, key);
        keyCap(g, font, capX, y, key, true);
        Component value = Component.translatable(valueKey);
        g.drawString(font, value, capX - 4 - font.width(value), y + 1, 0xff000000 | GOLD, false);
        describe(g, font, y, id);
    }

    /** At least 12 wide, otherwise as wide as the label needs. */
    private static int capWidth(Font font, String key) {
        // A 5-unit-wide label would give 11, so it is raised to the minimum of 12.
        return Math.max(12, font.width(key) + 6);
    }

    // A small chip showing the key that controls a row.
    public static void keyCap(GuiGraphics g, Font font, int x, int y, String key, boolean enabled) {
        int w = capWidth(font, key);
        plate(g, x, y - 1, x + w, y + 11, 0xff000000 | (enabled ? INK : GREY));
        plate(g, x + 1, y, x + w - 1, y + 10, 0xff000000 | PLATE);
        // Integer halves can leave the label one unit left of true centre.
        g.drawString(font, key, x + w / 2 - font.width(key) / 2, y + 2,
                0xff000000 | (enabled ? INK : GREY), false);
    }

    /** The stepped rectangle every plate is cut from. Widths differ, the corners don't. */
    public static void plate(GuiGraphics g, int x0, int y0, int x1, int y1, int argb) {
        // The centre column is inset one unit on each side and the two side columns are inset one
        // unit top and bottom. This leaves each corner pixel unfilled. The fills stop short of x1
        // and y1, and a plate under 2 units wide leaves the centre fill empty.
        g.fill(x0 + 1, y0, x1 - 1, y1, argb);
        g.fill(x0, y0 + 1, x0 + 1, y1 - 1, argb);
        g.fill(x1 - 1, y0 + 1, x1, y1 - 1, argb);
    }

    private static int lerp(int a, int b, float k) {
        // Only the RGB channels are blended; the alpha bits of a and b are dropped. For example,
        // 0xc9cdd4 → 0xf4b73f at 0.5 gives 223, 194, 138 = 0xdfc28a.
        int r = Math.round(Mth.lerp(k, (a >> 16) & 255, (b >> 16) & 255));
        int gr = Math.round(Mth.lerp(k, (a >> 8) & 255, (b >> 8) & 255));
        int bl = Math.round(Mth.lerp(k, a & 255, b & 255));
        return (r << 16) | (gr << 8) | bl;
    }
}
