// Stand-in for Minecraft 1.21.1's BufferBuilder (plain, for running the mod here).
package com.mojang.blaze3d.vertex;

import java.util.Arrays;

import javax.annotation.Nullable;

/** Collects vertex positions; uv, colour and normal are accepted but not kept. */
public class BufferBuilder implements VertexConsumer {
    private float[] positions = new float[48];
    private int vertices;

    public BufferBuilder(ByteBufferBuilder buffer, VertexFormat.Mode mode, VertexFormat format) {}

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        if (vertices * 3 + 3 > positions.length) positions = Arrays.copyOf(positions, positions.length * 2);
        positions[vertices * 3] = x;
        positions[vertices * 3 + 1] = y;
        positions[vertices * 3 + 2] = z;
        vertices++;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer setColor(int r, int g, int b, int a) {
        return this;
    }

    @Override
    public VertexConsumer setColor(float r, float g, float b, float a) {
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        return this;
    }

    /** The mesh, or null when nothing was added. */
    @Nullable
    public MeshData build() {
        return vertices == 0 ? null : new MeshData(Arrays.copyOf(positions, vertices * 3));
    }

    public MeshData buildOrThrow() {
        MeshData mesh = build();
        if (mesh == null) throw new IllegalStateException("BufferBuilder was empty");
        return mesh;
    }
}
