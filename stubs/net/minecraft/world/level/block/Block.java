// Stand-in for Minecraft 1.21.1's Block (plain, for running the mod here).
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;

    private final BlockState defaultState = new BlockState(this);
    /** Set by Blocks for the vanilla blocks; mod blocks keep none. */
    String name = "unnamed";
    final Set<TagKey<Block>> tags = new HashSet<>();

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public final BlockState defaultBlockState() { return defaultState; }

    /** Stand-in: tag membership, which the real game reads from data packs. */
    public boolean isIn(TagKey<Block> tag) { return tags.contains(tag); }

    @Override
    public String toString() { return "Block{" + name + "}"; }
}
