package dev.ss05.halley.world;

import dev.ss05.halley.HalleyConfig;
import dev.ss05.halley.ProximaPlan;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * The land round a strike, changed a few chunks a tick as the wave reaches it: inside the char
 * radius trunks char and the ground turns to blackstone and basalt; out to the scorch radius the
 * plants burn away and the topsoil scorches. A flash alone only burns the plants.
 * Only the ground and what stands on it change, never caves.
 */
public final class ProximaLand {

    private final ServerLevel level;
    private final ProximaPlan plan;
    private final boolean flashOnly;
    /** Chunks not changed yet, nearest first. */
    private final List<Excavation.Chunk> pending;

    public ProximaLand(ServerLevel level, ProximaPlan plan, boolean flashOnly) {
        this.level = level;
        this.plan = plan;
        this.flashOnly = flashOnly;
        this.pending = new ArrayList<>(Excavation.Chunk.around(plan.target, plan.params.scorchRadius()));
    }

    /** Changes up to the tick's budget of loaded chunks within {@code reach}; unloaded ones wait. */
    public void tick(double reach) {
        Excavation.Chunk.work(pending, level, HalleyConfig.chunksPerTick(), reach, this::change);
    }

    /** Every loaded chunk in range is done. */
    public boolean loadedDone() {
        for (Excavation.Chunk chunk : pending) if (level.hasChunk(chunk.x(), chunk.z())) return false;
        return true;
    }

    /** Every chunk in range is done, loaded or not. */
    public boolean finished() {
        return pending.isEmpty();
    }

    private void change(Excavation.Chunk chunk) {
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int x = chunk.x() * 16; x < chunk.x() * 16 + 16; x++)
            for (int z = chunk.z() * 16; z < chunk.z() * 16 + 16; z++) column(x, z, at);
    }

    private void column(int x, int z, BlockPos.MutableBlockPos at) {
        double d = plan.horizontal(x + 0.5, z + 0.5);
        if (d > plan.params.scorchRadius()) return;
        // Columns the bowl carves are the excavation's (the same test as the bowl's floor).
        if (!flashOnly && plan.bowlDepth(d / plan.edge(x + 0.5, z + 0.5)) >= 0.5) return;
        boolean charred = !flashOnly && d < plan.params.charRadius();

        int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
        int ground = ProximaStrike.groundAt(level, x, z);
        for (int y = top; y > ground; y--) {
            at.set(x, y, z);
            BlockState state = level.getBlockState(at);
            if (burns(state)) set(at, Blocks.AIR.defaultBlockState());
            else if (charred && state.is(BlockTags.LOGS)) set(at, Blocks.BASALT.defaultBlockState());
        }
        if (flashOnly) return;

        // Ground under water (groundAt looks through it) is a sea or river bed: left alone.
        at.set(x, ground + 1, z);
        if (!level.getBlockState(at).getFluidState().isEmpty()) return;
        at.set(x, ground, z);
        float n = plan.noise(x, ground, z);
        if (charred) {
            set(at, n < 0.6f ? Blocks.BLACKSTONE.defaultBlockState() : Blocks.BASALT.defaultBlockState());
            return;
        }
        // Scorched everywhere at the char line, in thinning patches out to the scorch radius.
        double out = (d - plan.params.charRadius()) / Math.max(1, plan.params.scorchRadius() - plan.params.charRadius());
        BlockState soil = level.getBlockState(at);
        if (n < 1.1 - 0.8 * out && (soil.is(Blocks.GRASS_BLOCK) || soil.is(Blocks.DIRT) || soil.is(Blocks.FARMLAND)))
            set(at, Blocks.COARSE_DIRT.defaultBlockState());
    }

    /** Leaves, grass, flowers, snow and crops; never water or what stands in it. */
    private static boolean burns(BlockState state) {
        return !state.isAir() && state.getFluidState().isEmpty() && (state.is(BlockTags.LEAVES)
                || state.is(BlockTags.REPLACEABLE) || state.is(BlockTags.FLOWERS) || state.is(BlockTags.CROPS));
    }

    private void set(BlockPos at, BlockState state) {
        // Clients only: burning a whole forest must not set off a neighbour update for every leaf.
        level.setBlock(at, state, Block.UPDATE_CLIENTS);
    }
}
