// Stand-in for Minecraft 1.21.1's Component (plain, for running the mod here).
package net.minecraft.network.chat;

public interface Component {
    /** The text as a player reads it: translations resolved, arguments filled in, siblings appended. */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
