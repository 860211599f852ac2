// Stand-in for Minecraft 1.21.1's Blocks (plain, for running the mod here): the few blocks the mod and the example use.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    public static final Block AIR = register("air", Properties.of().air().noCollission().noOcclusion(), BlockTags.REPLACEABLE);
    public static final Block STONE = register("stone", Properties.of().strength(1.5f));
    public static final Block DIRT = register("dirt", Properties.of().strength(0.5f));
    public static final Block GRASS_BLOCK = register("grass_block", Properties.of().strength(0.6f));
    public static final Block COARSE_DIRT = register("coarse_dirt", Properties.of().strength(0.5f));
    public static final Block FARMLAND = register("farmland", Properties.of().strength(0.6f).noOcclusion());
    public static final Block BEDROCK = register("bedrock", Properties.of().strength(-1f));
    public static final Block OAK_LOG = register("oak_log", Properties.of().strength(2f), BlockTags.LOGS);
    public static final Block OAK_LEAVES = register("oak_leaves", Properties.of().strength(0.2f).noOcclusion(), BlockTags.LEAVES);
    public static final Block SHORT_GRASS = register("short_grass", Properties.of().noCollission().noOcclusion(), BlockTags.REPLACEABLE);
    public static final Block POPPY = register("poppy", Properties.of().noCollission().noOcclusion(), BlockTags.FLOWERS);
    public static final Block WHEAT = register("wheat", Properties.of().noCollission().noOcclusion(), BlockTags.CROPS);
    public static final Block SNOW = register("snow", Properties.of().strength(0.1f).noCollission().noOcclusion(), BlockTags.REPLACEABLE);
    public static final Block WATER = register("water", Properties.of().strength(100f).noCollission().noOcclusion().liquid(), BlockTags.REPLACEABLE);
    public static final Block GLASS = register("glass", Properties.of().strength(0.3f).noOcclusion());
    public static final Block TINTED_GLASS = register("tinted_glass", Properties.of().strength(0.3f).noOcclusion());
    public static final Block OBSIDIAN = register("obsidian", Properties.of().strength(50f));
    public static final Block MAGMA_BLOCK = register("magma_block", Properties.of().strength(0.5f).lightLevel(state -> 3));
    public static final Block BLACKSTONE = register("blackstone", Properties.of().strength(1.5f));
    public static final Block BASALT = register("basalt", Properties.of().strength(1.25f));

    private Blocks() {}

    @SafeVarargs
    private static Block register(String name, Properties properties, TagKey<Block>... tags) {
        // Blocks made here are not registered, unlike the game's, which go into the block
        // registry.
        Block block = new Block(properties);
        block.name = "minecraft:" + name;
        // A block holds only the tags listed here, not the game's data-pack tags, so oak logs, for
        // example, are only in logs.
        block.tags.addAll(List.of(tags));
        return block;
    }
}
