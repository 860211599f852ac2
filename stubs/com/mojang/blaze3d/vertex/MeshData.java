// Stand-in for Minecraft 1.21.1's MeshData (plain, for running the mod here).
package com.mojang.blaze3d.vertex;

/** A built mesh: its vertex positions (x, y, z each). */
public final class MeshData {
    private final float[] positions;

    MeshData(float[] positions) {
        this.positions = positions;
    }

    /** Stand-in: how many vertices it holds. */
    public int vertexCount() {
        return positions.length / 3;
    }
}
