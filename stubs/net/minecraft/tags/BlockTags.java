// Stand-in for Minecraft 1.21.1's BlockTags (plain, for running the mod here): which blocks are in them is said in Blocks.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> LOGS = create("logs");
    public static final TagKey<Block> LEAVES = create("leaves");
    public static final TagKey<Block> REPLACEABLE = create("replaceable");
    public static final TagKey<Block> FLOWERS = create("flowers");
    public static final TagKey<Block> CROPS = create("crops");

    private BlockTags() {}

    private static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name));
    }
}
