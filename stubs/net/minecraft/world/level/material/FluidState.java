// Stand-in for Minecraft 1.21.1's FluidState (plain, for running the mod here): a block holds a fluid or not.
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(true);
    public static final FluidState WATER = new FluidState(false);

    private final boolean empty;

    private FluidState(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() { return empty; }
}
