// Stand-in for Minecraft 1.21.1's Item (plain, for running the mod here).
package net.minecraft.world.item;

public class Item {
    /** Set by Items for the vanilla items. */
    String name = "unnamed";

    public Item(Properties properties) {
    }

    @Override
    public String toString() { return name; }

    public static class Properties {
    }
}
