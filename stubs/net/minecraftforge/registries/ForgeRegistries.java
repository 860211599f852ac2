// Stand-in for Forge's ForgeRegistries (plain, for running the mod here).
package net.minecraftforge.registries;

import net.minecraft.world.level.block.Block;

public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new IForgeRegistry<>();

    private ForgeRegistries() {}
}
