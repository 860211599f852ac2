// Stand-in for Minecraft 1.21.1's MobEffects (plain, for running the mod here).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    /**
     * These are unregistered direct holders here; the game's are registry references.
     */
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = Holder.direct(new MobEffect("slowness"));
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = Holder.direct(new MobEffect("resistance"));
    public static final Holder<MobEffect> FIRE_RESISTANCE = Holder.direct(new MobEffect("fire_resistance"));
    public static final Holder<MobEffect> WEAKNESS = Holder.direct(new MobEffect("weakness"));

    private MobEffects() {}
}
