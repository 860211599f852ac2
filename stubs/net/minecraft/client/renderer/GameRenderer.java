// Stand-in for Minecraft 1.21.1's GameRenderer (plain, for running the mod here).
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance("position_tex_color");

    private final Camera mainCamera = new Camera();

    public static ShaderInstance getPositionTexColorShader() {
        return POSITION_TEX_COLOR;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    /** The render distance in blocks: the default 12 chunks. */
    public float getRenderDistance() {
        return 12 * 16;
    }
}
