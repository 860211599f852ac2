// Stand-in for Minecraft 1.21.1's VertexBuffer (plain, for running the mod here).
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

/** Keeps the uploaded mesh's vertex count; a draw is logged with RenderSystem. */
public class VertexBuffer {
    public enum Usage { STATIC, DYNAMIC }

    private int vertices;

    public VertexBuffer(Usage usage) {}

    public void bind() {}

    public static void unbind() {}

    public void upload(MeshData mesh) {
        vertices = mesh.vertexCount();
    }

    public void drawWithShader(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        RenderSystem.recordDraw(shader, vertices);
    }
}
