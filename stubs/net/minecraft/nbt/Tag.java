// Stand-in for Minecraft 1.21.1's Tag (plain, for running the mod here).
package net.minecraft.nbt;

public interface Tag {
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    byte getId();
}
