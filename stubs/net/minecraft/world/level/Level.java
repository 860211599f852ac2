// Stand-in for Minecraft 1.21.1's Level (plain, for running the mod here): a block store in 16x16 chunks and an entity list.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    private static final int MIN_Y = -64;
    private static final int HEIGHT = 384;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();

    private final ResourceKey<Level> dimension;
    private final RegistryAccess registries;
    private final Map<Long, Chunk> chunks;
    private final List<Entity> entities;
    protected long gameTime;

    /** A 16x16 column of the world: sections of 16x16x16 blocks, made when something is put in them. */
    private static final class Chunk {
        final BlockState[][] sections = new BlockState[HEIGHT / 16][];
        boolean loaded = true;
    }

    protected Level(ResourceKey<Level> dimension, RegistryAccess registries, boolean clientSide) {
        this.dimension = dimension;
        this.registries = registries;
        this.isClientSide = clientSide;
        this.chunks = new HashMap<>();
        this.entities = new ArrayList<>();
    }

    /** A view of another level: the same blocks and entities (the client's copy of the server's world). */
    protected Level(Level shared, boolean clientSide) {
        this.dimension = shared.dimension;
        this.registries = shared.registries;
        this.isClientSide = clientSide;
        this.chunks = shared.chunks;
        this.entities = shared.entities;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public RegistryAccess registryAccess() { return registries; }

    public RandomSource getRandom() { return random; }

    public long getGameTime() { return gameTime; }

    public int getMinBuildHeight() { return MIN_Y; }

    public int getMaxBuildHeight() { return MIN_Y + HEIGHT; }

    public abstract List<? extends Player> players();

    // ---------------------------------------------------------------- blocks

    private static long chunkKey(int cx, int cz) {
        return ((long) cx << 32) ^ (cz & 0xffffffffL);
    }

    /** Whether the chunk is loaded. */
    public boolean hasChunk(int cx, int cz) {
        Chunk chunk = chunks.get(chunkKey(cx, cz));
        return chunk != null && chunk.loaded;
    }

    /** Stand-in: loads a chunk (an empty one if it never held anything). */
    public void loadChunk(int cx, int cz) {
        chunks.computeIfAbsent(chunkKey(cx, cz), k -> new Chunk()).loaded = true;
    }

    /** Stand-in: unloads a chunk; its blocks are kept for when it loads again. */
    public void unloadChunk(int cx, int cz) {
        Chunk chunk = chunks.get(chunkKey(cx, cz));
        if (chunk != null) chunk.loaded = false;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        int y = pos.getY() - MIN_Y;
        Chunk chunk = chunks.get(chunkKey(pos.getX() >> 4, pos.getZ() >> 4));
        if (chunk == null || y < 0 || y >= HEIGHT) return Blocks.AIR.defaultBlockState();
        BlockState[] section = chunk.sections[y >> 4];
        BlockState state = section == null ? null : section[index(pos.getX(), y, pos.getZ())];
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /** Puts the block in (a chunk never seen before is made, loaded); flags are accepted and not needed here. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        int y = pos.getY() - MIN_Y;
        if (y < 0 || y >= HEIGHT) return false;
        Chunk chunk = chunks.computeIfAbsent(chunkKey(pos.getX() >> 4, pos.getZ() >> 4), k -> new Chunk());
        if (chunk.sections[y >> 4] == null) {
            if (state.isAir()) return true;
            chunk.sections[y >> 4] = new BlockState[16 * 16 * 16];
        }
        chunk.sections[y >> 4][index(pos.getX(), y, pos.getZ())] = state;
        return true;
    }

    private static int index(int x, int y, int z) {
        return ((y & 15) << 8) | ((z & 15) << 4) | (x & 15);
    }

    /** One above the top block of the column that counts for this heightmap; the world's bottom in unloaded chunks. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        Chunk chunk = chunks.get(chunkKey(x >> 4, z >> 4));
        if (chunk == null || !chunk.loaded) return MIN_Y;
        for (int s = chunk.sections.length - 1; s >= 0; s--) {
            BlockState[] section = chunk.sections[s];
            if (section == null) continue;
            for (int y = 15; y >= 0; y--) {
                BlockState state = section[index(x, y, z)];
                if (state != null && type.isOpaque().test(state)) return MIN_Y + s * 16 + y + 1;
            }
        }
        return MIN_Y;
    }

    // -------------------------------------------------------------- entities

    public boolean addFreshEntity(Entity entity) {
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    /** Entities whose box meets {@code box}, other than {@code except}, that pass {@code filter}. */
    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities)
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && filter.test(entity))
                found.add(entity);
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities)
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box)
                    && filter.test(type.cast(entity)))
                found.add(type.cast(entity));
        return found;
    }

    /** Stand-in: every entity in the level, removed ones until the next tick drops them. */
    public List<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    /** Ticks every entity once (those added meanwhile wait for the next tick) and drops the removed. */
    protected void tickEntities() {
        for (Entity entity : List.copyOf(entities)) if (!entity.isRemoved()) entity.tick();
        entities.removeIf(Entity::isRemoved);
    }
}
