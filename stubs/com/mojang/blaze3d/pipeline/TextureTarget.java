// Stand-in for Minecraft 1.21.1's TextureTarget (plain, for running the mod here).
package com.mojang.blaze3d.pipeline;

import org.lwjgl.opengl.GL11;

public class TextureTarget extends RenderTarget {
    public TextureTarget(int width, int height, boolean useDepth, boolean clearError) {
        super(useDepth);
        this.width = width;
        this.height = height;
        // A real GL texture name, so it never clashes with the loaded textures' ids.
        colorTextureId = GL11.glGenTextures();
    }
}
