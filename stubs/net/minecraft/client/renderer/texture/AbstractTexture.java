// Stand-in for Minecraft 1.21.1's AbstractTexture (plain, for running the mod here).
package net.minecraft.client.renderer.texture;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

import org.lwjgl.opengl.GL11;

public abstract class AbstractTexture {
    protected int id = -1;

    /** A real GL texture name, made on first use. */
    public int getId() {
        if (id == -1) id = GL11.glGenTextures();
        return id;
    }

    public abstract void load(ResourceManager manager) throws IOException;
}
