// Stand-in for Minecraft 1.21.1's Font (plain, for running the mod here).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Every character 6 units wide, as most of the game's font is. */
public class Font {
    public int width(String text) {
        return text.codePointCount(0, text.length()) * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
