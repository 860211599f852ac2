package dev.ss05.halley.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * An offscreen picture drawn at run time and then used like any texture, by its id.
 */
public final class BakedTexture {
    private final ResourceLocation id;
    private final int width, height;
    /** Made on first use, since render targets need the GL context. */
    @Nullable
    private TextureTarget target;

    public BakedTexture(ResourceLocation id, int width, int height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    /** Binds the picture for drawing into it and returns its target. */
    public RenderTarget begin(boolean clear) {
        if (target == null) {
            TextureTarget made = new TextureTarget(width, height, true, Minecraft.ON_OSX);
            // Transparent where nothing is drawn.
            made.setClearColor(0, 0, 0, 0);
            // Registered under the id, so it is drawn with like any other texture.
            Minecraft.getInstance().getTextureManager().register(id, new AbstractTexture() {
                @Override
                public int getId() {
                    return made.getColorTextureId();
                }

                @Override
                public void load(ResourceManager manager) {
                    // Nothing to load: it is drawn, not read.
                }
            });
            target = made;
        }
        if (clear) target.clear(Minecraft.ON_OSX);
        target.bindWrite(true);
        return target;
    }

    /** Back to drawing on the screen. */
    public void end() {
        Minecraft.getInstance().getMainRenderTarget().bindWrite(true);
    }

    public ResourceLocation location() {
        return id;
    }
}
