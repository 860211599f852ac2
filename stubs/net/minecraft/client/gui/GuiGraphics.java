// Stand-in for Minecraft 1.21.1's GuiGraphics (plain, for running the mod here).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.joml.Vector3f;

/** Records the text and fills drawn, at their place on the GUI after the pose. */
public class GuiGraphics {
    public record Text(String text, float x, float y, int color) {}

    public record Fill(float x0, float y0, float x1, float y1, int color) {}

    /** Stand-in: what was drawn, in order. */
    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    /** Stand-in: how often the batches were flushed. */
    public int flushes;

    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public PoseStack pose() {
        return pose;
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public void flush() {
        flushes++;
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        Vector3f a = place(x0, y0), b = place(x1, y1);
        fills.add(new Fill(a.x, a.y, b.x, b.y, color));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector3f at = place(x, y);
        texts.add(new Text(text, at.x, at.y, color));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    private Vector3f place(int x, int y) {
        return pose.last().pose().transformPosition(x, y, 0, new Vector3f());
    }
}
