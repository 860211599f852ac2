// Stand-in for Minecraft 1.21.1's Items (plain, for running the mod here): the loot of the stand-in's mobs.
package net.minecraft.world.item;

public final class Items {
    public static final Item ROTTEN_FLESH = register("rotten_flesh");
    public static final Item BEEF = register("beef");

    private Items() {}

    private static Item register(String name) {
        Item item = new Item(new Item.Properties());
        item.name = "minecraft:" + name;
        return item;
    }
}
