// Stand-in for Minecraft 1.21.1's RenderTarget (plain, for running the mod here).
package com.mojang.blaze3d.pipeline;

/** An offscreen picture: its size, clear colour and colour texture. Nothing is rasterised here. */
public abstract class RenderTarget {
    public int width, height;
    public final boolean useDepth;
    protected int colorTextureId = -1;
    private final float[] clearChannels = {1, 1, 1, 0};

    protected RenderTarget(boolean useDepth) {
        this.useDepth = useDepth;
    }

    public void setClearColor(float r, float g, float b, float a) {
        clearChannels[0] = r;
        clearChannels[1] = g;
        clearChannels[2] = b;
        clearChannels[3] = a;
    }

    public void clear(boolean onOsx) {
        // No pixels are kept, so a clear has nothing to reset.
    }

    public void bindWrite(boolean setViewport) {
        // Draws are counted, not rasterised, so there is nothing to bind.
    }

    public int getColorTextureId() {
        return colorTextureId;
    }
}
