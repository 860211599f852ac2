// Stand-in for Minecraft 1.21.1's DamageSource (plain, for running the mod here).
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable
    private final Entity direct;
    @Nullable
    private final Entity causing;

    public DamageSource(Holder<DamageType> type, @Nullable Entity direct, @Nullable Entity causing) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null);
    }

    public DamageType type() { return type.value(); }

    public boolean is(ResourceKey<DamageType> key) { return type.is(key); }

    /** Who is credited with the damage. */
    @Nullable
    public Entity getEntity() { return causing; }

    @Nullable
    public Entity getDirectEntity() { return direct; }

    public String getMsgId() { return type.value().msgId(); }

    /**
     * This text adds " by " and the causing entity after the message id, unlike Minecraft's, which
     * shows only the message id.
     */
    @Override
    public String toString() { return "DamageSource(" + getMsgId() + (causing != null ? " by " + causing : "") + ")"; }
}
