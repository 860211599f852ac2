package dev.ss05.halley.client.proxima;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.ss05.halley.HalleyAddon;
import dev.ss05.halley.ProximaPlan;
import dev.ss05.halley.client.ConvergenceView;
import dev.ss05.halley.client.FilmView;
import dev.ss05.halley.client.render.BakedTexture;
import dev.ss05.halley.client.render.FilmEye;
import dev.ss05.halley.client.render.ShaderPacks;
import dev.ss05.halley.client.render.SkyPass;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.EXTTextureFilterAnisotropic;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;

/**
 * The cosmic part of the Proxima film: Earth falling away, the star with its cage and
 * scopes, the beam, and the gate — both as a full-screen film and as a gate hung in the
 * world's sky. Everything is drawn through one shader, switched by its {@code Mode} uniform.
 */
public final class ProximaCosmos {

    /**
     * earth() binds this to sampler 0 and EARTH_DETAIL to sampler 1; the cloud batch rebinds
     * EARTH_DETAIL to sampler 1 before it draws.
     */
    private static final ResourceLocation EARTH_DAY = HalleyAddon.id("textures/proxima/earth_day.png");
    private static final ResourceLocation EARTH_DETAIL = HalleyAddon.id("textures/proxima/earth_detail.png");

    /** Values for the shader's Mode uniform, which set() writes before each batch. */
    private static final int BACKDROP = 0, STAR = 1, PANEL = 2, GLOW = 3, BAND = 4, EARTH = 5, CLOUDS = 6, AIR = 7,
        GATE_DISC = 8;
    /** Flat colour into the depth buffer — the gate's petals and the cage's rings. */
    private static final int SOLID = 10;

    /** The hexagonal lens tiles. */
    private static final int TILE = 11;

    /** Direction of the lens from the star. */
    private static final Vec3 AXIS = new Vec3(0.55, 0.32, 4.60).normalize();

    /**
     * The lens sits 2.35 units out along AXIS, outside the cage shell (radius 1.55). The beam
     * starts here, and the tiles land in a hexagonal patch around it.
     */
    private static final Vec3 LENS_CENTRE = AXIS.scale(2.35);
    /** Radius of the cage around the star. */
    private static final double SHELL = 1.55;

    /**
     * The reference for building perpendicular frames with cross products. It is also the
     * placeholder normal for ribbons, glows and the backdrop.
     */
    private static final Vec3 UP = new Vec3(0, 1, 0);
    /**
     * set() sends this as SunDir with every batch; backdrop overwrites it with heading for its own
     * draw.
     */
    private static final Vec3 SUN = new Vec3(-1.0, 0.28, 0.55).normalize();
    /** Where the gate hangs over Earth in the earth scenes. */
    private static final Vec3 GATE = new Vec3(0.62, 0.46, 2.15);
    /** Where the beam comes in from toward the Earth gate. */
    private static final Vec3 BEAM_FROM = GATE.add(new Vec3(1.5, 1.7, 0.2).normalize().scale(30.0));

    /** The spot on Earth the film starts from and the beam lands on. */
    private static final Vec3 SPOT = new Vec3(-0.62, 0.62, 0.48).normalize();

    /**
     * Scene boundaries in seconds (film ticks / 20). render branches on ticks 100, 124, 172, 216
     * and 310, which are T_WARP, T_SPACE, T_IRIS, T_LENS and T_EARTH times 20, so changing one of
     * these means changing both. T_ORBIT × 20 = 59 is also where covers() starts.
     */
    private static final double T_ORBIT = 2.95, T_WARP = 5.0, T_SPACE = 6.2, T_IRIS = 8.6, T_LENS = 10.8;

    /**
     * Beam timeline in seconds: charging from POWER, firing at FIRE, camera following from FOLLOW,
     * the disc at CATCH and the ground hit at LANDS. SPEED is the beam head's advance in units per
     * second, so at FOLLOW the head is 0.15 × 26 = 3.9 units past LENS_CENTRE.
     */
    private static final double T_EARTH = 15.5, POWER = 11.5, FIRE = 14.5, FOLLOW = 14.65, SPEED = 26.0, CATCH = 16.25,
        LANDS = 17.0;
    private static final double SKY_GATE_RADIUS = 70.0;

    /** Metres per unit of the gate's model space when it hangs in the world's sky. */
    private static final double SKY_SCALE = 28_000.0 / 136.0;
    /**
     * 17.5 s, which is also the 350-tick end of covers(). The sky disc fades from T_FLASH + 0.2 to
     * T_FLASH + 0.5, so it is gone by 18.0 s, where renderSky stops drawing.
     */
    private static final double T_FLASH = LANDS + 0.5;

    /**
     * Reset to 0 at the start of every render and set by some camera branches. backdrop reads it
     * as Param.z, so it always belongs to the frame that is drawing.
     */
    private static double warp;
    /**
     * The camera's forward direction from the last render. backdrop sends it as SunDir; until the
     * first render it is UP.
     */
    private static Vec3 heading = UP;

    /** Turns the Earth textures about the polar axis. */
    private static final double EARTH_TURN = -1.95;

    /** The cage's triangular panels around the star. */
    private static final Vec3[][] PANELS;
    /**
     * One value in [0, 1) per panel. proxima packs (int)(seed × 255) into the vertex red channel,
     * so the shader receives it as red in 0..254/255.
     */
    private static final float[] PANEL_SEED;

    /** Prominences: arcs rooted to the star at both feet. */
    private static final Vec3[][] PROMINENCES;
    /**
     * Per-prominence ribbon width and breathing phase, filled by the static block with the same
     * Random as the arcs.
     */
    private static final double[] PROMINENCE_WIDTH, PROMINENCE_PHASE;

    /** The lens tiles: where each flies in from, where it lands, and how late it starts. */
    private static final Vec3[] TILE_START, TILE_END;
    /**
     * Each tile's start offset, counted in gather units (0.6 s each) after T_LENS.
     */
    private static final double[] TILE_DELAY;

    static {
        // An icosahedron, each face cut into a triangular grid and pushed out onto the shell.
        double g = (1.0 + Math.sqrt(5.0)) / 2.0;
        // The 12 vertices of an icosahedron, built from the golden ratio g; the triples below
        // index them into its 20 faces.
        double[][] v = {{-1, g, 0}, {1, g, 0}, {-1, -g, 0}, {1, -g, 0}, {0, -1, g}, {0, 1, g},
            {0, -1, -g}, {0, 1, -g}, {g, 0, -1}, {g, 0, 1}, {-g, 0, -1}, {-g, 0, 1}};
        int[] faces = {0, 11, 5, 0, 5, 1, 0, 1, 7, 0, 7, 10, 0, 10, 11, 1, 5, 9, 5, 11, 4, 11, 10, 2, 10, 7, 6, 7, 1, 8,
            3, 9, 4, 3, 4, 2, 3, 2, 6, 3, 6, 8, 3, 8, 9, 4, 9, 5, 2, 4, 11, 6, 2, 10, 8, 6, 7, 9, 8, 1};
        // Each face is split into a 7 × 7 triangular grid: 28 upward and 21 downward triangles, so
        // 20 × 49 = 980 panels in all.
        int cuts = 7;
        List<Vec3[]> panels = new ArrayList<>();
        // Steps three indices at a time, one triangle per face.
        for (int f = 0; f < faces.length; f += 3) {
            Vec3 a = new Vec3(v[faces[f]][0], v[faces[f]][1], v[faces[f]][2]);
            Vec3 b = new Vec3(v[faces[f + 1]][0], v[faces[f + 1]][1], v[faces[f + 1]][2]);
            Vec3 c = new Vec3(v[faces[f + 2]][0], v[faces[f + 2]][1], v[faces[f + 2]][2]);
            Vec3[][] grid = new Vec3[cuts + 1][];
            for (int i = 0; i <= cuts; i++) {
                grid[i] = new Vec3[cuts + 1 - i];
                for (int j = 0; j <= cuts - i; j++) {
                    // A barycentric point on the flat face, normalized and scaled onto the sphere
                    // of radius SHELL, so every panel corner lies on the cage.
                    grid[i][j] = a.add(b.subtract(a).scale((double) i / cuts))
                        .add(c.subtract(a).scale((double) j / cuts)).normalize().scale(SHELL);
                }
            }
            for (int i = 0; i < cuts; i++) {
                for (int j = 0; j < cuts - i; j++) {
                    // The upward triangle of each grid cell. The downward one below exists only
                    // where the row has room for it, which is the j < cuts - i - 1 test.
                    panels.add(new Vec3[] {grid[i][j], grid[i + 1][j], grid[i][j + 1]});
                    if (j < cuts - i - 1) {
                        panels.add(new Vec3[] {grid[i + 1][j], grid[i + 1][j + 1], grid[i][j + 1]});
                    }
                }
            }
        }
        PANELS = panels.toArray(new Vec3[0][]);
        // Fixed seeds here and below make the cage, prominences and tiles come out the same on
        // every run.
        Random random = new Random(99L);
        // PANEL_SEED is indexed in parallel with PANELS, so the two arrays must stay the same
        // length.
        PANEL_SEED = new float[PANELS.length];
        for (int i = 0; i < PANELS.length; i++) {
            PANEL_SEED[i] = random.nextFloat();
        }

        random = new Random(21L);
        PROMINENCES = new Vec3[9][];
        PROMINENCE_WIDTH = new double[9];
        PROMINENCE_PHASE = new double[9];
        for (int i = 0; i < 9; i++) {
            // a is the arc's apex direction. side is perpendicular to it, and the two feet sit
            // span either side of a on the unit sphere, which is the star's radius.
            Vec3 a = randomDirection(random);
            Vec3 side = randomDirection(random).cross(a).normalize();
            double span = 0.25 + random.nextDouble() * 0.35;
            double h = 0.25 + random.nextDouble() * 0.55;
            Vec3 from = a.subtract(side.scale(span)).normalize();
            Vec3 to = a.add(side.scale(span)).normalize();
            // Control points of a quadratic Bézier: foot, a pushed out to 1 + h, foot. Its
            // midpoint reaches 0.25 + 0.5(1 + h) + 0.25 times the mixed direction, about 1 + h/2
            // above the centre.
            PROMINENCES[i] = new Vec3[] {from, a.scale(1 + h), to};
            // Widths fall in [0.036, 0.076).
            PROMINENCE_WIDTH[i] = 2 * (0.018 + random.nextDouble() * 0.02);
            PROMINENCE_PHASE[i] = random.nextDouble() * 6.28;
        }

        // A hexagonal patch of tiles across the lens, each flying in from around the star.
        random = new Random(5L);
        // u and w span the plane of the lens, perpendicular to AXIS; proxima rebuilds the same
        // pair for the tiles' hexagons.
        Vec3 u = AXIS.cross(UP).normalize();
        Vec3 w = u.cross(AXIS).normalize();
        List<Vec3> starts = new ArrayList<>();
        List<Vec3> ends = new ArrayList<>();
        List<Double> delays = new ArrayList<>();
        // Axial hex coordinates. Keeping |q + r| ≤ 6 inside the ±6 square leaves a hexagon of
        // radius 6, which is 127 tiles.
        for (int q = -6; q <= 6; q++) {
            for (int r = -6; r <= 6; r++) {
                if (Math.abs(q + r) > 6) continue;
                // Axial to flat coordinates with a 0.2 spacing; 0.866 is the row height of a hex
                // grid per unit spacing.
                double x = 0.2 * (q + r / 2.0);
                double y = 0.2 * r * 0.866;
                ends.add(LENS_CENTRE.add(u.scale(x)).add(w.scale(y)));
                // Each tile starts from a random direction pulled 55% toward AXIS, at radius 1.6,
                // just outside the cage shell of 1.55.
                starts.add(randomDirection(random).lerp(AXIS, 0.55).normalize().scale(1.6));
                // A random 0–0.35 plus 0.12 per unit of distance from the lens centre, so outer
                // tiles arrive later; a corner tile 1.2 out adds 0.144.
                delays.add(random.nextDouble() * 0.35 + Math.hypot(x, y) * 0.12);
            }
        }
        TILE_START = starts.toArray(new Vec3[0]);
        TILE_END = ends.toArray(new Vec3[0]);
        // All three tile arrays are filled in one loop, so index i always refers to the same tile
        // in each.
        TILE_DELAY = delays.stream().mapToDouble(Double::doubleValue).toArray();
    }

