// Stand-in for Minecraft 1.21.1's Tesselator (plain, for running the mod here).
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();

    private final ByteBufferBuilder buffer = new ByteBufferBuilder(786_432);

    public static Tesselator getInstance() {
        return INSTANCE;
    }

    public BufferBuilder begin(VertexFormat.Mode mode, VertexFormat format) {
        return new BufferBuilder(buffer, mode, format);
    }
}
