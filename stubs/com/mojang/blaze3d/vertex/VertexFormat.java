// Stand-in for Minecraft 1.21.1's VertexFormat (plain, for running the mod here).
package com.mojang.blaze3d.vertex;

public final class VertexFormat {
    public enum Mode { TRIANGLES, QUADS }

    private final String name;

    VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