    /**
     * Null until setShader runs. Every entry point returns early while it is null.
     */
    @Nullable
    private static ShaderInstance shader;

    /**
     * The three sphere meshes are built on first use and kept. dynamic is the single buffer that
     * draw() re-uploads for every immediate batch.
     */
    @Nullable
    private static VertexBuffer starMesh, earthMesh, cloudMesh, airMesh, dynamic;

    public static void setShader(@Nullable ShaderInstance loaded) {
        // May receive null, which stops both the film and the sky gate from drawing.
        shader = loaded;
    }

    /** Height above the surface at climb progress {@code q}, growing exponentially. */
    public static double altitude(double q) {
        // Heights are in Earth radii, since the Earth sphere has radius 1: altitude(0) = 0.5 and
        // altitude(1) = 2.1.
        return 0.5 * Math.pow(4.2, q);
    }

    /** Whether film time {@code ct} (in ticks) falls within the cosmic part of the film. */
    public static boolean covers(float ct) {
        // 59 ticks is T_ORBIT and 350 ticks is 17.5 s. render returns at once outside this window.
        return ct >= 59 && ct < 350;
    }

    /**
     * Draws the gate into the world's sky after particles. With a shader pack active it is
     * deferred to {@link #renderSkyLate} instead, unless it was already painted to the sky card.
     */
    public static void renderSky(RenderLevelStageEvent event) {
        // Runs once per frame, at the after-particles stage; every other stage returns
        // immediately.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        ShaderInstance program = shader;
        Minecraft minecraft = Minecraft.getInstance();
        // Needs the shader, a loaded level and at least one active effect; the newest effect
        // (getLast) drives the gate.
        if (program == null || minecraft.level == null || ProximaFx.active().isEmpty()) return;
        if (!FilmView.shows(4)) return;
        ProximaFx fx = ProximaFx.active().getLast();
        float partial = event.getPartialTick();
        // Ticks to seconds, to match the T_ constants.
        double t = fx.time(partial) / 20.0;
        // Not drawn for natural plans, or while the full-screen film outweighs the world
        // (filmWeight > 0.5) unless ConvergenceView.any() is true.
        if (fx.plan.params.natural() || (fx.filmWeight() > 0.5f && !ConvergenceView.any())) return;
        // 10.5 s is when the opening flash starts rising (T_LENS − 0.3). By 18.0 s the disc has
        // faded, so nothing is left to draw.
        if (t < 10.5 || t > 18.0) return;

        // gatePosition is computed again here and in paintSkyCard. Both use the same plan, so the
        // card and the direct draw place the gate in the same spot.
        Vec3 gate = gatePosition(fx.plan);
        Camera camera = event.getCamera();
        Vec3 eye = camera.getPosition();
        // Translates to the gate relative to the camera, which keeps float positions small, then
        // scales by SKY_SCALE, so one model unit is about 205.9 m.
        Matrix4f model = new Matrix4f()
            .translate((float) (gate.x - eye.x), (float) (gate.y - eye.y), (float) (gate.z - eye.z))
            .scale((float) SKY_SCALE);
        Matrix4f view = new Matrix4f(event.getPoseStack()).mul(model);
        Vector3f left = camera.getLeftVector();
        Vector3f up = camera.getUpVector();
        // The eye is brought into model units by the reciprocal of SKY_SCALE (136 / 28 000),
        // because band() and set() compare it with model-space vertices. right is the camera's
        // left vector negated.
        Pass pass = new Pass(view, new Matrix4f(event.getProjectionMatrix()),
            eye.subtract(gate).scale(1.0 / SKY_SCALE), new Vec3(-left.x, -left.y, -left.z),
            new Vec3(up.x, up.y, up.z), (float) t);
        // Direction from the gate to the plan's target, in model units; skyGate uses only its
        // direction.
        Vec3 ground = fx.plan.target.subtract(gate).scale(1.0 / SKY_SCALE);
        // With a shader pack, a painted card means the sky pass will show the gate, so nothing is
        // drawn here. Without a card, the pass is held for renderSkyLate.
        if (ShaderPacks.active()) {
            if (skyCard == null) late = new LateSky(pass, ground);
            return;
        }
        drawSkyGate(program, pass, ground);
    }

    /** Draws the gate pass that {@link #renderSky} held back, if any. */
    public static void renderSkyLate() {
        // Taking the held pass and clearing it in one step means it draws at most once, even if
        // this is called several times.
        LateSky sky = late;
        late = null;
        if (sky != null && shader != null) {
            drawSkyGate(shader, sky.pass(), sky.ground());
        }
    }

    /**
     * Paints the gate into two offscreen textures — a cover mask and the lit card — so that
     * the sky pass can seat it in the world when a shader pack is active.
     */
    public static void paintSkyCard(float partial) {
        // Cleared first so that every early return below leaves inSky() false, and renderSky then
        // falls back to the held pass.
        skyCard = null;
        ShaderInstance program = shader;
        Minecraft minecraft = Minecraft.getInstance();
        if (program == null || minecraft.level == null || ProximaFx.active().isEmpty() || !ShaderPacks.active()
                || !FilmView.shows(4) || SkyPass.broken()) {
            return;
        }
        // Same newest-effect and time-window rules as renderSky, so a card exists only on frames
        // where the gate would be drawn anyway.
        ProximaFx fx = ProximaFx.active().getLast();
        double t = fx.time(partial) / 20.0;
        if (fx.plan.params.natural() || (fx.filmWeight() > 0.5f && !ConvergenceView.any())) return;
        if (t < 10.5 || t > 18.0) return;

        Vec3 gate = gatePosition(fx.plan);
        // FilmEye.or supplies the eye and is given the main camera's position, so both share the
        // world-space frame used for the gate.
        Vec3 eye = FilmEye.or(minecraft.gameRenderer.getMainCamera().getPosition());
        if (!SkyPass.above(eye, gate.y - 112.0)) return;

        Vec3 from = gate.subtract(eye);
        double distance = from.length();
        // Closer than 210 m, about one model unit, no card is made; renderSky then holds the pass
        // back and renderSkyLate draws the gate directly.
        if (distance < 210.0) return;

        Vec3 forward = from.scale(1.0 / distance);
        Vec3 right = forward.cross(UP);
        // Looking straight up or down gives a zero cross product, so world x stands in as the
        // card's right axis.
        right = right.lengthSqr() < 1.0e-6 ? new Vec3(1, 0, 0) : right.normalize();
        Vec3 up = right.cross(forward).normalize();
        // Half-width of the card in metres: 2.0 × SKY_SCALE ≈ 411.8 m.
        double half = CARD_REACH * SKY_SCALE;

        // Looks from the eye toward the gate, then moves to the gate and scales by SKY_SCALE, so
        // skyGate can keep drawing in model units.
        Matrix4f view = new Matrix4f()
            .lookAt(0, 0, 0, (float) forward.x, (float) forward.y, (float) forward.z,
                (float) up.x, (float) up.y, (float) up.z)
            .translate((float) from.x, (float) from.y, (float) from.z)
            .scale((float) SKY_SCALE);
        // The field of view 2·atan(half / distance) makes the square frustum exactly frame the
        // card at the gate's distance; at 1000 m that is 2·atan(0.412) ≈ 44.8°. far reaches 40
        // model units (8235.29 m) beyond the gate.
        Matrix4f proj = new Matrix4f().perspective(
            (float) (2.0 * Math.atan(half / distance)), 1.0f,
            (float) (distance * 0.05), (float) (distance + 40 * SKY_SCALE));
        // Eye and ground go into model units as in renderSky. right and up are the card's axes, so
        // ribbons and glows face the painted view.
        Pass pass = new Pass(view, proj, eye.subtract(gate).scale(1.0 / SKY_SCALE), right, up, (float) t);
        Vec3 ground = fx.plan.target.subtract(gate).scale(1.0 / SKY_SCALE);

        try {
            // While painting is set, additive() and blended() use separate alpha factors, so the
            // card's alpha holds coverage rather than brightness.
            painting = true;
            // First the solid parts alone, as the cover mask.
            coverOnly = true;
            // With coverOnly, skyGate returns right after the solid petals, so the cover mask
            // holds only them.
            COVER.begin(true);
            drawSkyGate(program, pass, ground);
            COVER.end();
            coverOnly = false;

            // Then the whole gate, with alpha forced to 1 afterwards.
            RenderTarget light = CARD.begin(true);
            // The second pass draws everything, starting with the same petals.
            drawSkyGate(program, pass, ground);

            // Only the alpha channel is written, so clearing to alpha 1 leaves the painted colour
            // alone. The clear colour is then set back to transparent for later clears of this
            // target.
            RenderSystem.colorMask(false, false, false, true);
            light.setClearColor(0, 0, 0, 1);
            light.clear(Minecraft.ON_OSX);
            light.setClearColor(0, 0, 0, 0);
            RenderSystem.colorMask(true, true, true, true);

            // Set only after both paints succeed; a failure leaves it null, and the gate falls
            // back to the direct draw.
            skyCard = new SkyCard(gate, forward, right, up, half);
        } catch (final RuntimeException failed) {
            HalleyAddon.LOG.warn("Couldn't paint Proxima's gate for the sky; it is drawn over everything instead: {}", failed.toString());
        } finally {
            // The finally block puts the colour mask and both flags back even when painting
            // throws, so later blending isn't stuck in card mode.
            RenderSystem.colorMask(true, true, true, true);
            painting = false;
            coverOnly = false;
            CARD.end();
        }
    }

