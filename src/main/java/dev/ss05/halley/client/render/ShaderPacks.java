package dev.ss05.halley.client.render;

import dev.ss05.halley.client.HalleyClientConfig;

import net.minecraftforge.fml.ModList;

/** Whether the sky is drawn the shader-pack way. */
public final class ShaderPacks {
    private ShaderPacks() {}

    public static boolean active() {
        return switch (HalleyClientConfig.shaderPacks()) {
            case ON -> true;
            case OFF -> false;
            // Oculus is the shader-pack mod for Forge.
            case AUTO -> ModList.get().isLoaded("oculus");
        };
    }
}
