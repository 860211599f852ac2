package dev.ss05.halley;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The mod's common config: a general section, then the Proxima sections.
 */
public final class HalleyConfig
{
    public static final ForgeConfigSpec SPEC;

    private static final ForgeConfigSpec.IntValue chunksPerTick;
    private static final ForgeConfigSpec.BooleanValue noCooldown;
    private static final ForgeConfigSpec.BooleanValue noCooldownSurvival;

    static
    {
        // Built in one pass, so ProximaConfig.define() assigns its fields before SPEC exists.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        b.comment("Settings for the whole mod.").push("general");
        chunksPerTick = b
            .comment("Chunks of land a bowl or a scorch changes per tick. Lower it if big strikes lag the server.")
            .defineInRange("chunks_per_tick", 4, 1, 256);
        noCooldown = b
            .comment("Let players turn the cooldown off for themselves (the C key in the remote's panel).")
            .define("allow_no_cooldown", true);
        noCooldownSurvival = b
            .comment("Allow it in survival and adventure too. If false only creative and spectator players may use it.")
            .define("no_cooldown_in_survival", false);
        b.pop();
        ProximaConfig.define(b);
        SPEC = b.build();
    }

    private HalleyConfig() {}

    public static int chunksPerTick()
    {
        // Until the config is loaded, the default is used, as ProximaConfig.tuning() does.
        return SPEC.isLoaded() ? chunksPerTick.get() : chunksPerTick.getDefault();
    }

    /** Whether the server lets players turn the cooldown off at all. */
    public static boolean noCooldownAllowed()
    {
        return SPEC.isLoaded() ? noCooldown.get() : noCooldown.getDefault();
    }

    /** Whether that goes for survival players too, not only creative and spectator ones. */
    public static boolean noCooldownSurvival()
    {
        return SPEC.isLoaded() ? noCooldownSurvival.get() : noCooldownSurvival.getDefault();
    }
}
