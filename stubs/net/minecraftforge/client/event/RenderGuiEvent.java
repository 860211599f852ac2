// Stand-in for Forge's RenderGuiEvent (plain, for running the mod here).
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

public class RenderGuiEvent extends Event {
    private final GuiGraphics graphics;
    private final float partialTick;

    protected RenderGuiEvent(GuiGraphics graphics, float partialTick) {
        this.graphics = graphics;
        this.partialTick = partialTick;
    }

    public GuiGraphics getGuiGraphics() { return graphics; }
    public float getPartialTick() { return partialTick; }

    /** After the game's own GUI is drawn. */
    public static class Post extends RenderGuiEvent {
        public Post(GuiGraphics graphics, float partialTick) {
            super(graphics, partialTick);
        }
    }
}
