package dev.ss05.halley.content;

import dev.ss05.halley.HalleyAddon;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's own blocks.
 */
public final class HalleyContent {

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, HalleyAddon.MOD_ID);

    /** Left here and there in a Proxima bowl's glassy floor; it still glows with the star's light. */
    public static final RegistryObject<Block> SOLAR_RESIDUE = BLOCKS.register("solar_residue",
            () -> new Block(BlockBehaviour.Properties.of().strength(3.0f).lightLevel(state -> 12)));

    private HalleyContent() {}

    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
    }
}
