// Stand-in for Forge's ModConfig (plain, for running the mod here).
package net.minecraftforge.fml.config;

public final class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private ModConfig() {}
}
