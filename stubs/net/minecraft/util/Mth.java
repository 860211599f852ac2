// Stand-in for Minecraft 1.21.1's Mth (plain, for running the mod here).
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int clamp(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }
    public static float clamp(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static double clamp(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
    public static float lerp(float k, float a, float b) { return a + k * (b - a); }
    public static double lerp(double k, double a, double b) { return a + k * (b - a); }
    public static int floor(double v) { return (int) Math.floor(v); }
    public static float sqrt(float v) { return (float) Math.sqrt(v); }
}
