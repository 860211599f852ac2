// Stand-in for Minecraft 1.21.1's LivingEntity (plain, for running the mod here): health, effects, death and loot.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class LivingEntity extends Entity {
    private float health;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    @Nullable
    private DamageSource lastDamageSource;
    private int deathTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, net.minecraft.world.level.Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    public float getMaxHealth() { return getType().maxHealth(); }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Math.max(0, Math.min(getMaxHealth(), health)); }

    public boolean isDeadOrDying() { return health <= 0; }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0; }

    /** Whether this source can't hurt it at all. */
    public boolean isInvulnerableTo(DamageSource source) { return false; }

    /** Lowers health (Resistance takes 20% a level off); dies at 0. */
    public boolean hurt(DamageSource source, float amount) {
        if (isRemoved() || isDeadOrDying() || isInvulnerableTo(source)) return false;
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (resistance != null) amount *= Math.max(0, 1 - 0.2f * (resistance.getAmplifier() + 1));
        lastDamageSource = source;
        health = Math.max(0, health - amount);
        if (health <= 0) die(source);
        return true;
    }

    @Nullable
    public DamageSource getLastDamageSource() { return lastDamageSource; }

    /** Drops its loot where it stands, and experience when a player killed it. */
    public void die(DamageSource source) {
        EntityType<?> type = getType();
        if (type.loot() != null)
            level().addFreshEntity(new ItemEntity(level(), getX(), getY(), getZ(), new ItemStack(type.loot())));
        if (type.experience() > 0 && source.getEntity() instanceof Player)
            level().addFreshEntity(new ExperienceOrb(level(), getX(), getY(), getZ(), type.experience()));
    }

    // -------------------------------------------------------------- effects

    /** Records the effect unless a stronger or longer one of its kind is running. */
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old != null && (old.getAmplifier() > effect.getAmplifier()
                || old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration())) return false;
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }

    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }

    /** One tick: effects count down, and the dead are removed 20 ticks after dying (players stay). */
    @Override
    public void tick() {
        super.tick();
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); )
            if (it.next().tickDown() <= 0) it.remove();
        if (isDeadOrDying() && !(this instanceof Player) && ++deathTime >= 20) discard();
    }
}
