// Stand-in for Minecraft 1.21.1's Holder (plain, for running the mod here).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    /** Whether this holder is the registry entry under {@code key}; a direct holder is under none. */
    default boolean is(ResourceKey<T> key) { return false; }

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }

    /** A registry entry: the value and the key it is registered under. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }

        @Override
        public T value() { return value; }

        @Override
        public boolean is(ResourceKey<T> key) { return this.key.equals(key); }

        @Override
        public String toString() { return "Reference{" + key.location() + "}"; }
    }
}
