package dev.ss05.halley.world;

import dev.ss05.halley.HalleyAddon;
import dev.ss05.halley.compat.StarBridge;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * A round hole carved a few chunks a tick: each column inside the radius becomes air from its top
 * down to its floor, and the floor block becomes the surface.
 */
public final class Excavation {

    /** Carves whose strike ended before they finished. */
    private static final List<Excavation> LINGERING = new ArrayList<>();

    /** A chunk and its nearest distance to the centre. */
    record Chunk(int x, int z, double near) {

        /** The chunks that reach within {@code radius} of {@code centre}, nearest first. */
        static List<Chunk> around(Vec3 centre, double radius) {
            List<Chunk> chunks = new ArrayList<>();
            int x0 = (int) Math.floor((centre.x - radius) / 16), x1 = (int) Math.floor((centre.x + radius) / 16);
            int z0 = (int) Math.floor((centre.z - radius) / 16), z1 = (int) Math.floor((centre.z + radius) / 16);
            for (int cx = x0; cx <= x1; cx++) for (int cz = z0; cz <= z1; cz++) {
                double dx = Math.max(0, Math.max(cx * 16 - centre.x, centre.x - (cx * 16 + 16)));
                double dz = Math.max(0, Math.max(cz * 16 - centre.z, centre.z - (cz * 16 + 16)));
                double near = Math.hypot(dx, dz);
                if (near <= radius) chunks.add(new Chunk(cx, cz, near));
            }
            chunks.sort(Comparator.comparingDouble(Chunk::near));
            return chunks;
        }

        /**
         * Does {@code change} to up to {@code budget} loaded chunks within {@code reach}, nearest first,
         * and drops them from {@code pending}; chunks not loaded wait until they load.
         */
        static void work(List<Chunk> pending, ServerLevel level, int budget, double reach, Consumer<Chunk> change) {
            for (Iterator<Chunk> it = pending.iterator(); it.hasNext() && budget > 0; ) {
                Chunk chunk = it.next();
                // Nearest first, so every chunk after this one is out of reach too.
                if (chunk.near() > reach) break;
                if (!level.hasChunk(chunk.x(), chunk.z())) continue;
                change.accept(chunk);
                it.remove();
                budget--;
            }
        }
    }

    private final ServerLevel level;
    private final Vec3 centre;
    private final double radius;
    private final StarBridge.Floor floor;
    private final StarBridge.Surface surface;
    private final BlockPos spared;
    private final String name;
    private final int chunksPerTick;
    @Nullable
    private Runnable onDone;
    /** Chunks not carved yet, nearest first. */
    private final List<Chunk> pending;

    public Excavation(ServerLevel level, Vec3 centre, double radius, StarBridge.Floor floor, StarBridge.Surface surface,
                      BlockPos spared, String name, int chunksPerTick, @Nullable Runnable onDone) {
        this.level = level;
        this.centre = centre;
        this.radius = radius;
        this.floor = floor;
        this.surface = surface;
        this.spared = spared;
        this.name = name;
        this.chunksPerTick = chunksPerTick;
        this.onDone = onDone;
        this.pending = new ArrayList<>(Chunk.around(centre, radius));
    }

    public void tick() {
        Chunk.work(pending, level, chunksPerTick, Double.MAX_VALUE, this::carve);
        if (done() && onDone != null) {
            // Cleared first, so it runs once however often a finished carve is ticked.
            Runnable then = onDone;
            onDone = null;
            then.run();
        }
    }

    public boolean done() {
        return pending.isEmpty();
    }

    /** Goes on carving by itself, ticked by {@link #tickLingering()}, until done. */
    public void linger() {
        if (!LINGERING.contains(this)) LINGERING.add(this);
    }

    /** Called every server tick: a carve that throws is logged and dropped. */
    public static void tickLingering() {
        LINGERING.removeIf(carve -> {
            try {
                carve.tick();
                return carve.done();
            } catch (RuntimeException | LinkageError failed) {
                HalleyAddon.LOG.error("{} failed while carving and was dropped", carve.name, failed);
                return true;
            }
        });
    }

    /** Forgets every lingering carve (the server is stopping). */
    public static void clearLingering() {
        LINGERING.clear();
    }

    private void carve(Chunk chunk) {
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int x = chunk.x() * 16; x < chunk.x() * 16 + 16; x++) {
            for (int z = chunk.z() * 16; z < chunk.z() * 16 + 16; z++) {
                if (Math.hypot(x + 0.5 - centre.x, z + 0.5 - centre.z) > radius) continue;
                int bottom = floor.floor(x, z);
                if (bottom == Integer.MIN_VALUE) continue;
                int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
                for (int y = top; y > bottom; y--) {
                    at.set(x, y, z);
                    if (!spares(x, y, z) && !level.getBlockState(at).isAir())
                        level.setBlock(at, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
                if (spares(x, bottom, z)) continue;
                at.set(x, bottom, z);
                level.setBlock(at, surface.at(x, bottom, z, level.getBlockState(at)), Block.UPDATE_CLIENTS);
            }
        }
    }

    /** The spared position and the block above it: where the caster stands, feet and head. */
    private boolean spares(int x, int y, int z) {
        return x == spared.getX() && z == spared.getZ() && (y == spared.getY() || y == spared.getY() + 1);
    }
}
