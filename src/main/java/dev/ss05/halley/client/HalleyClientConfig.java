/*
 * Holds the option panel's persistent switches as one Forge config spec, built once in the static
 * block. It defines sixteen boolean keys and two enum keys, all inside a "panel" section. Each
 * getter reads the live config value on every call. Each setter goes through set, which saves the
 * file straight away. Forge's config values can only be read once the spec has been registered and
 * loaded, so none of the getters work before then.
 */
package dev.ss05.halley.client;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The client's own settings: the switches of the option panel, each saved as soon as it flips.
 */
public final class HalleyClientConfig {

    /** Impact frames: full, soft or off; the panel's F key steps through them in this order. */
    public enum ImpactFrames {
        FULL, SOFT, OFF;

        /**
         * The panel steps through the modes in declaration order and wraps at the end. For
         * example, OFF has ordinal 2, and (2 + 1) % 3 = 0 gives FULL again. Reordering the
         * constants changes the cycle.
         */
        public ImpactFrames next() {
            return values()[(ordinal() + 1) % values().length];
        }
    }

    /** Whether the shader-pack path is used: when a shader-pack mod is loaded, always, or never. */
    public enum PackMode { AUTO, ON, OFF }

    /**
     * The built spec, which carries every key, default and file comment below. It is the object
     * handed to Forge's config system.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Every field is assigned exactly once, in the static block. A getter or setter for a key that
     * is not defined there would fail when the class initialises.
     */
    private static final ForgeConfigSpec.BooleanValue PLATES_FOLDED, LUNA_MUSIC, STACK_MUSIC, IMPERIAL, TITLE_CARDS,
            CLOSE_MENU_ON_PICK, NO_COOLDOWN, KEEP_MOON, EPIC_MODE, EVAC_LIFT, LESS_USED_OPEN, SKY, DARKEN_LAND,
            EXTRA_EFFECTS, WORLD_FLASHES, COMET_MARKER;
    private static final ForgeConfigSpec.EnumValue<ImpactFrames> IMPACT_FRAMES;
    private static final ForgeConfigSpec.EnumValue<PackMode> SHADER_PACKS;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // push opens the "panel" section, so each key is stored as panel.<name> in the file.
        // Renaming the section would orphan values already saved.
        b.comment("The option panel's switches. The panel's keys change them in game.").push("panel");
        PLATES_FOLDED = b.comment("Fold the option plates to one strip.").define("plates_folded", false);
        // The stored key is "music" rather than the field's name. Changing the key string would
        // drop players' saved choices, not rename them.
        LUNA_MUSIC = b.comment("Play the music of the comets' films.").define("music", true);
        STACK_MUSIC = b.comment("Let music play over music already playing.").define("stack_music", false);
        IMPERIAL = b.comment("Show distances in miles instead of kilometres.").define("imperial", false);
        TITLE_CARDS = b.comment("Show the title cards.").define("title_cards", true);
        CLOSE_MENU_ON_PICK = b.comment("Close the remote's menu when a comet is picked.").define("close_menu_on_pick", true);
        NO_COOLDOWN = b.comment("Fire without a cooldown, where the server allows it.").define("no_cooldown", false);
        KEEP_MOON = b.comment("Keep the moon in the sky after Luna falls.").define("keep_moon", false);
        EPIC_MODE = b.comment("Luna's epic fall.").define("epic_mode", false);
        EVAC_LIFT = b.comment("Evacuate by lifting you up rather than moving you to the edge.").define("evac_lift", true);
        LESS_USED_OPEN = b.comment("Show the cards' less-used options.").define("less_used_open", false);
        SKY = b.comment("Halley darkens and colours the sky.").define("sky", true);
        DARKEN_LAND = b.comment("Halley darkens the land.").define("darken_land", true);
        EXTRA_EFFECTS = b.comment("Halley's extra effects.").define("extra_effects", true);
        WORLD_FLASHES = b.comment("Flashes that light up the world.").define("world_flashes", true);
        COMET_MARKER = b.comment("Mark where the comet will fall.").define("comet_marker", true);
        // defineEnum stores the constant's name. Renaming an ImpactFrames or PackMode constant
        // therefore makes older files' values no longer match.
        IMPACT_FRAMES = b.comment("Impact frames: FULL, SOFT or OFF.").defineEnum("impact_frames", ImpactFrames.FULL);
        SHADER_PACKS = b.comment("The shader-pack path: AUTO (when a shader-pack mod is loaded), ON or OFF.")
                .defineEnum("shader_packs", PackMode.AUTO);
        // pop closes the section that push opened. It has to come before build so the spec's path
        // nesting stays balanced.
        b.pop();
        SPEC = b.build();
    }

    private HalleyClientConfig() {}

    /** Changes a value and writes the file, so the choice outlives the session. */
    private static <T> void set(ForgeConfigSpec.ConfigValue<T> value, T to) {
        // The new value is set before save. Reversing the order would write the old value to disk.
        value.set(to);
        // Each call saves the whole config file, so every flip of a switch costs one write.
        value.save();
    }

    /**
     * The getters are not cached here, so they reflect whatever Forge has loaded or set most
     * recently.
     */
    public static boolean platesFolded() { return PLATES_FOLDED.get(); }
    public static void setPlatesFolded(boolean on) { set(PLATES_FOLDED, on); }
    public static boolean lunaMusic() { return LUNA_MUSIC.get(); }
    public static void setLunaMusic(boolean on) { set(LUNA_MUSIC, on); }
    public static boolean stackMusic() { return STACK_MUSIC.get(); }
    public static void setStackMusic(boolean on) { set(STACK_MUSIC, on); }
    public static boolean imperial() { return IMPERIAL.get(); }
    public static void setImperial(boolean on) { set(IMPERIAL, on); }
    public static boolean titleCards() { return TITLE_CARDS.get(); }
    public static void setTitleCards(boolean on) { set(TITLE_CARDS, on); }
    public static boolean closeMenuOnPick() { return CLOSE_MENU_ON_PICK.get(); }
    public static void setCloseMenuOnPick(boolean on) { set(CLOSE_MENU_ON_PICK, on); }
    public static boolean noCooldown() { return NO_COOLDOWN.get(); }
    public static void setNoCooldown(boolean on) { set(NO_COOLDOWN, on); }
    public static boolean keepMoon() { return KEEP_MOON.get(); }
    public static void setKeepMoon(boolean on) { set(KEEP_MOON, on); }
    public static boolean epicMode() { return EPIC_MODE.get(); }
    public static void setEpicMode(boolean on) { set(EPIC_MODE, on); }
    public static boolean evacLift() { return EVAC_LIFT.get(); }
    public static void setEvacLift(boolean on) { set(EVAC_LIFT, on); }
    public static boolean lessUsedOpen() { return LESS_USED_OPEN.get(); }
    public static void setLessUsedOpen(boolean on) { set(LESS_USED_OPEN, on); }
    public static boolean sky() { return SKY.get(); }
    public static void setSky(boolean on) { set(SKY, on); }
    public static boolean darkenLand() { return DARKEN_LAND.get(); }
    public static void setDarkenLand(boolean on) { set(DARKEN_LAND, on); }
    public static boolean extraEffects() { return EXTRA_EFFECTS.get(); }
    public static void setExtraEffects(boolean on) { set(EXTRA_EFFECTS, on); }
    public static boolean worldFlashes() { return WORLD_FLASHES.get(); }
    public static void setWorldFlashes(boolean on) { set(WORLD_FLASHES, on); }
    public static boolean cometMarker() { return COMET_MARKER.get(); }
    public static void setCometMarker(boolean on) { set(COMET_MARKER, on); }
    /**
     * The enum pair works the same way as the booleans. impactFrames().next() is what the panel's
     * F key feeds back into setImpactFrames.
     */
    public static ImpactFrames impactFrames() { return IMPACT_FRAMES.get(); }
    public static void setImpactFrames(ImpactFrames frames) { set(IMPACT_FRAMES, frames); }
    public static PackMode shaderPacks() { return SHADER_PACKS.get(); }
    public static void setShaderPacks(PackMode mode) { set(SHADER_PACKS, mode); }
}