    /** Whether the gate was painted to the sky card this frame. */
    public static boolean inSky() {
        // Reflects only the latest paintSkyCard call, since that call clears the card first.
        return skyCard != null;
    }

    /**
     * Draws the painted card into the sky around {@code eye}, pulled in to stay inside
     * {@code far}.
     */
    public static void renderSkyPass(Matrix4f pose, Vec3 eye, double far) {
        SkyCard card = skyCard;
        if (card == null) return;
        Vec3 rel = card.gate().subtract(eye);
        // Scales the whole card toward the eye so it stays within half the far distance. Scaling
        // every vertex about the eye keeps its on-screen size: with far 512 and the gate 2000 m
        // away, pull = 256 / 2000 = 0.128.
        double pull = Math.min(1.0, far * 0.5 / Math.max(1.0, rel.length()));
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.enableBlend();

        // The cover mask darkens what is behind the solid parts, then the light is added on top.
        RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
            GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        drawCard(pose, card, rel, pull, COVER.location());

        // Adds the light's colour and keeps the destination alpha.
        RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE,
            GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE);
        // Drawn twice with additive blending, so the card's light lands at double strength.
        drawCard(pose, card, rel, pull, CARD.location());
        drawCard(pose, card, rel, pull, CARD.location());
        RenderSystem.defaultBlendFunc();
    }

    private static void drawCard(Matrix4f pose, SkyCard card, Vec3 rel, double pull, ResourceLocation texture) {
        // Uses the shared CARD_BYTES store. 64 quads of 24-byte POSITION_TEX_COLOR vertices take
        // 6144 bytes.
        BufferBuilder builder = new BufferBuilder(CARD_BYTES, VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
        SkyPass.Sky out = new SkyPass.Sky(builder, pose);
        // An 8 × 8 grid rather than one quad, so the edge fade can vary across the card.
        int cells = 8;
        for (int i = 0; i < cells; i++) for (int j = 0; j < cells; j++) {
            cardVertex(out, card, rel, pull, i, j, cells);
            cardVertex(out, card, rel, pull, i + 1, j, cells);
            cardVertex(out, card, rel, pull, i + 1, j + 1, cells);
            cardVertex(out, card, rel, pull, i, j + 1, cells);
        }
        MeshData mesh = builder.build();
        if (mesh == null) return;

        // The texture is bound to slot 0 just before the draw, since the same builder path serves
        // both the cover and the light textures.
        RenderSystem.setShaderTexture(0, texture);
        BufferUploader.drawWithShader(mesh);
    }

    private static void cardVertex(SkyPass.Sky out, SkyCard card, Vec3 rel, double pull, int i, int j, int cells) {
        float u = (float) i / cells, v = (float) j / cells;
        // sx and sy run from -1 to 1 across the card; u and v run from 0 to 1 across the texture.
        double sx = u * 2.0 - 1.0, sy = v * 2.0 - 1.0;
        // Each corner is the gate offset plus the card axes times the half-width, all scaled by
        // pull about the eye.
        Vec3 at = rel.add(card.right().scale(sx * card.half()))
            .add(card.up().scale(sy * card.half()))
            .scale(pull);
        // 1 over the card's core, fading to 0 at its border.
        float fade = (float) (1 - smooth((Math.max(Math.abs(sx), Math.abs(sy)) - 0.7) / 0.3));
        out.addVertex((float) at.x, (float) at.y, (float) at.z);
        out.setUv(u, v);
        int c = Math.round(fade * 255f);
        // The same value in all four channels scales the texture's colour and alpha alike, so the
        // premultiplied blends above stay consistent.
        out.setColor(c, c, c, c);
    }

    private static void drawSkyGate(ShaderInstance program, Pass pass, Vec3 ground) {
        // Culling is off because petals and ribbons are seen from either side; the finally block
        // restores the default state even if drawing throws.
        RenderSystem.disableCull();
        try {
            skyGate(program, pass, pass.time(), ground);
        } finally {
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }
    }

    /** Where the gate hangs in the world: behind and high above the plan's target. */
    public static Vec3 gatePosition(ProximaPlan plan) {
        // The gate hangs on the side opposite the plan's front direction, flattened to the
        // horizontal; a vertical front falls back to +z.
        Vec3 outward = plan.frontDirection().scale(-1);
        Vec3 flat = new Vec3(outward.x, 0, outward.z);
        flat = flat.lengthSqr() < 1.0e-6 ? new Vec3(0, 0, 1) : flat.normalize();
        // 180 m out horizontally and 360 m up, so the target always lies below and to one side of
        // the gate.
        return plan.target.add(flat.scale(180.0))
            .add(0, 360.0, 0);
    }

    /** The gate as seen in the world's sky, facing the ground. */
    private static void skyGate(ShaderInstance program, Pass p, double t, Vec3 ground) {
        // The petals fold open between T_LENS + 0.35 and T_LENS + 0.95 s.
        double open = smooth((t - T_LENS - 0.35) / 0.6);
        // Rises linearly from 0 at POWER to 1 at FIRE, with no easing.
        double charge = clamp((t - POWER) / (FIRE - POWER));
        // z points toward the ground, and x and y span the gate's plane. Because gatePosition
        // always puts the gate 180 m off horizontally, ground is never parallel to UP and the
        // cross products stay non-zero.
        Vec3 z = ground.normalize();
        Vec3 x = UP.cross(z).normalize();
        Vec3 y = z.cross(x).normalize();
        // The petal ring turns 0.15 rad per second.
        double spin = t * 0.15;

        opaque();
        set(program, p, SOLID, 0, 0, 0, 0);
        BufferBuilder b = begin(VertexFormat.Mode.QUADS);
        // Each grown petal's outer edge is kept here for the glowing seam drawn in the next,
        // additive batch.
        Vec3[][] seamLines = new Vec3[16][];
        for (int i = 0; i < 16; i++) {
            // Petal i starts growing at T_LENS + 0.10 + 0.02·i and is full 0.30 s later, so the
            // last petal is full by T_LENS + 0.70.
            double grow = smooth((t - T_LENS - 0.10 - i * 0.02) / 0.30);
            if (grow <= 0.001) continue;
            double a = i / 16.0 * Math.PI * 2 + spin;
            Vec3 out = x.scale(Math.cos(a)).add(y.scale(Math.sin(a)));
            Vec3 along = y.scale(Math.cos(a)).subtract(x.scale(Math.sin(a)));
            // A closed petal is tilted 1.4 rad toward −z about its seam. Open, it lies flat, and
            // its centre moves in from radius 0.51 to 0.39.
            double fold = (1 - open) * 1.4;
            Vec3 radial = out.scale(Math.cos(fold)).add(z.scale(-Math.sin(fold)));
            Vec3 centre = out.scale((0.39 + 0.12 * (1 - open)));
            Vec3 hx = radial.scale(0.065 * grow), hy = along.scale(0.025 * grow);
            Vec3 n = radial.cross(along).normalize();
            vertex(b, centre.subtract(hx).subtract(hy), 0, 0, 0x1C1A1F, 1, n);
            vertex(b, centre.add(hx).subtract(hy), 1, 0, 0x1C1A1F, 1, n);
            vertex(b, centre.add(hx).add(hy), 1, 1, 0x1C1A1F, 1, n);
            vertex(b, centre.subtract(hx).add(hy), 0, 1, 0x1C1A1F, 1, n);
            seamLines[i] = new Vec3[] {centre.subtract(hx).subtract(hy), centre.add(hx).subtract(hy)};
        }
        draw(program, p, b);
        // When painting the cover mask, only the solid petals are wanted.
        if (coverOnly) return;

        additive();
        b = begin(VertexFormat.Mode.QUADS);
        // Each seam is a two-point ribbon along a petal's edge.
        for (Vec3[] line : seamLines) if (line != null) band(b, p, line, 0.006, 0xFF6090, 1, 1);
        // The rim ring, radius 0.34 with 128 segments; its strength follows opening and then
        // brightens with the charge.
        band(b, p, circle(Vec3.ZERO, x, y, 0.34, 128), 0.024, 0xFF4D80, (float) (open * (0.55 + 0.45 * charge)), 1);
        set(program, p, BAND, (float) (1.3 + 1.7 * charge), 0, 0, 0);
        draw(program, p, b);

        // The disc appears over 0.25 s from CATCH and fades from T_FLASH + 0.2 to T_FLASH + 0.5.
        double disc = smooth((t - CATCH) / 0.25) * (1 - smooth((t - T_FLASH - 0.20) / 0.30));
        if (disc > 0.002) {
            b = begin(VertexFormat.Mode.QUADS);
            double r = 0.33;
            vertex(b, x.scale(-r).subtract(y.scale(r)), -1, -1, 0xFFFFFF, 1, z);
            vertex(b, x.scale(r).subtract(y.scale(r)), 1, -1, 0xFFFFFF, 1, z);
            vertex(b, x.scale(r).add(y.scale(r)), 1, 1, 0xFFFFFF, 1, z);
            vertex(b, x.scale(-r).add(y.scale(r)), -1, 1, 0xFFFFFF, 1, z);
            set(program, p, GATE_DISC, (float) (0.6 * disc), 0, 0, 0);
            draw(program, p, b);
        }

        // The beam comes from a fixed direction 30 model units away, on the side facing away from
        // the ground.
        Vec3 from = x.scale(0.45).add(y.scale(0.35)).subtract(z).normalize().scale(30.0);
        // From CATCH − 0.6 to CATCH + 0.6. arrive goes 0 → 1 between 15.7 s and CATCH, so the line
        // reaches the gate centre exactly at CATCH; alpha then fades out by the window's end.
        if (t > 15.65 && t < 16.85) {
            double arrive = smooth((t - CATCH + 0.55) / 0.55);
            float a = (float) (1 - smooth((t - CATCH - 0.30) / 0.30));
            Vec3[] line = new Vec3[25];
            // Points run from the start toward the origin, ending at the current tip (1 −
            // arrive)·from.
            for (int s = 0; s <= 24; s++) line[s] = from.scale(1 - arrive * s / 24.0);
            b = begin(VertexFormat.Mode.QUADS);
            band(b, p, line, 0.12, 0xB31A33, a, 1);
            band(b, p, line, 0.030, 0xFFD5E6, a, 1);
            set(program, p, BAND, 1.5f, 3, 0, 0);
            draw(program, p, b);
            // The bolt rides the beam's tip until 16.3 s, just after it reaches the gate.
            if (t < 16.3) bolt(program, p, from.scale(1 - arrive), from.scale(-1).normalize(), 0.35, t);
        }

        // The flash as the gate first opens.
        b = begin(VertexFormat.Mode.QUADS);
        // Rises over the 0.3 s before T_LENS, then decays over the following 0.6 s.
        double flash = smooth((t - T_LENS + 0.3) / 0.3) * (1 - smooth((t - T_LENS) / 0.6));
        glow(b, p, Vec3.ZERO, 1.2, 0xFFE6EE, (float) flash);
        set(program, p, GLOW, 1.6f, 0, 0, 0);
        draw(program, p, b);
    }

    /** The gate's placement in the sky as painted this frame. */
    private record SkyCard(Vec3 gate, Vec3 forward, Vec3 right, Vec3 up, double half) {
    }

    /**
     * One draw setup. view and proj go to drawWithShader; eye is in the vertices' own space, used
     * by band() and sent as CamPos; right and up build camera-facing squares; time is sent as
     * Time.
     */
    private record Pass(Matrix4f view, Matrix4f proj, Vec3 eye, Vec3 right, Vec3 up, float time) {
    }

    /** Renders the full-screen film for this frame, over whatever the GUI has drawn so far. */
    public static void render(GuiGraphics graphics, ProximaFx fx, float partial) {
        ShaderInstance program = shader;
        float ct = fx.filmTime(partial);
        // filmTime can be NaN. Outside the cosmic window, or while the film weighs half or less,
        // nothing is drawn and the GUI is left untouched.
        if (program == null || Float.isNaN(ct) || !covers(ct) || fx.filmWeight() <= 0.5f) {
            return;
        }
        // Flushes the GUI batches drawn so far, so they land before the film covers them.
        graphics.flush();

        double t = ct / 20.0;
        // Only the warp and follow branches set warp, so it is reset every frame before the
        // branches.
        warp = 0;
        Vec3 eye, look;
        double fov, near, far;
        boolean earthScene;

        // The tick thresholds here are the scene constants times 20 (see T_WARP and the others).
        if (ct < 100) {
            // Climbing away from the spot on Earth.
            double q = clamp((t - T_ORBIT) / (T_WARP - T_ORBIT));
            // alt climbs from 0.5 to 2.1 Earth radii. The eye rides out along SPOT with a sideways
            // drift that grows with height.
            double alt = altitude(q);
            eye = SPOT.scale(1 + alt).add(new Vec3(0.06, -0.03, 0.05).scale(alt));
            // The look point slides from SPOT to Earth's centre and arrives there at q = 0.8,
            // since q is multiplied by 1.25.
            look = SPOT.scale(1 - smooth(q * 1.25));
            fov = lerp(62, 42, smooth(q));
            near = 5.0e-4;
            far = 200;
            earthScene = true;
        } else if (ct < 124) {
            // Pulling out from Earth into warp.
            double w = clamp((t - T_WARP) / (T_SPACE - T_WARP));
            // Starts from exactly where the climb ended, so the camera doesn't jump at 100 ticks.
            double alt = altitude(1);
            Vec3 end = SPOT.scale(1 + alt).add(new Vec3(0.06, -0.03, 0.05).scale(alt));
            // out = alt at w = 0 and grows as exp(6.5·w²), to about 2.1 × 665 ≈ 1400 at w = 1.
            // Rescaling end keeps the direction and puts the eye 1 + out from the centre.
            double out = alt * Math.exp(6.5 * w * w);
            eye = end.scale((1 + out) / (1 + alt));
            look = Vec3.ZERO;
            fov = lerp(42, 64, smooth(w));
            // near grows with the distance so depth precision follows the camera out; far stays at
            // least 4 × (1 + out).
            near = 5.0e-4 * (1 + out);
            far = Math.max(200, 4 * (1 + out));
            earthScene = true;
            // Warp rises while w goes from 0.15 to 0.75.
            warp = smooth((w - 0.15) / 0.60);
        } else if (ct < 310) {
            near = 0.01;
            far = 2000;
            earthScene = false;
            if (ct < 172) {
                // Arriving at the star out of warp.
                double e = clamp((t - T_SPACE) / (T_IRIS - T_SPACE));
                // A cubic ease-out: the distance falls quickly at first, from 46 to 7.2, as the
                // camera circles from −0.35 to 0.15 rad.
                double in = 1 - Math.pow(1 - e, 3);
                double a = lerp(-0.35, 0.15, smooth(e));
                double r = lerp(46, 7.2, in);
                eye = new Vec3(Math.sin(a) * r, lerp(5.0, 1.0, in), Math.cos(a) * r);
                look = Vec3.ZERO;
                fov = lerp(40, 36, e);
                // Warp starts at 1, where the previous branch ended, and clears by e = 0.3.
                warp = 1 - smooth(e / 0.30);
            } else if (ct < 216) {
                double e = smooth((t - T_IRIS) / (T_LENS - T_IRIS));
                // Slides in along AXIS from 6.2 to 4.7 with a small sideways offset.
                eye = AXIS.scale(lerp(6.2, 4.7, e)).add(lerp(0.4, 0.15, e), 0.1, 0);
                look = Vec3.ZERO;
                fov = 38;
            } else if (t < FOLLOW) {
                // Between T_LENS and FOLLOW the camera watches the lens from the side, easing over
                // T_LENS..FIRE and holding still for the last 0.15 s.
                double e = smooth((t - T_LENS) / (FIRE - T_LENS));
                Vec3 side = AXIS.cross(UP).normalize();
                eye = AXIS.scale(lerp(3.4, 3.1, e))
                    .add(side.scale(lerp(4.0, 3.0, e)))
                    .add(0, lerp(0.9, 0.55, e), 0);
                look = AXIS.scale(lerp(2.6, 2.35, e));
                fov = lerp(48, 40, e);
            } else {
                // Following behind the beam's head.
                Vec3 head = LENS_CENTRE.add(AXIS.scale((t - FIRE) * SPEED));
                Vec3 side = AXIS.cross(UP).normalize();
                Vec3 lift = side.cross(AXIS).normalize();
                // head uses the same formula as the beam in proxima, so the camera tracks it. It
                // eases over 0.4 s from 2.6 to 1.7 units behind.
                double k = smooth((t - FOLLOW) / 0.4);
                eye = head.subtract(AXIS.scale(lerp(2.6, 1.7, k)))
                    .add(side.scale(0.9)).add(lift.scale(0.35));
                look = head.add(AXIS.scale(0.6));
                fov = lerp(62, 52, k);
                warp = 0.30;
            }
        } else {
            // The closing Earth view eases over 2 s from T_EARTH.
            double e = smooth((t - T_EARTH) / 2.0);
            eye = new Vec3(lerp(1.15, 1.0, e), lerp(0.62, 0.55, e), lerp(3.4, 3.15, e));
            look = new Vec3(0.22, 0.24, 0.90);
            fov = lerp(44, 40, e);
            near = 0.001;
            far = 400;
            earthScene = true;
        }

        // Impacts shake where the camera looks, not where it stands.
        double shake = shake(t);
        // The jitter sums sines at unrelated frequencies, so jx and jy stay within ±1.9. Scaling
        // by the look distance keeps the angular shake the same however far the look point is.
        if (shake > 0.001) {
            Vec3 ahead = look.subtract(eye);
            Vec3 across = ahead.normalize().cross(UP).normalize();
            Vec3 upward = across.cross(ahead.normalize());
            double jx = Math.sin(t * 71) + 0.6 * Math.sin(t * 113 + 1.3) + 0.3 * Math.sin(t * 197 + 4.1);
            double jy = Math.sin(t * 89 + 0.7) + 0.6 * Math.sin(t * 131 + 2.1) + 0.3 * Math.sin(t * 173 + 0.4);
            look = look.add(across.scale(jx * shake * ahead.length() * 0.008))
                .add(upward.scale(jy * shake * ahead.length() * 0.008));
        }

        Window window = Minecraft.getInstance().getWindow();
        // Math.max keeps a zero window height from dividing by zero.
        float aspect = (float) window.getWidth() / Math.max(1, window.getHeight());
        Matrix4f proj = new Matrix4f().perspective((float) Math.toRadians(fov), aspect, (float) near, (float) far);
        Matrix4f view = new Matrix4f().lookAt((float) eye.x, (float) eye.y, (float) eye.z,
            (float) look.x, (float) look.y, (float) look.z, 0, 1, 0);
        Vec3 forward = look.subtract(eye).normalize();
        // Kept for backdrop, which sends it as SunDir.
        heading = forward;
        Vec3 right = forward.cross(UP).normalize();
        // up is rebuilt from right and forward, so right, up and forward are perpendicular.
        Pass pass = new Pass(view, proj, eye, right, right.cross(forward).normalize(), (float) t);

        // The film uses its own depth, so it starts from a cleared depth buffer and clears it
        // again in the finally block.
        RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.ON_OSX);
        RenderSystem.disableCull();
        try {
            if (earthScene) {
                earth(program, pass, t);
            } else {
                proxima(program, pass, t);
            }
        } finally {
            // Leave a clear depth buffer for whatever is drawn next.
            RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.ON_OSX);
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }
    }

    // ---- the star ----

    private static void proxima(ShaderInstance program, Pass p, double t) {
        // The cage opens over 1.7 s, starting T_IRIS + 0.25.
        double open = smooth((t - T_IRIS - 0.25) / 1.7);
        // Jumps to 1 at FIRE and decays with a 0.35 s time constant.
        double fire = pulse(t, FIRE, 0.35);
        // drawn rises linearly from POWER to FIRE. The beat's phase is 2·s + 3·s·drawn with s = t
        // − POWER, so it speeds up: at s = 1, drawn = 1/3 and the phase is 3 cycles.
        double drawn = clamp((t - POWER) / (FIRE - POWER));
        // A beat that speeds up while the lens charges.
        double beat = t > POWER && t < FIRE
            ? 0.5 + 0.5 * Math.sin(2 * Math.PI * (2.0 * (t - POWER) + 3.0 * (t - POWER) * drawn))
            : 0;

        backdrop(program, p, 1, 1);

        opaque();
        set(program, p, STAR, (float) (2.2 * (1 - 0.30 * drawn * (1 - smooth((t - FIRE) / 0.6))) + fire), (float) t, 0, 0);
        // Param.x is the star's brightness: 2.2, dimmed by up to 30% as the charge draws,
        // recovering over 0.6 s after FIRE, plus the fire pulse. At FIRE that is 2.2 × 0.7 + 1 =
        // 2.54; Param.y carries t.
        draw(program, p, starMesh());

        // The cage, its panels near the axis folding away as it opens.
        set(program, p, PANEL, 0, 0, 0, 0);
        BufferBuilder b = begin(VertexFormat.Mode.TRIANGLES);
        for (int i = 0; i < PANELS.length; i++) {
            Vec3[] f = PANELS[i];
            Vec3 centre = f[0].add(f[1]).add(f[2]).scale(1.0 / 3.0);
            Vec3 n = centre.normalize();
            // Only panels within 0.62 rad of the axis open, the nearest first. With open = 0.5, a
            // panel 0.31 rad out gets smooth((0.7 − 0.5) / 0.4) = 0.5.
            double angle = Math.acos(Mth.clamp(n.dot(AXIS), -1, 1));
            double cap = 0.62;
            double o = angle < cap ? smooth((open * 1.4 - angle / cap) / 0.4) : 0;
            // A fully opened panel is skipped outright rather than drawn at zero size.
            if (o > 0.999) continue;
            // Points away from the axis along the shell. The tiny offset keeps it non-zero for a
            // panel centred exactly on the axis.
            Vec3 tangent = n.subtract(AXIS.scale(n.dot(AXIS))).add(1.0e-4, 1.0e-4, 1.0e-4).normalize();
            // At 0.955 the closed panels leave thin gaps between them, and they shrink to nothing
            // as o reaches 1.
            double shrink = lerp(0.955, 0, o);
            Vec3 lift = n.scale(o * 0.55).add(tangent.scale(o * 0.50));
            // Each corner gets a distinct uv, so the shader can locate the panel's edges.
            float[][] bary = {{1, 0}, {0, 1}, {0, 0}};
            int seed = (int) (PANEL_SEED[i] * 255);
            for (int c = 0; c < 3; c++) {
                Vec3 at = centre.add(f[c].subtract(centre).scale(shrink)).add(lift);
                vertex(b, at, bary[c][0], bary[c][1], seed << 16, 1, n);
            }
        }
        draw(program, p, b);

        // The two scope rings and their dark studs.
        Vec3[][] rings = {ring(2.25, 1.25, 0.2, 0.0, t), ring(2.60, 1.90, -0.5, 0.4, t)};
        set(program, p, SOLID, 0, 0, 0, 0);
        // Solid rings and studs write depth, so the glows drawn later are hidden behind them.
        b = begin(VertexFormat.Mode.QUADS);
        band(b, p, rings[0], 0.028, 0x120F12, 1, 1);
        band(b, p, rings[1], 0.018, 0x120F12, 1, 1);
        // Even indices sit on the inner ring and odd ones on the outer, and the two drift in
        // opposite directions.
        for (int i = 0; i < 160; i++) {
            boolean outer = i % 2 == 1;
            double a = i / 160.0 * Math.PI * 4 + t * (outer ? -0.05 : 0.08);
            Vec3 at = ringPoint(outer ? 2.60 : 2.25, outer ? 1.90 : 1.25, outer ? -0.5 : 0.2, outer ? 0.4 : 0, t, a);
            // glow() here makes small flat squares in the solid, depth-writing batch.
            glow(b, p, at, 0.05, 0x59504F, 1);
        }
        draw(program, p, b);

        // The lens tiles fly in and glow with the charge.
        double gather = t < T_LENS ? -1 : (t - T_LENS) / 0.6;
        // gather counts 0.6 s units from T_LENS and is −1 before it. charge is zero before POWER,
        // then runs from 0.15 to 1 with the eased draw, with ±10% from the beat, and fades 0.3–0.7
        // s after FIRE.
        double charge = (0.15 + 0.85 * smooth(drawn))
            * (t > POWER ? 1 : 0) * (0.8 + 0.2 * beat)
            * (1 - smooth((t - FIRE - 0.3) / 0.4));
        if (gather > 0) {
            set(program, p, TILE, (float) charge, 0, 0, 0);
            b = begin(VertexFormat.Mode.TRIANGLES);
            Vec3 u = AXIS.cross(UP).normalize(), v = u.cross(AXIS).normalize();
            for (int i = 0; i < TILE_END.length; i++) {
                // Each tile flies over 0.55 gather units after its delay. sin(kπ) bows its path up
                // to 0.4 out along AXIS at mid-flight.
                double k = smooth((gather - TILE_DELAY[i]) / 0.55);
                if (k <= 0.001) continue;
                Vec3 at = TILE_START[i].lerp(TILE_END[i], k)
                    .add(AXIS.scale(Math.sin(k * Math.PI) * 0.40));
                hexagon(b, at, u, v, 0.105, AXIS);
            }
            draw(program, p, b);
        }

        // The star's glow and the lens's.
        additive();
        b = begin(VertexFormat.Mode.QUADS);
        // Two star glows grow with opening and firing; the lens glow grows and brightens with the
        // charge and the fire pulse.
        glow(b, p, Vec3.ZERO, 4.4, 0xFF4A26, (float) (0.75 + 0.2 * open + 0.25 * fire));
        glow(b, p, Vec3.ZERO, 11.0, 0xFF1F3A, (float) (0.28 + 0.15 * open));
        glow(b, p, LENS_CENTRE, 0.6 + 1.4 * charge + 1.2 * fire, 0xFFE6F0, (float) (charge * 0.6 + fire * 0.5));
        set(program, p, GLOW, 1, 0, 0, 0);
        draw(program, p, b);

        // Prominences as quadratic arcs, breathing slowly.
        b = begin(VertexFormat.Mode.QUADS);
        for (int i = 0; i < PROMINENCES.length; i++) {
            double phase = PROMINENCE_PHASE[i];
            // Each arc breathes ±8% about the star's centre at its own phase, and the ribbon width
            // scales with it.
            double scale = 1 + 0.08 * Math.sin(t * 1.3 + phase);
            Vec3[] arc = new Vec3[33];
            for (int s = 0; s <= 32; s++) {
                double k = s / 32.0;
                // Evaluates the quadratic Bézier at k with weights (1 − k)², 2k(1 − k) and k².
                Vec3 a = PROMINENCES[i][0].scale((1 - k) * (1 - k))
                    .add(PROMINENCES[i][1].scale(2 * k * (1 - k)))
                    .add(PROMINENCES[i][2].scale(k * k));
                arc[s] = a.scale(scale);
            }
            band(b, p, arc, PROMINENCE_WIDTH[i] * scale, 0xFF431D, (float) (0.55 + 0.25 * Math.sin(t * 0.9 + phase)), 1);
        }
        set(program, p, BAND, 1.6f, 0, 0, 0);
        draw(program, p, b);

        // The scope rings' glowing edges.
        for (int r = 0; r < 2; r++) {
            b = begin(VertexFormat.Mode.QUADS);
            double circumference = 2 * Math.PI * (r == 0 ? 2.25 : 2.60);
            // perUnit = 1/circumference makes v run 0 → 1 once around the ring.
            band(b, p, rings[r], r == 0 ? 0.030 : 0.020, 0xFF8040, 1, 1.0 / circumference);
            set(program, p, BAND, 1.6f, 0, r == 0 ? 90 : 140, 0);
            draw(program, p, b);
        }

        // Charging: streams from the star into the lens, motes along them, and rings collapsing.
        if (t > POWER - 0.1 && t < FIRE + 0.1) {
            // Fades in over 0.3 s from POWER − 0.1 and out within 0.1 s after FIRE; the
            // surrounding test adds the same margins.
            double on = smooth((t - POWER + 0.1) / 0.3) * (1 - smooth((t - FIRE) / 0.1));
            Vec3 u = AXIS.cross(UP).normalize(), v = u.cross(AXIS).normalize();

            // Grows from 4 to 12 streams, and 12 appears only at drawn = 1. Angles are spaced by
            // 1/12 of a turn whatever the count.
            int streams = 4 + (int) Math.floor(8 * drawn);
            Vec3[][] arcs = new Vec3[streams][];
            b = begin(VertexFormat.Mode.QUADS);
            for (int i = 0; i < streams; i++) {
                double a = i / 12.0 * Math.PI * 2 + t * 0.6 + i * 0.3;
                Vec3 radial = u.scale(Math.cos(a)).add(v.scale(Math.sin(a)));
                // Each stream starts just off the star's surface on the lens side and ends on a
                // 1.15-radius ring around the lens centre.
                Vec3 from = AXIS.scale(+1.02).add(radial.scale(0.30));
                Vec3 to = LENS_CENTRE.add(radial.scale(1.15));
                Vec3 across = radial.cross(AXIS).normalize();
                Vec3[] arc = new Vec3[21];
                for (int k = 0; k <= 20; k++) {
                    double q = k / 20.0;
                    // sin(qπ) pins the wobble to zero at both ends, so streams stay attached to
                    // the star and the lens.
                    double wobble = 0.050 * Math.sin(q * 11 + t * 19 + i * 1.7) * Math.sin(q * Math.PI);
                    arc[k] = from.lerp(to, q)
                        .add(radial.scale(Math.sin(q * Math.PI) * 0.4 + wobble))
                        .add(across.scale(wobble));
                }
                arcs[i] = arc;
                band(b, p, arc, 0.025 + 0.035 * drawn, 0xFF8AC0, (float) (on * (0.45 + 0.50 * drawn)), 1);
            }
            set(program, p, BAND, 2, 60, 0, 0);
            draw(program, p, b);
            b = begin(VertexFormat.Mode.QUADS);
            for (int i = 0; i < streams; i++) {
                for (int m = 0; m < 4; m++) {
                    // Four motes per stream travel along it. at is capped at 19 so at + 1 stays
                    // inside the 21 points: q = 0.53 gives segment 10 at fraction 0.6. Alpha
                    // sin(qπ) fades them at both ends.
                    double q = (t * (1.2 + 1.6 * drawn) + m / 4.0 + i * 0.37) % 1.0;
                    int at = Math.min(19, (int) (q * 20));
                    Vec3 mote = arcs[i][at].lerp(arcs[i][at + 1], q * 20 - at);
                    glow(b, p, mote, 0.07 + 0.05 * drawn, 0xFFE6F2, (float) (on * Math.sin(q * Math.PI)));
                }
            }
            // Sparks spiralling into the lens centre.
            for (int i = 0; i < 4; i++) {
                // Four sparks spiral in from radius 1.35 and brighten as they close on the centre,
                // faster as the charge grows.
                double k = (t * (0.8 + 2.4 * drawn) + i / 4.0) % 1.0;
                glow(b, p, LENS_CENTRE.add(u.scale(Math.cos(i * 1.9 + t) * 1.35 * (1 - k)))
                        .add(v.scale(Math.sin(i * 1.9 + t) * 1.35 * (1 - k))),
                    0.06, 0xFFD0E4, (float) (on * k));
            }
            set(program, p, GLOW, 1.6f, 0, 0, 0);
            draw(program, p, b);
            b = begin(VertexFormat.Mode.QUADS);

            // Rings collapsing onto the lens, faster as the charge grows.
            for (int i = 0; i < 3; i++) {
                // Three rings, a third of a cycle apart, shrink from 1.35 toward the floor of 0.02
                // and brighten as they shrink.
                double k = ((t - POWER) * (0.9 + 2.6 * drawn) + i / 3.0) % 1.0;
                band(b, p, circle(LENS_CENTRE.add(AXIS.scale(0.02)), u, v, Math.max(0.02, 1.35 * (1 - k)), 96),
                    0.025 + 0.020 * drawn, 0xFFE0F0, (float) (on * k * 0.9), 1);
            }
            // Small crackles over the lens, reshuffled 14 times a second.
            long frame = (long) Math.floor(t * 14);
            for (int j = 0; j < 3 + (int) (6 * drawn); j++) {
                // A repeatable hash of frame and index. t > 0 here, so the remainders are
                // non-negative. For frame 10, j = 0: h = 79 190, a0 = 0.62, r0 = 0.56 and a1 =
                // 0.54.
                long h = frame * 7919L + j * 104729L;
                double a0 = (h % 628) / 100.0;
                double r0 = 0.20 + (h / 628 % 90) / 100.0;
                double a1 = a0 + (h / 7 % 80 - 40) / 100.0;
                Vec3 pa = LENS_CENTRE.add(AXIS.scale(0.03)).add(u.scale(Math.cos(a0) * r0)).add(v.scale(Math.sin(a0) * r0));
                Vec3 pb = LENS_CENTRE.add(AXIS.scale(0.03)).add(u.scale(Math.cos(a1) * (r0 + 0.25))).add(v.scale(Math.sin(a1) * (r0 + 0.25)));
                Vec3 mid = pa.lerp(pb, 0.5).add(AXIS.scale(0.08));
                band(b, p, new Vec3[]{pa, mid, pb}, 0.012, 0xFFF0F8, (float) (on * (0.5 + 0.5 * drawn)), 1);
            }
            // A last ring collapses from 2.4 onto the lens over the 0.3 s before FIRE.
            double last = smooth((t - FIRE + 0.3) / 0.3);
            if (last > 0) {
                band(b, p, circle(LENS_CENTRE.add(AXIS.scale(0.02)), u, v, Math.max(0.02, 2.4 * (1 - last)), 128), 0.05, 0xFFFFFF, (float) (last * on), 1);
            }
            set(program, p, BAND, 2, 0, 0, 0);
            draw(program, p, b);
        }

        // The beam, from the lens outward.
        if (t >= FIRE) {
            // The beam fades in over 0.06 s, and its head moves SPEED units per second from
            // LENS_CENTRE.
            double since = t - FIRE;
            double on = smooth(since / 0.06);
            Vec3 head = LENS_CENTRE.add(AXIS.scale(since * SPEED));
            Vec3[] line = new Vec3[25];
            for (int k = 0; k <= 24; k++) line[k] = LENS_CENTRE.lerp(head, k / 24.0);
            b = begin(VertexFormat.Mode.QUADS);
            band(b, p, line, 0.20, 0xB31A33, (float) on, 1);
            set(program, p, BAND, 2, 3, 0, 0);
            draw(program, p, b);
            b = begin(VertexFormat.Mode.QUADS);
            band(b, p, line, 0.055, 0xFFE0EE, (float) on, 1);
            set(program, p, BAND, 3, 3, 0, 0);
            draw(program, p, b);
            b = begin(VertexFormat.Mode.QUADS);
            glow(b, p, LENS_CENTRE, 1.6 + 2.5 * fire, 0xFFD6E8, (float) (0.9 * fire));
            set(program, p, GLOW, 1.4f, 0, 0, 0);
            draw(program, p, b);
            // The bolt is drawn after the beam, at its head and pointing along AXIS.
            bolt(program, p, head, AXIS, 0.5, t);
        }
    }

    /** A bolt's head at {@code head} moving along {@code dir}: a double helix, rings, glows and sparks. */
    private static void bolt(ShaderInstance program, Pass p, Vec3 head, Vec3 dir, double size, double t) {
        // A perpendicular axis for dir; world x stands in when dir is nearly vertical, where
        // crossing with UP would collapse.
        Vec3 u = dir.cross(Math.abs(dir.y) < 0.9 ? UP : new Vec3(1, 0, 0)).normalize();
        Vec3 v = dir.cross(u).normalize();
        BufferBuilder b = begin(VertexFormat.Mode.QUADS);
        // Two strands winding around one another, widening toward the tail.
        for (int strand = 0; strand < 2; strand++) {
            Vec3[] helix = new Vec3[65];
            for (int k = 0; k <= 64; k++) {
                // The strands trail 3.2·size behind the head. Their radius grows from a quarter to
                // the full 0.18·size toward the tail, and they spin at 40 rad/s.
                double back = k / 64.0 * 3.2 * size;
                double r = size * 0.18 * (0.25 + 0.75 * k / 64.0);
                double a = k * 0.28 - t * 40 + strand * Math.PI;
                helix[k] = head.subtract(dir.scale(back))
                    .add(u.scale(Math.cos(a) * r)).add(v.scale(Math.sin(a) * r));
            }
            band(b, p, helix, size * 0.04, 0xFF8AC0, 0.9f, 1);
        }
        for (int i = 0; i < 4; i++) {
            // Four trailing rings, each further back and wider than the one before.
            double back = (0.45 + i * 0.55) * size;
            band(b, p, circle(head.subtract(dir.scale(back)), u, v, size * (0.12 + 0.17 * i), 48),
                size * 0.025, 0xFFB0D0, (float) (0.85 - 0.18 * i), 1);
        }
        set(program, p, BAND, 2.2f, 0, 0, 0);
        draw(program, p, b);
        b = begin(VertexFormat.Mode.QUADS);
        for (int i = 0; i < 6; i++) {
            glow(b, p, head.subtract(dir.scale(i * 0.28 * size)), size * (0.6 - i * 0.08),
                i == 0 ? 0xFFFFFF : 0xFFC0DC, (float) (0.95 - i * 0.13));
        }
        glow(b, p, head, size * 1.8, 0xFF5A8C, 0.35f);
        for (int i = 0; i < 12; i++) {
            // Twelve sparks, each cycling three times a second from the head backward and outward
            // while fading. The 2.39996 rad step spreads them around the axis.
            double age = (t * 3.0 + i / 12.0) % 1.0;
            double a = i * 2.39996;
            Vec3 at = head.subtract(dir.scale((0.3 + 2.8 * age) * size))
                .add(u.scale(Math.cos(a) * age * size * 0.7)).add(v.scale(Math.sin(a) * age * size * 0.7));
            glow(b, p, at, size * 0.07, 0xFFD6E8, (float) (1 - age));
        }
        set(program, p, GLOW, 1.6f, 0, 0, 0);
        draw(program, p, b);
    }

    // ---- Earth ----

    private static void earth(ShaderInstance program, Pass p, double t) {
        // No nebula here, and stars at 0.8.
        backdrop(program, p, 0, 0.8f);
        // Makes sure the Earth textures have mipmaps before they are sampled.
        textures();

        opaque();
        RenderSystem.setShaderTexture(0, EARTH_DAY);
        RenderSystem.setShaderTexture(1, EARTH_DETAIL);
        set(program, p, EARTH, 1, 0, 0, 0);
        draw(program, p, earthMesh());

        // The petals open over 0.6 s, starting T_EARTH + 0.35.
        double gateOpen = smooth((t - T_EARTH - 0.35) / 0.60);
        // z points from the gate toward Earth's centre, which is the origin.
        Vec3 z = GATE.scale(-1).normalize(), x = UP.cross(z).normalize(), y = z.cross(x).normalize();
        // The petal shape from skyGate, scaled down to 0.42 and placed at GATE.
        double size = 0.42;
        double spin = t * 0.15;
        BufferBuilder seams = null;
        boolean gateShown = t >= T_EARTH;
        if (gateShown) {
            set(program, p, SOLID, 0, 0, 0, 0);
            BufferBuilder b = begin(VertexFormat.Mode.QUADS);
            Vec3[][] seamLines = new Vec3[16][];
            for (int i = 0; i < 16; i++) {
                double grow = smooth((t - T_EARTH - 0.10 - i * 0.02) / 0.30);
                if (grow <= 0.001) continue;
                double a = i / 16.0 * Math.PI * 2 + spin;
                Vec3 out = x.scale(Math.cos(a)).add(y.scale(Math.sin(a)));
                Vec3 along = y.scale(Math.cos(a)).subtract(x.scale(Math.sin(a)));
                // The petal folds open about its seam.
                double fold = (1 - gateOpen) * 1.4;
                Vec3 radial = out.scale(Math.cos(fold)).add(z.scale(-Math.sin(fold)));
                Vec3 centre = GATE.add(out.scale((0.39 + 0.12 * (1 - gateOpen)) * size));
                Vec3 hx = radial.scale(0.065 * size * grow), hy = along.scale(0.025 * size * grow);
                Vec3 n = radial.cross(along).normalize();
                vertex(b, centre.subtract(hx).subtract(hy), 0, 0, 0x1C1A1F, 1, n);
                vertex(b, centre.add(hx).subtract(hy), 1, 0, 0x1C1A1F, 1, n);
                vertex(b, centre.add(hx).add(hy), 1, 1, 0x1C1A1F, 1, n);
                vertex(b, centre.subtract(hx).add(hy), 0, 1, 0x1C1A1F, 1, n);
                seamLines[i] = new Vec3[] {centre.subtract(hx).subtract(hy), centre.add(hx).subtract(hy)};
            }
            draw(program, p, b);
            // The seam ribbons are collected while the petals are built, then drawn additively
            // once the solid petals are in the depth buffer.
            seams = begin(VertexFormat.Mode.QUADS);
            for (Vec3[] line : seamLines) if (line != null) band(seams, p, line, 0.006 * size, 0xFF6090, 1, 1);
        }

        if (seams != null) {
            additive();
            set(program, p, BAND, 2, 0, 0, 0);
            draw(program, p, seams);
        }

        // Clouds blended over the ground, then the atmosphere added over both.
        blended();
        // Clouds read EARTH_DETAIL on sampler 1, so it is bound again here.
        RenderSystem.setShaderTexture(1, EARTH_DETAIL);
        set(program, p, CLOUDS, 0, 0, 0, 0);
        // The cloud shell sits at 1.008 and the air at 1.06, just outside the ground sphere.
        draw(program, p, cloudMesh());
        additive();
        set(program, p, AIR, 0, 0, 0, 0);
        draw(program, p, airMesh());

        if (!gateShown) return;
        BufferBuilder b = begin(VertexFormat.Mode.QUADS);
        band(b, p, circle(GATE, x, y, 0.34 * size, 128), 0.024 * size, 0xFF4D80, (float) gateOpen, 1);
        set(program, p, BAND, 1.3f, 0, 0, 0);
        draw(program, p, b);

        // The disc appears over 0.25 s from CATCH and fades between T_EARTH + 1.85 and + 2.05.
        double disc = smooth((t - CATCH) / 0.25) * (1 - smooth((t - T_EARTH - 1.85) / 0.20));
        if (disc > 0.002) {
            b = begin(VertexFormat.Mode.QUADS);
            double r = 0.33 * size;
            vertex(b, GATE.subtract(x.scale(r)).subtract(y.scale(r)), -1, -1, 0xFFFFFF, 1, z);
            vertex(b, GATE.add(x.scale(r)).subtract(y.scale(r)), 1, -1, 0xFFFFFF, 1, z);
            vertex(b, GATE.add(x.scale(r)).add(y.scale(r)), 1, 1, 0xFFFFFF, 1, z);
            vertex(b, GATE.subtract(x.scale(r)).add(y.scale(r)), -1, 1, 0xFFFFFF, 1, z);
            set(program, p, GATE_DISC, (float) (0.6 * disc), 0, 0, 0);
            draw(program, p, b);
        }

        // The incoming beam, reaching the gate.
        if (t > 15.7 && t < 17.4) {
            // The beam comes in from BEAM_FROM, 30 units out. arrive runs from T_EARTH + 0.25 to
            // CATCH, and alpha fades out by 17.4 s, the end of the window.
            double arrive = smooth((t - T_EARTH - 0.25) / 0.50);
            Vec3 dir = GATE.subtract(BEAM_FROM);
            double length = dir.length();
            dir = dir.normalize();
            float a = (float) (1 - smooth((t - T_EARTH - 1.6) / 0.30));
            Vec3[] line = new Vec3[25];
            for (int s = 0; s <= 24; s++) line[s] = BEAM_FROM.add(dir.scale(length * arrive * s / 24.0));
            b = begin(VertexFormat.Mode.QUADS);
            band(b, p, line, 0.14, 0xB31A33, a, 1);
            set(program, p, BAND, 1.0f, 3, 0, 0);
            draw(program, p, b);
            b = begin(VertexFormat.Mode.QUADS);
            band(b, p, line, 0.036, 0xFFD5E6, a, 1);
            set(program, p, BAND, 1.5f, 3, 0, 0);
            draw(program, p, b);
            // The bolt rides the beam's tip until 16.3 s.
            if (t < 16.3) bolt(program, p, BEAM_FROM.add(dir.scale(length * arrive)), dir, 0.14, t);
        }

        // The gate sends the beam down to the spot on the ground.
        double refocus = smooth((t - 16.4) / 0.12) * (1 - smooth((t - T_EARTH - 1.85) / 0.15));
        // The downward beam starts at 16.4 s and fades between T_EARTH + 1.85 and + 2.0, which
        // ends at 17.5 s with the film.
        if (refocus > 0) {
            // Just above the surface radius of 1, so the landing glow isn't hidden inside the
            // ground.
            Vec3 ground = SPOT.scale(1.002);
            Vec3 down = ground.subtract(GATE);
            // Reaches the ground at 17.0 s, which is LANDS; the bolt rides the tip until then.
            double reach = smooth((t - 16.4) / 0.60);
            Vec3[] line = new Vec3[25];
            for (int s = 0; s <= 24; s++) line[s] = GATE.add(down.scale(reach * s / 24.0));
            b = begin(VertexFormat.Mode.QUADS);
            band(b, p, line, 0.05, 0xB31A33, (float) refocus, 1);
            set(program, p, BAND, 1.6f, 3, 0, 0);
            draw(program, p, b);
            b = begin(VertexFormat.Mode.QUADS);
            band(b, p, line, 0.014, 0xFFE0EE, (float) refocus, 1);
            set(program, p, BAND, 2.4f, 3, 0, 0);
            draw(program, p, b);
            if (reach < 0.999) {
                bolt(program, p, GATE.add(down.scale(reach)), down.normalize(), 0.07, t);
                additive();
            }
            b = begin(VertexFormat.Mode.QUADS);
            // The landing glow jumps in size and strength at LANDS and decays over 0.4 s.
            double landed = pulse(t, LANDS, 0.40);
            glow(b, p, ground, 0.06 + 0.50 * landed + 0.08 * smooth((t - LANDS) / 0.4), 0xFFE6F0,
                (float) (0.30 + 0.70 * landed));
            set(program, p, GLOW, 1.4f, 0, 0, 0);
            draw(program, p, b);
        }

        // A ring spreading over the ground from where the beam landed.
        if (t > LANDS) {
            // The ring's angular radius grows from 0.02 to 0.24 rad around SPOT. A centre at
            // cos(angle) with radius sin(angle) keeps the circle on the sphere: at k = 1 the
            // radius is sin 0.24 × 1.003 ≈ 0.238.
            double k = smooth((t - LANDS) / 0.50);
            double angle = 0.02 + 0.22 * k;
            Vec3 u = SPOT.cross(UP).normalize();
            Vec3 v = u.cross(SPOT).normalize();
            Vec3 centre = SPOT.scale(Math.cos(angle) * 1.003);
            b = begin(VertexFormat.Mode.QUADS);
            band(b, p, circle(centre, u, v, Math.sin(angle) * 1.003, 96), 0.006 + 0.010 * k, 0xFF5A80,
                (float) (1 - k * 0.70), 1);
            set(program, p, BAND, 1.6f, 0, 0, 0);
            draw(program, p, b);
        }
    }

    // ---- the sky ----

    /** The lit gate as painted for the sky. */
    private static final BakedTexture CARD = new BakedTexture(HalleyAddon.id("proxima_gate_sky"), 2048, 2048);
    /** The gate's solid parts alone, used as a mask behind the card. */
    private static final BakedTexture COVER = new BakedTexture(HalleyAddon.id("proxima_gate_sky_cover"), 1024, 1024);

    /** Reused between frames for the card's quads. */
    private static final ByteBufferBuilder CARD_BYTES = new ByteBufferBuilder(16384);

    /** Set while painting the card, so {@link #additive}/{@link #blended} keep its alpha. */
    private static boolean painting, coverOnly;

    /** A camera-centred box that the shader paints with the nebula and stars. */
    private static void backdrop(ShaderInstance program, Pass p, float nebula, float stars) {
        // Blending, the depth test and depth writes are all off, so the box paints the background
        // and never hides anything drawn after it.
        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        BufferBuilder b = begin(VertexFormat.Mode.QUADS);
        // A box 80 units across centred on the eye. It stays inside the film's far planes, which
        // are at least 200.
        double s = 40;
        int[][] faces = {
            {1, -1, -1, 1, 1, -1, 1, 1, 1, 1, -1, 1}, {-1, -1, 1, -1, 1, 1, -1, 1, -1, -1, -1, -1},
            {-1, 1, -1, -1, 1, 1, 1, 1, 1, 1, 1, -1}, {-1, -1, 1, -1, -1, -1, 1, -1, -1, 1, -1, 1},
            {1, -1, 1, 1, 1, 1, -1, 1, 1, -1, -1, 1}, {-1, -1, -1, -1, 1, -1, 1, 1, -1, 1, -1, -1},
        };
        // Each face row holds four corners of three ints each.
        for (int[] f : faces) for (int i = 0; i < 12; i += 3) {
            vertex(b, p.eye().add(f[i] * s, f[i + 1] * s, f[i + 2] * s), 0, 0, 0xFFFFFF, 1, UP);
        }
        set(program, p, BACKDROP, nebula, stars, (float) warp, 0);
        // Written after set(), so the backdrop gets the camera heading instead of SUN.
        program.safeGetUniform("SunDir").set((float) heading.x, (float) heading.y, (float) heading.z);
        draw(program, p, b);
    }

    /** A closed loop of points on a tilted, slowly turning ring. */
    private static Vec3[] ring(double radius, double ax, double ay, double az, double t) {
        // 241 points with the last equal to the first, which closes the loop for band().
        Vec3[] points = new Vec3[241];
        for (int i = 0; i <= 240; i++) {
            points[i] = ringPoint(radius, ax, ay, az, t, i / 240.0 * Math.PI * 2);
        }
        return points;
    }

    private static Vec3 ringPoint(double radius, double ax, double ay, double az, double t, double a) {
        Vec3 v = new Vec3(Math.cos(a) * radius, Math.sin(a) * radius, 0);
        // Tilts the flat circle by az, ay and ax in that order, then turns it about y at 0.03 rad
        // per second.
        v = v.zRot((float) az).yRot((float) ay).xRot((float) ax);
        return v.yRot((float) (t * 0.03));
    }

    private static Vec3[] circle(Vec3 centre, Vec3 u, Vec3 v, double radius, int n) {
        // n + 1 points, the last repeating the first, so the ribbon closes.
        Vec3[] points = new Vec3[n + 1];
        for (int i = 0; i <= n; i++) {
            double a = (double) i / n * Math.PI * 2;
            points[i] = centre.add(u.scale(Math.cos(a) * radius)).add(v.scale(Math.sin(a) * radius));
        }
        return points;
    }

    /** A camera-facing ribbon along {@code points}; v runs along it at {@code perUnit} per unit. */
    private static void band(BufferBuilder b, Pass p, Vec3[] points, double width, int rgb, float alpha, double perUnit) {
        // Nothing is emitted for a nearly invisible ribbon or for fewer than two points.
        if (alpha <= 0.002f || points.length < 2) return;
        Vec3 lastA = null, lastB = null;
        double along = 0;
        double lastAlong = 0;
        for (int i = 0; i < points.length; i++) {
            // A central difference for the tangent, one-sided at the two ends.
            Vec3 tangent = points[Math.min(i + 1, points.length - 1)].subtract(points[Math.max(i - 1, 0)]);
            // Perpendicular to both the tangent and the line to the eye, so the ribbon faces the
            // camera. When they are parallel, the pass's right vector stands in.
            Vec3 side = tangent.cross(p.eye().subtract(points[i]));
            if (side.lengthSqr() < 1.0e-18) side = p.right();
            side = side.normalize().scale(width * 0.5);
            // v accumulates arc length times perUnit, which lets the shader run patterns along the
            // ribbon.
            if (i > 0) along += points[i].distanceTo(points[i - 1]) * perUnit;
            Vec3 a = points[i].subtract(side), c = points[i].add(side);
            // Each quad joins the previous cross-section to this one; u is 0 on one edge and 1 on
            // the other.
            if (lastA != null) {
                vertex(b, lastA, 0, (float) lastAlong, rgb, alpha, UP);
                vertex(b, lastB, 1, (float) lastAlong, rgb, alpha, UP);
                vertex(b, c, 1, (float) along, rgb, alpha, UP);
                vertex(b, a, 0, (float) along, rgb, alpha, UP);
            }
            lastA = a;
            lastB = c;
            lastAlong = along;
        }
    }

    /** A camera-facing square of side {@code width}. */
    private static void glow(BufferBuilder b, Pass p, Vec3 centre, double width, int rgb, float alpha) {
        // Built from the pass's right and up vectors, so the square always faces the camera.
        if (alpha <= 0.002f) return;
        Vec3 r = p.right().scale(width * 0.5), u = p.up().scale(width * 0.5);
        vertex(b, centre.subtract(r).subtract(u), 0, 0, rgb, alpha, UP);
        vertex(b, centre.add(r).subtract(u), 1, 0, rgb, alpha, UP);
        vertex(b, centre.add(r).add(u), 1, 1, rgb, alpha, UP);
        vertex(b, centre.subtract(r).add(u), 0, 1, rgb, alpha, UP);
    }

    /** A flat hexagon as six triangles; uv sits in the unit square around (0.5, 0.5). */
    private static void hexagon(BufferBuilder b, Vec3 centre, Vec3 u, Vec3 v, double radius, Vec3 n) {
        for (int i = 0; i < 6; i++) {
            double a0 = i / 6.0 * Math.PI * 2, a1 = (i + 1) / 6.0 * Math.PI * 2;
            // A fan of six triangles around the centre; the corners' uv sit on a circle of radius
            // 0.5 about (0.5, 0.5).
            vertex(b, centre, 0.5f, 0.5f, 0xFFFFFF, 1, n);
            vertex(b, centre.add(u.scale(Math.cos(a0) * radius)).add(v.scale(Math.sin(a0) * radius)),
                (float) (0.5 + 0.5 * Math.cos(a0)), (float) (0.5 + 0.5 * Math.sin(a0)), 0xFFFFFF, 1, n);
            vertex(b, centre.add(u.scale(Math.cos(a1) * radius)).add(v.scale(Math.sin(a1) * radius)),
                (float) (0.5 + 0.5 * Math.cos(a1)), (float) (0.5 + 0.5 * Math.sin(a1)), 0xFFFFFF, 1, n);
        }
    }

    private static VertexBuffer starMesh() {
        // Uploaded once and kept; the star uses no turn.
        if (starMesh == null) starMesh = upload(sphere(1.0, 64, 128, 0));
        return starMesh;
    }

    private static VertexBuffer earthMesh() {
        // Earth and clouds share EARTH_TURN so their textures line up.
        if (earthMesh == null) earthMesh = upload(sphere(1.0, 80, 160, EARTH_TURN));
        return earthMesh;
    }

    private static VertexBuffer cloudMesh() {
        if (cloudMesh == null) cloudMesh = upload(sphere(1.008, 80, 160, EARTH_TURN));
        return cloudMesh;
    }

    /** The atmosphere: a shell a little wider than the ground. */
    private static VertexBuffer airMesh() {
        // A coarser shell is enough for the atmosphere.
        if (airMesh == null) airMesh = upload(sphere(1.06, 48, 96, 0));
        return airMesh;
    }

    /** A UV sphere, turned by {@code turn} radians about the polar axis. */
    private static MeshData sphere(double radius, int rows, int columns, double turn) {
        BufferBuilder b = begin(VertexFormat.Mode.QUADS);
        // Rows × columns quads, each corner computed directly from its grid indices.
        for (int i = 0; i < rows; i++) for (int j = 0; j < columns; j++) {
            int[][] corners = {{i, j}, {i, j + 1}, {i + 1, j + 1}, {i + 1, j}};
            for (int[] c : corners) {
                double u = (double) c[1] / columns;
                double v = (double) c[0] / rows;
                double phi = u * Math.PI * 2;
                double theta = v * Math.PI;
                // v = 0 is the top pole (y = 1). The unit point doubles as the normal, turned
                // about y by turn.
                double x = -Math.cos(phi) * Math.sin(theta);
                double y = Math.cos(theta);
                double z = Math.sin(phi) * Math.sin(theta);
                Vec3 n = new Vec3(x * Math.cos(turn) + z * Math.sin(turn), y,
                    -x * Math.sin(turn) + z * Math.cos(turn));
                // u and v come from the grid's column and row fractions, so the texture wraps once
                // around.
                vertex(b, n.scale(radius), (float) u, (float) v, 0xFFFFFF, 1, n);
            }
        }
        return b.buildOrThrow();
    }

    private static VertexBuffer upload(MeshData mesh) {
        // Static usage: these meshes are built once and never re-uploaded.
        VertexBuffer buffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
        buffer.bind();
        buffer.upload(mesh);
        VertexBuffer.unbind();
        return buffer;
    }

    /** The GL ids of the Earth textures when they were last mipmapped. */
    private static final int[] mipmapped = {-1, -1};

    /** A sky gate pass held back until {@link #renderSkyLate}. */
    private record LateSky(Pass pass, Vec3 ground) {
    }

    /**
     * Set by renderSky when a shader pack is active and no card was painted; taken and cleared by
     * renderSkyLate.
     */
    private static LateSky late;

    /** The card painted this frame, or null when the gate is not in the sky. */
    @Nullable
    private static SkyCard skyCard;
    /**
     * Half-width of the card in model units, about 411.8 m at SKY_SCALE.
     */
    private static final double CARD_REACH = 2.0;

    public static void preload() {
        // Doing the mipmap work ahead of time keeps it out of the first film frame.
        textures();
    }

    /** Builds mipmaps and anisotropic filtering for the Earth textures whenever their ids change. */
    private static void textures() {
        ResourceLocation[] images = {EARTH_DAY, EARTH_DETAIL};
        for (int i = 0; i < images.length; i++) {
            AbstractTexture texture = Minecraft.getInstance().getTextureManager().getTexture(images[i]);
            int id = texture.getId();
            // A texture's id changes when it is reloaded, so a changed id rebuilds its mipmaps.
            if (mipmapped[i] == id) continue;
            mipmapped[i] = id;
            RenderSystem.bindTexture(id);
            // Allows mip levels 0 to 12 before generating them.
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LEVEL, 12);
            GL30.glGenerateMipmap(GL11.GL_TEXTURE_2D);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER,
                GL11.GL_LINEAR_MIPMAP_LINEAR);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER,
                GL11.GL_LINEAR);
            // Anisotropic filtering is set only when the extension is present.
            if (GL.getCapabilities().GL_EXT_texture_filter_anisotropic) {
                GL11.glTexParameterf(GL11.GL_TEXTURE_2D, EXTTextureFilterAnisotropic.GL_TEXTURE_MAX_ANISOTROPY_EXT, 8);
            }
        }
    }

    private static BufferBuilder begin(VertexFormat.Mode mode) {
        // Every batch in this class is built and drawn before the next begin.
        return Tesselator.getInstance().begin(mode, DefaultVertexFormat.POSITION_TEX_COLOR_NORMAL);
    }

    private static void vertex(BufferBuilder b, Vec3 at, float u, float v, int rgb, float alpha, Vec3 n) {
        // rgb is unpacked into three 8-bit channels, and alpha is clamped to [0, 1].
        b.addVertex((float) at.x, (float) at.y, (float) at.z)
            .setUv(u, v)
            .setColor(((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f, Mth.clamp(alpha, 0, 1))
            .setNormal((float) n.x, (float) n.y, (float) n.z);
    }

    private static void set(ShaderInstance program, Pass p, int mode, float a, float b, float c, float d) {
        // Rewrites every uniform for each batch, since the same program serves all modes and both
        // passes.
        program.safeGetUniform("Mode").set(mode);
        program.safeGetUniform("Time").set(p.time());
        program.safeGetUniform("CamPos").set((float) p.eye().x, (float) p.eye().y, (float) p.eye().z);
        program.safeGetUniform("SunDir").set((float) SUN.x, (float) SUN.y, (float) SUN.z);
        program.safeGetUniform("Param").set(a, b, c, d);
    }

    /** Uploads the builder's mesh into a reused dynamic buffer and draws it with the pass's matrices. */
    private static void draw(ShaderInstance program, Pass p, BufferBuilder b) {
        // build() gives null when nothing was added, such as when every glow was too faint, and
        // the draw is skipped.
        MeshData mesh = b.build();
        if (mesh == null) return;
        // One dynamic buffer, created on first use and refilled by every immediate batch.
        if (dynamic == null) dynamic = new VertexBuffer(VertexBuffer.Usage.DYNAMIC);
        dynamic.bind();
        dynamic.upload(mesh);
        dynamic.drawWithShader(p.view(), p.proj(), program);
        VertexBuffer.unbind();
    }

    private static void draw(ShaderInstance program, Pass p, VertexBuffer buffer) {
        buffer.bind();
        buffer.drawWithShader(p.view(), p.proj(), program);
        VertexBuffer.unbind();
    }

    private static void opaque() {
        // Solid parts write depth, so later additive and blended layers are hidden behind them.
        RenderSystem.disableBlend();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
    }

    private static void additive() {
        RenderSystem.enableBlend();
        // While painting the card, leave its alpha untouched.
        if (painting) {
            // While painting, colour adds and the destination's alpha is kept.
            RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE,
                GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE);
        } else {
            RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
        }
        RenderSystem.enableDepthTest();
        // Additive layers test against depth but don't write it, so overlapping glows all add up.
        RenderSystem.depthMask(false);
    }

    private static void blended() {
        RenderSystem.enableBlend();
        if (painting) {
            // While painting, alpha collects coverage with ONE / ONE_MINUS_SRC_ALPHA instead of
            // following the colour factors.
            RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        } else {
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        }
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
    }

    // ---- shared ----

    private static double smooth(double x) {
        // Smoothstep on a clamped input: smooth(0.25) = 0.156 and smooth(0.5) = 0.5.
        double k = clamp(x);
        return k * k * (3 - 2 * k);
    }

    private static double clamp(double x) {
        return Mth.clamp(x, 0, 1);
    }

    private static double lerp(double a, double b, double k) {
        return a + (b - a) * k;
    }

    /** Camera shake: a growing tremor while charging, plus a decaying jolt at each impact. */
    private static double shake(double t) {
        // POWER to FIRE is exactly 3 s, so the tremor rises from 0.25 to 1. The pulses add jolts
        // at POWER, FIRE, CATCH and LANDS, the largest at FIRE.
        double charging = t > POWER && t < FIRE ? 0.25 + 0.75 * Math.pow((t - POWER) / 3.0, 2.0) : 0;
        return 0.7 * charging + 0.5 * pulse(t, POWER, 0.2) + 2.2 * pulse(t, FIRE, 0.3) + 0.9 * pulse(t, CATCH, 0.25)
            + 1.3 * pulse(t, LANDS, 0.35);
    }

    /** 0 before {@code at}, then an exponential decay from 1. */
    private static double pulse(double t, double at, double decay) {
        // For example, pulse(FIRE + 0.35, FIRE, 0.35) = e⁻¹ ≈ 0.37.
        return t < at ? 0 : Math.exp(-(t - at) / decay);
    }

    private static Vec3 randomDirection(Random random) {
        // A point in the cube from −1 to 1 on each axis, normalized.
        return new Vec3(
            random.nextDouble() * 2 - 1,
            random.nextDouble() * 2 - 1,
            random.nextDouble() * 2 - 1
        ).normalize();
    }

    /**
     * Only static members are used, so no instances are made.
     */
    private ProximaCosmos() {
    }
}
