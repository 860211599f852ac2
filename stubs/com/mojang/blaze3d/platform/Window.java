// Stand-in for Minecraft 1.21.1's Window (plain, for running the mod here).
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;
import org.lwjgl.system.MemoryUtil;

/** A hidden GLFW window whose OpenGL context is made current, for the mod's direct GL calls. */
public final class Window {
    private final int width, height;
    private final double guiScale;

    public Window(int width, int height) {
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW couldn't start: no display (run under Xvfb)");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        long handle = GLFW.glfwCreateWindow(width, height, "Minecraft 1.21.1 (stand-in)", MemoryUtil.NULL, MemoryUtil.NULL);
        if (handle == MemoryUtil.NULL) throw new IllegalStateException("GLFW couldn't open a window with OpenGL");
        GLFW.glfwMakeContextCurrent(handle);
        GL.createCapabilities();
        this.width = width;
        this.height = height;
        // The automatic GUI scale: the largest that leaves at least 320 x 240 scaled units.
        int scale = 1;
        while (width / (scale + 1) >= 320 && height / (scale + 1) >= 240) scale++;
        this.guiScale = scale;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / guiScale);
    }
}
