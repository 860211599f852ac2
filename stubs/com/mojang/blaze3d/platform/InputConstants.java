// Stand-in for Minecraft 1.21.1's InputConstants (plain, for running the mod here).
package com.mojang.blaze3d.platform;

import java.util.Map;

import net.minecraft.network.chat.Component;

public final class InputConstants {
    /** Names of the few non-printable keys the stand-in knows. */
    private static final Map<Integer, String> NAMES = Map.of(32, "Space", 256, "Escape", 257, "Enter", 258, "Tab",
        259, "Backspace", 261, "Delete");

    private InputConstants() {}

    public enum Type {
        KEYSYM;

        public Key getOrCreate(int keyCode) {
            return new Key(keyCode);
        }
    }

    public static final class Key {
        private final int value;

        private Key(int value) {
            this.value = value;
        }

        /** Printable keys (GLFW codes 33..96 are their ASCII character) by character, others by name. */
        public Component getDisplayName() {
            if (value > 32 && value <= 96) return Component.literal(String.valueOf((char) value));
            return Component.literal(NAMES.getOrDefault(value, "Key " + value));
        }
    }
}
