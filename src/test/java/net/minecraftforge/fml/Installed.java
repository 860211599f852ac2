package net.minecraftforge.fml;

/** Tests only: makes the stand-in's ModList report a mod as loaded, or not. */
public final class Installed {
    private Installed() {}

    public static void set(String modId, boolean loaded) {
        ModList.get().mods.remove(modId);
        if (loaded) ModList.get().mods.add(modId);
    }
}
