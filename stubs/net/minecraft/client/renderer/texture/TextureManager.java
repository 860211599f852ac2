// Stand-in for Minecraft 1.21.1's TextureManager (plain, for running the mod here).
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextureManager {
    private static final Logger LOG = LoggerFactory.getLogger(TextureManager.class);

    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();
    private final ResourceManager resources;

    public TextureManager(ResourceManager resources) {
        this.resources = resources;
    }

    /** The texture under {@code id}, loaded from its file on first ask. */
    public AbstractTexture getTexture(ResourceLocation id) {
        AbstractTexture texture = byPath.get(id);
        if (texture == null) {
            texture = new SimpleTexture(id);
            register(id, texture);
        }
        return texture;
    }

    public void register(ResourceLocation id, AbstractTexture texture) {
        try {
            texture.load(resources);
        } catch (IOException failed) {
            // Kept, but empty: the stand-in has no missing-texture picture.
            LOG.warn("Couldn't load texture {}: {}", id, failed.toString());
        }
        byPath.put(id, texture);
    }
}
