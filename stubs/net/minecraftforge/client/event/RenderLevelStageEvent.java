// Stand-in for Forge's RenderLevelStageEvent (plain, for running the mod here).
package net.minecraftforge.client.event;

import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;

import org.joml.Matrix4f;

public class RenderLevelStageEvent extends Event {
    /**
     * Three stages only; Forge's Stage has more, such as AFTER_SOLID_BLOCKS.
     */
    public enum Stage { AFTER_SKY, AFTER_PARTICLES, AFTER_LEVEL }

    private final Stage stage;
    private final Matrix4f pose;
    private final Matrix4f projection;
    private final float partialTick;
    private final Camera camera;

    public RenderLevelStageEvent(Stage stage, Matrix4f pose, Matrix4f projection, float partialTick, Camera camera) {
        this.stage = stage;
        this.pose = pose;
        this.projection = projection;
        this.partialTick = partialTick;
        this.camera = camera;
    }

    public Stage getStage() { return stage; }
    public Matrix4f getPoseStack() { return pose; }
    public Matrix4f getProjectionMatrix() { return projection; }
    public float getPartialTick() { return partialTick; }
    public Camera getCamera() { return camera; }
}
