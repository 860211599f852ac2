package dev.ss05.halley.world;

import net.minecraft.world.entity.Entity;

/**
 * Entities a strike must never erase.
 */
public final class Protected {

    private Protected() {}

    /** A named entity is someone's: it is hurt like the rest but never simply removed. */
    public static boolean removable(Entity entity) {
        return !entity.hasCustomName();
    }
}
