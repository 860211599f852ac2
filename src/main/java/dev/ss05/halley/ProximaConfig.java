/*
 * Registers the Proxima settings into a shared Forge config builder as four sections, then reads
 * them back as one immutable Tuning snapshot. The static value handles are shared state: define
 * fills them once, and every call to tuning reads them. define must run on the builder before
 * HalleyConfig.SPEC is built. Until that spec reports loaded and the handles exist, tuning returns
 * Tuning.DEFAULTS, so callers always get a complete set of values.
 */
package dev.ss05.halley;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The Proxima settings, as the {@code proxima}, {@code proxima_size},
 * {@code proxima_world} and {@code proxima_flares} sections of the config.
 * A solar flare, then a coronal mass ejection, at the crosshair: a wide, shallow
 * scorch with a glassy bowl in the middle, a charred zone around it and an even
 * bigger scorched zone around that.
 * <p>
 * The remote's power slider scales every radius, and scales the bowl's depth by
 * its square root.
 */
public final class ProximaConfig
{
    /**
     * Every handle stays null until define runs, and tuning treats a null enabled as the sign that
     * define has not run yet.
     */
    private static ForgeConfigSpec.BooleanValue enabled;
    /**
     * Stored in seconds, but tuning hands it out in ticks at 20 per second.
     */
    private static ForgeConfigSpec.IntValue cooldownSeconds;

    /**
     * These four radii and the depth are the sizes at power 1, in blocks, and the power slider
     * scales them later.
     */
    private static ForgeConfigSpec.IntValue bowlRadius;
    private static ForgeConfigSpec.IntValue charRadius;
    private static ForgeConfigSpec.IntValue scorchRadius;
    private static ForgeConfigSpec.IntValue bowlDepth;

    private static ForgeConfigSpec.BooleanValue carveTerrain;
    private static ForgeConfigSpec.BooleanValue solarResidue;
    private static ForgeConfigSpec.IntValue shelterBlocks;
    private static ForgeConfigSpec.DoubleValue playerKnockback;
    private static ForgeConfigSpec.DoubleValue mobKnockback;
    private static ForgeConfigSpec.IntValue radiationMinutes;
    private static ForgeConfigSpec.BooleanValue permanentRadiation;
    private static ForgeConfigSpec.DoubleValue radiationDamage;

    // Random solar flares: not cast by anyone; off by default, and announced in
    // chat before they fall.
    private static ForgeConfigSpec.BooleanValue randomFlares;
    /**
     * This field and the next three hold the random-flare schedule and its cap, and they matter
     * only while random_flares is true.
     */
    private static ForgeConfigSpec.IntValue averageMinutes;
    private static ForgeConfigSpec.IntValue minMinutes;
    /**
     * Read from the config by enum constant name, so only MINOR, MAJOR or CATACLYSM are accepted.
     */
    private static ForgeConfigSpec.EnumValue<FlareTier> maxTier;
    private static ForgeConfigSpec.IntValue warningSeconds;
    private static ForgeConfigSpec.BooleanValue flaresBurnPlants;

    /** How strong a random solar flare is. */
    public enum FlareTier
    {
        MINOR,     // only the sky lights up
        MAJOR,     // the light burns creatures under the open sky and the plants round it
        CATACLYSM  // the whole strike at that spot, crater and all
    }

    /**
     * Holds only static state and is never instantiated.
     */
    private ProximaConfig() {}

