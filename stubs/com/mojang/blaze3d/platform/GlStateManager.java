// Stand-in for Minecraft 1.21.1's GlStateManager (plain, for running the mod here).
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL11;

public final class GlStateManager {
    public enum SourceFactor { ONE, ZERO, SRC_ALPHA }

    public enum DestFactor { ONE, ONE_MINUS_SRC_ALPHA }

    private GlStateManager() {}

    /** Textures are real GL objects here, so their parameters are set for real. */
    public static void _texParameter(int target, int name, int value) {
        GL11.glTexParameteri(target, name, value);
    }
}
