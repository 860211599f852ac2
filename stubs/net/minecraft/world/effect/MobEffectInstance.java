// Stand-in for Minecraft 1.21.1's MobEffectInstance (plain, for running the mod here).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() { return effect; }

    public int getDuration() { return duration; }

    public int getAmplifier() { return amplifier; }

    /** Stand-in: one tick less to run; returns what is left. */
    public int tickDown() { return --duration; }

    @Override
    public String toString() { return effect.value() + " x " + (amplifier + 1) + ", duration: " + duration; }
}
