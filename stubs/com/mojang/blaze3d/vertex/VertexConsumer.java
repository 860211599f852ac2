// Stand-in for Minecraft 1.21.1's VertexConsumer (plain, for running the mod here).
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setColor(int r, int g, int b, int a);

    VertexConsumer setColor(float r, float g, float b, float a);

    VertexConsumer setNormal(float x, float y, float z);
}
