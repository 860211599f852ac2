// Stand-in for Minecraft 1.21.1's Uniform (plain, for running the mod here).
package com.mojang.blaze3d.shaders;

/** Records the value last set, for the draw log. */
public class Uniform {
    private float[] values = new float[0];

    public void set(int value) {
        values = new float[] {value};
    }

    public void set(float value) {
        values = new float[] {value};
    }

    public void set(float x, float y, float z) {
        values = new float[] {x, y, z};
    }

    public void set(float x, float y, float z, float w) {
        values = new float[] {x, y, z, w};
    }

    /** Stand-in: the value last set (empty until set). */
    public float[] values() {
        return values.clone();
    }
}
