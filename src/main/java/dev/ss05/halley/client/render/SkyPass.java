package dev.ss05.halley.client.render;

import com.mojang.blaze3d.vertex.BufferBuilder;

import dev.ss05.halley.HalleyAddon;
import dev.ss05.halley.client.proxima.ProximaCosmos;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The sky pass for shader packs: right after the sky, the gate is painted to a card and the
 * card is drawn into the sky, so the pack's later passes treat it as sky and not as overlay.
 */
public final class SkyPass {
    /** Set once the pass has failed; from then on the gate is drawn the direct way. */
    private static boolean broken;

    private SkyPass() {}

    public static boolean broken() {
        return broken;
    }

    /** Whether height {@code y} is above the eye. */
    public static boolean above(Vec3 eye, double y) {
        return y > eye.y;
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY || broken || !ShaderPacks.active()) return;
        Minecraft minecraft = Minecraft.getInstance();
        float partial = event.getPartialTick();
        // The same eye the card was painted from, so the card lands where it was aimed.
        Vec3 eye = FilmEye.or(event.getCamera().getPosition());
        try {
            ProximaCosmos.paintSkyCard(partial);
            ProximaCosmos.renderSkyPass(event.getPoseStack(), eye, minecraft.gameRenderer.getRenderDistance());
        } catch (RuntimeException failed) {
            // A pack that breaks the pass would break it every frame: give up once, say so once.
            broken = true;
            HalleyAddon.LOG.error("Proxima's sky pass failed; the gate is drawn over the world from now on", failed);
        }
    }

    /** Writes sky vertices moved by the pose, so the card sits around the camera. */
    public static final class Sky {
        private final BufferBuilder builder;
        private final Matrix4f pose;
        private final Vector3f moved = new Vector3f();

        public Sky(BufferBuilder builder, Matrix4f pose) {
            this.builder = builder;
            this.pose = pose;
        }

        public void addVertex(float x, float y, float z) {
            pose.transformPosition(x, y, z, moved);
            builder.addVertex(moved.x, moved.y, moved.z);
        }

        public void setUv(float u, float v) {
            builder.setUv(u, v);
        }

        public void setColor(int r, int g, int b, int a) {
            builder.setColor(r, g, b, a);
        }
    }
}
