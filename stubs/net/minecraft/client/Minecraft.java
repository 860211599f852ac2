// Stand-in for Minecraft 1.21.1's Minecraft (plain, for running the mod here).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.file.Path;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;

import org.joml.Matrix4f;

/**
 * The client: a hidden window with a GL context, the player's view of the integrated server's
 * world, and a loop the host drives by hand (tick, renderFrame).
 */
public class Minecraft {
    public static final boolean ON_OSX = System.getProperty("os.name").toLowerCase(Locale.ROOT).contains("mac");

    @Nullable
    private static Minecraft instance;

    public final Path gameDirectory;
    @Nullable
    public ClientLevel level;
    @Nullable
    public LocalPlayer player;
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    /** Stand-in: the GUI of the last frame, with what was drawn on it. */
    @Nullable
    public GuiGraphics lastGui;

    private final Window window;
    private final RenderTarget mainRenderTarget;
    private final TextureManager textureManager = new TextureManager(ResourceManager.CLASSPATH);
    private final SoundManager soundManager = new SoundManager();
    @Nullable
    private MinecraftServer server;

    private Minecraft(Path gameDirectory) {
        this.gameDirectory = gameDirectory;
        window = new Window(854, 480);
        mainRenderTarget = new TextureTarget(window.getWidth(), window.getHeight(), true, ON_OSX);
    }

    /**
     * Stand-in: opens the window and loads the client resources (the mods' shaders). Call after
     * ModLoader.load, as the game loads resources after constructing the mods.
     */
    public static Minecraft start(Path gameDirectory) {
        instance = new Minecraft(gameDirectory);
        ModLoader.postModEvent(new RegisterShadersEvent(ResourceManager.CLASSPATH));
        return instance;
    }

    /** Null until the client is started: a server with no client in this process. */
    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    @Nullable
    public MinecraftServer getSingleplayerServer() {
        return server;
    }

    /** Stand-in: the integrated server this client plays on. */
    public void setServer(@Nullable MinecraftServer server) {
        this.server = server;
    }

    /** Stand-in: joins the world as {@code self}, seeing its level. */
    public void join(ServerPlayer self) {
        level = new ClientLevel(self.serverLevel());
        player = new LocalPlayer(level, self);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
    }

    /** Stand-in: leaves the world. */
    public void leave() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        level = null;
        player = null;
    }

    /** Stand-in: one client tick. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * Stand-in: one frame. The world's stages (with a level), then the GUI. What was drawn is in
     * RenderSystem.DRAWN and lastGui until the next frame.
     */
    public void renderFrame(float partial) {
        RenderSystem.DRAWN.clear();
        mainRenderTarget.bindWrite(true);
        if (level != null) {
            Camera camera = gameRenderer.getMainCamera();
            // The level is drawn relative to the eye, turned by the camera only.
            Matrix4f pose = new Matrix4f().rotationXYZ((float) Math.toRadians(camera.getXRot()),
                (float) Math.toRadians(camera.getYRot()) + (float) Math.PI, 0);
            Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70),
                (float) window.getWidth() / window.getHeight(), 0.05f, gameRenderer.getRenderDistance() * 4);
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new Matrix4f(pose),
                    new Matrix4f(projection), partial, camera));
            }
        }
        lastGui = new GuiGraphics(this);
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(lastGui, partial));
    }
}
