// Stand-in for Minecraft 1.21.1's ChatFormatting (plain, for running the mod here).
package net.minecraft;

public enum ChatFormatting {
    BLACK, DARK_RED, RED, GOLD, YELLOW, GREEN, AQUA, GRAY, WHITE, BOLD, ITALIC, RESET
}
