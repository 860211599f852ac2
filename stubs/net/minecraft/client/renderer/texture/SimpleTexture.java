// Stand-in for Minecraft 1.21.1's SimpleTexture (plain, for running the mod here).
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/** A texture read from its PNG and uploaded to GL. */
public class SimpleTexture extends AbstractTexture {
    protected final ResourceLocation location;

    public SimpleTexture(ResourceLocation location) {
        this.location = location;
    }

    @Override
    public void load(ResourceManager manager) throws IOException {
        BufferedImage image;
        try (InputStream in = manager.open(location)) {
            image = ImageIO.read(in);
        }
        if (image == null) throw new IOException("Not an image: " + location);
        int width = image.getWidth(), height = image.getHeight();
        ByteBuffer pixels = BufferUtils.createByteBuffer(width * height * 4);
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) {
            int argb = image.getRGB(x, y);
            pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
        }
        pixels.flip();
        // Uploads only level 0 and sets no filter or clamp, unlike the game, which applies blur
        // and clamp from the texture's metadata.
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, getId());
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA,
            GL11.GL_UNSIGNED_BYTE, pixels);
    }
}
