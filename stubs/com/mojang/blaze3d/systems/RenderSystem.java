// Stand-in for Minecraft 1.21.1's RenderSystem (plain, for running the mod here).
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * Logs every draw instead of rasterising it. Blend, depth, cull and mask switches change no
 * picture here, so they are accepted and dropped.
 */
public final class RenderSystem {
    /** One draw: the shader, its Mode uniform (-1 when it has none), the vertices and the texture in slot 0. */
    public record Draw(String shader, int mode, int vertices, @Nullable ResourceLocation texture) {}

    /** Stand-in: every draw since the host (or Minecraft.renderFrame) last cleared it. */
    public static final List<Draw> DRAWN = new ArrayList<>();

    private static final ResourceLocation[] TEXTURES = new ResourceLocation[12];
    private static Supplier<ShaderInstance> shader = () -> null;

    private RenderSystem() {}

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier;
    }

    @Nullable
    public static ShaderInstance getShader() {
        return shader.get();
    }

    public static void setShaderTexture(int slot, ResourceLocation texture) {
        TEXTURES[slot] = texture;
    }

    /** Textures are real GL objects here (the mod sets their mipmaps with GL directly), so this binds for real. */
    public static void bindTexture(int id) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
    }

    public static void clear(int mask, boolean onOsx) {}

    public static void colorMask(boolean red, boolean green, boolean blue, boolean alpha) {}

    public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest) {}

    public static void blendFuncSeparate(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest,
            GlStateManager.SourceFactor sourceAlpha, GlStateManager.DestFactor destAlpha) {}

    public static void defaultBlendFunc() {}

    public static void enableBlend() {}

    public static void disableBlend() {}

    public static void enableCull() {}

    public static void disableCull() {}

    public static void enableDepthTest() {}

    public static void disableDepthTest() {}

    public static void depthMask(boolean write) {}

    /** Stand-in: called by VertexBuffer and BufferUploader for each draw. */
    public static void recordDraw(@Nullable ShaderInstance program, int vertices) {
        float[] mode = program == null ? new float[0] : program.safeGetUniform("Mode").values();
        DRAWN.add(new Draw(program == null ? "none" : program.getName(), mode.length == 0 ? -1 : (int) mode[0],
            vertices, TEXTURES[0]));
    }
}
