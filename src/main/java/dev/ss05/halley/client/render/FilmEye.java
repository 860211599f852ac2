package dev.ss05.halley.client.render;

import javax.annotation.Nullable;

import net.minecraft.world.phys.Vec3;

/**
 * Where a running film's camera puts the eye. The films that move it belong to the other
 * comets; while none does it stays null and the caller's eye stands.
 */
public final class FilmEye {
    @Nullable
    private static Vec3 eye;

    private FilmEye() {}

    /** The film camera's eye, or {@code fallback} when no film moves it. */
    public static Vec3 or(Vec3 fallback) {
        Vec3 moved = eye;
        return moved != null ? moved : fallback;
    }
}
