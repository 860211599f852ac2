// Stand-in for Minecraft 1.21.1's Camera (plain, for running the mod here).
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** The eye: placed by the host, facing by yaw and pitch in degrees as the game measures them. */
public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float yRot, xRot;
    private final Vector3f left = new Vector3f(), up = new Vector3f();

    public Camera() {
        set(Vec3.ZERO, 0, 0);
    }

    /** Stand-in: the host places the camera. */
    public final void set(Vec3 position, float yRot, float xRot) {
        this.position = position;
        this.yRot = yRot;
        this.xRot = xRot;
        // Yaw 0 faces +z (south); positive pitch looks down.
        Quaternionf rotation = new Quaternionf().rotationYXZ((float) Math.PI - (float) Math.toRadians(yRot),
            -(float) Math.toRadians(xRot), 0);
        rotation.transform(-1, 0, 0, left);
        rotation.transform(0, 1, 0, up);
    }

    public Vec3 getPosition() {
        return position;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public Vector3f getLeftVector() {
        return left;
    }

    public Vector3f getUpVector() {
        return up;
    }
}
