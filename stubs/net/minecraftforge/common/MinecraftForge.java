// Stand-in for Forge's MinecraftForge (plain, for running the mod here).
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    /** The game's event bus. */
    public static final IEventBus EVENT_BUS = IEventBus.create();

    private MinecraftForge() {}
}