    /**
     * Each push is paired with a pop, so every section sits at the top level instead of nested in
     * the one before. The path keys set here are the names users see in the config file.
     */
    static void define(ForgeConfigSpec.Builder b)
    {
        b.comment(
            "SA-04 Proxima: a red dwarf in its Dyson sphere fires a solar flare, then a coronal mass ejection, at your",
            "crosshair: a wide, shallow scorch with a glassy bowl in the middle.").push("proxima");

        enabled = b
            .comment("Allow Proxima at all. If false the remote refuses it.")
            .define("enabled", true);
        // Accepts 1 to 3600 seconds; the default of 60 becomes 1200 ticks in tuning.
        cooldownSeconds = b
            .comment("Seconds before Proxima can be fired again. Creative mode always uses 1 second, like the other skills.")
            .defineInRange("cooldown_seconds", 60, 1, 60 * 60);
        b.pop();

        b.comment(
            "How big it is at power 1 (the remote's power slider scales every radius, and the bowl's depth by its square",
            "root). Only loaded land is changed; the rest as it loads.").push("proxima_size");

        // The minimums of 4, 8 and 12 keep each zone at least a few blocks wide even at the lowest
        // settings.
        bowlRadius = b
            .comment("Radius of the glassy bowl at ground zero, in blocks. Everything inside it is erased.")
            .defineInRange("bowl_radius", 36, 4, 400);
        charRadius = b
            .comment("Out to here trunks char and the ground turns to blackstone and basalt; creatures are badly hurt and set alight.")
            .defineInRange("char_radius", 100, 8, 1_000);
        scorchRadius = b
            .comment("Out to here leaves, grass, flowers, snow and crops burn away and the topsoil scorches; creatures",
                     "are hurt and staggered.")
            .defineInRange("scorch_radius", 220, 12, 2_000);
        // The bowl depth scales with the square root of power while the radii scale linearly. For
        // example, at power 4 the bowl radius goes from 36 to 144 but the depth only goes from 6
        // to 12, which keeps the bowl wide and shallow.
        bowlDepth = b
            .comment("How deep the bowl is in its middle, in blocks.")
            .defineInRange("bowl_depth", 6, 1, 48);

        b.pop();

        b.comment("What Proxima does to the world and to creatures.").push("proxima_world");

        carveTerrain = b
            .comment("Change the land (the bowl, the scorch, the ash). If false Proxima is purely visual and only",
                     "hurts creatures.")
            .define("carve_terrain", true);
        solarResidue = b
            .comment("Leave Solar Residue here and there in the bowl's glassy floor.")
            .define("solar_residue", true);
        shelterBlocks = b
            .comment("Solid blocks over a creature's head that shelter it from the flash and the blast (glass doesn't count).")
            .defineInRange("shelter_blocks", 3, 1, 32);
        // Limited to 0.0 to 4.0 blocks per tick, and 0 turns player knockback off.
        playerKnockback = b
            .comment("The most the blast pushes a player (survival and adventure only; never the caster), in blocks",
                     "per tick. 0 = never.")
            .defineInRange("player_knockback", 0.6, 0.0, 4.0);
        mobKnockback = b
            .comment("How hard the blast throws mobs and items, as a multiple of the usual. 0 = never.")
            .defineInRange("mob_knockback", 1.0, 0.0, 4.0);
        // Accepts 0 to 1440 minutes (24 * 60), and 0 turns radiation off.
        radiationMinutes = b
            .comment("How long the bowl stays dangerous at power 1, in minutes (longer at higher power); it fades",
                     "out over that time. 0 = no radiation.")
            .defineInRange("radiation_minutes", 10, 0, 24 * 60);
        permanentRadiation = b
            .comment("Keep the bowl dangerous for good (it never fades; kept across restarts). Only players who",
                     "saw the strike see its shimmer.")
            .define("permanent_radiation", false);
        radiationDamage = b
            .comment("Damage per second in the middle of a fresh bowl (less toward its edge and as it fades).")
            .defineInRange("radiation_damage", 3.0, 0.0, 100.0);

        b.pop();

        b.comment(
            "Random solar flares: now and then, with nobody casting it, Proxima flares near a player in the overworld.",
            "Each is announced in chat first (a space weather alert), so players can take cover. Three tiers: minor (only",
            "the sky lights up), major (its light burns creatures under the open sky and the plants round it) and",
            "cataclysm (the whole strike, crater and all: only if max_tier allows it)."
        ).push("proxima_flares");

        randomFlares = b
            .comment("Let random flares happen at all (off by default).")
            .define("random_flares", false);
        // Accepts 5 minutes up to 10080 minutes, which is 7 * 24 * 60, one week.
        averageMinutes = b
            .comment("On average one flare every this many minutes (while players are in the overworld).")
            .defineInRange("average_minutes", 120, 5, 7 * 24 * 60);
        // Shares the one-week upper bound of average_minutes, but its lower bound is 1 minute.
        minMinutes = b
            .comment("Never two flares less than this many minutes apart.")
            .defineInRange("min_minutes_between", 30, 1, 7 * 24 * 60);
        maxTier = b
            .comment("The worst a random flare may be: MINOR, MAJOR or CATACLYSM. Most are minor, some major, few cataclysms.")
            .defineEnum("max_tier", FlareTier.MAJOR);
        warningSeconds = b
            .comment("Seconds between the alert in chat and the flare.")
            .defineInRange("warning_seconds", 60, 5, 600);
        flaresBurnPlants = b
            .comment("A major flare burns the plants away round where it falls (leaves, grass, flowers, crops). Off: it",
                     "only burns creatures. carve_terrain = false turns this off too.")
            .define("major_burns_plants", true);

        b.pop();
    }

