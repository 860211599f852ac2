package dev.ss05.halley.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import dev.ss05.halley.HalleyAddon;
import dev.ss05.halley.client.proxima.ProximaCosmos;
import dev.ss05.halley.client.proxima.ProximaFx;
import dev.ss05.halley.client.render.SkyPass;
import dev.ss05.halley.net.ServerSettings;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** The client's start: the shader, the film and sky, the effects' clock, joining and leaving. */
public final class HalleyClient {
    private HalleyClient() {}

    public static void init(IEventBus modBus) {
        modBus.register(ModEvents.class);
        MinecraftForge.EVENT_BUS.register(HalleyClient.class);
        MinecraftForge.EVENT_BUS.register(SkyPass.class);
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // renderSky picks its own stage (after particles).
        ProximaCosmos.renderSky(event);
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) ProximaCosmos.renderSkyLate();
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        // The newest strike owns the screen.
        List<ProximaFx> active = ProximaFx.active();
        if (!active.isEmpty()) ProximaCosmos.render(event.getGuiGraphics(), active.getLast(), event.getPartialTick());
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END) ProximaFx.tickAll();
    }

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // The server keeps this player's choices; it learns them on joining.
        AdditionPanel.sendChoice();
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ServerSettings.reset();
        ProximaFx.clear();
    }

    /** Mod-bus listeners: the shader is registered while resources load. */
    public static final class ModEvents {
        private ModEvents() {}

        @SubscribeEvent
        public static void onRegisterShaders(RegisterShadersEvent event) {
            try {
                event.registerShader(new ShaderInstance(event.getResourceProvider(), HalleyAddon.id("proxima_cosmos"),
                    DefaultVertexFormat.POSITION_TEX_COLOR_NORMAL), loaded -> {
                        ProximaCosmos.setShader(loaded);
                        // Resources are loaded by now: build the Earth textures' mipmaps ahead of the film.
                        ProximaCosmos.preload();
                    });
            } catch (IOException failed) {
                HalleyAddon.LOG.error("Couldn't load the Proxima shader; the film and the sky gate won't be drawn", failed);
            }
        }
    }
}
