// Stand-in for Minecraft 1.21.1's BlockState (plain, for running the mod here): one state per block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() { return block; }

    private BlockBehaviour.Properties props() { return ((BlockBehaviour) block).properties; }

    public boolean is(Block block) { return this.block == block; }

    public boolean is(TagKey<Block> tag) { return block.isIn(tag); }

    public boolean isAir() { return props().air; }

    /** A full opaque cube: not glass, leaves, plants, snow layers, water or air. */
    public boolean isSolidRender(BlockGetter level, BlockPos pos) {
        return props().occlusion && props().collision && !props().air;
    }

    public boolean blocksMotion() { return props().collision; }

    public FluidState getFluidState() { return props().liquid ? FluidState.WATER : FluidState.EMPTY; }

    public int getLightEmission() { return props().light.applyAsInt(this); }

    @Override
    public String toString() { return block.toString(); }
}
