// Stand-in for Minecraft 1.21.1's BufferUploader (plain, for running the mod here).
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

public final class BufferUploader {
    private BufferUploader() {}

    /** Draws with the shader RenderSystem holds: logged there. */
    public static void drawWithShader(MeshData mesh) {
        RenderSystem.recordDraw(RenderSystem.getShader(), mesh.vertexCount());
    }
}
