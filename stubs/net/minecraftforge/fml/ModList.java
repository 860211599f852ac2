// Stand-in for Forge's ModList (plain, for running the mod here): reports the mods the stand-in
// loader really loaded, and nothing else.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

public final class ModList {
    private static final ModList LIST = new ModList();

    final List<String> mods = new ArrayList<>();

    private ModList() {}

    public static ModList get() {
        return LIST;
    }

    public boolean isLoaded(String modId) {
        return mods.contains(modId);
    }

    public List<String> getMods() {
        return List.copyOf(mods);
    }
}