    /** A snapshot of the Proxima settings. */
    public record Tuning(
        boolean enabled,
        int cooldownTicks,
        int bowlRadius,
        int charRadius,
        int scorchRadius,
        int bowlDepth,
        boolean carveTerrain,
        boolean solarResidue,
        int shelterBlocks,
        double playerKnockback,
        double mobKnockback,
        int radiationMinutes,
        boolean permanentRadiation,
        double radiationDamage,
        boolean randomFlares,
        int averageMinutes,
        int minMinutes,
        FlareTier maxTier,
        int warningSeconds,
        boolean flaresBurnPlants
    )
    {
        /**
         * Mirrors the defaults in define, with the cooldown already in ticks (20 * 60 = 1200 for
         * 60 seconds). A default changed in define must also be changed here, or the values before
         * loading will differ from the values after.
         */
        public static final Tuning DEFAULTS = new Tuning(
            true, 20 * 60, 36, 100, 220, 6, true, true, 3, 0.60, 1.0, 10, false, 3.0,
            false, 120, 30, FlareTier.MAJOR, 60, true);
    }

    /**
     * Builds a new record on every call from the current config values, so a config reload shows
     * up on the next call. A caller that needs consistent values for one strike should take a
     * single snapshot and reuse it.
     */
    public static Tuning tuning()
    {
        // Until the config is loaded, the defaults are used.
        if (!HalleyConfig.SPEC.isLoaded() || enabled == null)
        {
            return Tuning.DEFAULTS;
        }
        try
        {
            // The arguments are positional and must follow the record's component order, since
            // several neighbours share a type and a swap would still compile.
            return new Tuning(
                enabled.get(),
                cooldownSeconds.get() * 20,
                bowlRadius.get(),
                charRadius.get(),
                scorchRadius.get(),
                bowlDepth.get(),
                carveTerrain.get(),
                solarResidue.get(),
                shelterBlocks.get(),
                playerKnockback.get(),
                mobKnockback.get(),
                radiationMinutes.get(),
                permanentRadiation.get(),
                radiationDamage.get(),
                randomFlares.get(),
                averageMinutes.get(),
                minMinutes.get(),
                maxTier.get(),
                warningSeconds.get(),
                flaresBurnPlants.get()
            );
        }
        catch (IllegalStateException notLoadedYet)
        {
            // The handles' get throws IllegalStateException while the config is not loaded, for
            // example if it unloads between the isLoaded check and these reads, so that case falls
            // back to the defaults as well.
            return Tuning.DEFAULTS;
        }
    }
}
