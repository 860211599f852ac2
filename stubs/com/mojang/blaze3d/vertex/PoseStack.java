// Stand-in for Minecraft 1.21.1's PoseStack (plain, for running the mod here).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    /**
     * Pose holds only the position matrix in this stub; Minecraft's Pose also carries a normal
     * matrix.
     */
    public record Pose(Matrix4f pose) {}

    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Matrix4f());
    }

    public void pushPose() {
        stack.push(new Matrix4f(stack.peek()));
    }

    public void popPose() {
        stack.pop();
    }

    public void translate(float x, float y, float z) {
        stack.peek().translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        stack.peek().scale(x, y, z);
    }

    public Pose last() {
        return new Pose(stack.peek());
    }
}
