// Stand-in for Minecraft 1.21.1's DataFixTypes (plain, for running the mod here): nothing is ever upgraded.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL
}
