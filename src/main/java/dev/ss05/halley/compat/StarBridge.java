package dev.ss05.halley.compat;

import dev.ss05.halley.world.Excavation;
import dev.ss05.halley.world.ProximaStrike;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The rules a strike shares with the other skills: who it may hurt, how it hurts, how the caster
 * is kept safe and how land is carved.
 */
public final class StarBridge {

    /** The floor of the carve in a column, or {@code Integer.MIN_VALUE} to leave the column alone. */
    @FunctionalInterface
    public interface Floor {
        int floor(int x, int z);
    }

    /** The block the carve leaves at the floor, given what was there. */
    @FunctionalInterface
    public interface Surface {
        BlockState at(int x, int y, int z, BlockState was);
    }

    private StarBridge() {}

    /** Renewed every 30 ticks, so 40 ticks leaves no gap between renewals. */
    public static void ward(ServerPlayer caster) {
        // Resistance V takes every hit to nothing.
        caster.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 40, 4));
        caster.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 40, 0));
    }

    /** The vaporising hit, credited to the attacker when there is one. */
    public static void hit(ServerLevel level, LivingEntity living, @Nullable ServerPlayer attacker, float damage) {
        living.hurt(new DamageSource(level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                .getOrThrow(ProximaStrike.FLARE), attacker, attacker), damage);
    }

    /** Whether the caster's strike may hurt this creature: never their allies, and players only with PvP on. */
    public static boolean affects(LivingEntity living, ServerPlayer caster) {
        if (living.isAlliedTo(caster)) return false;
        return !(living instanceof Player) || living == caster || caster.getServer().isPvpAllowed();
    }

    /**
     * Carves the columns within {@code radius} of {@code centre}, {@code chunksPerTick} chunks a tick,
     * never touching {@code spared} or the block above it; {@code onDone} (if any) runs once it is done.
     */
    public static Excavation excavate(ServerLevel level, Vec3 centre, double radius, Floor floor, Surface surface,
                                      BlockPos spared, String name, int chunksPerTick, @Nullable Runnable onDone) {
        return new Excavation(level, centre, radius, floor, surface, spared, name, chunksPerTick, onDone);
    }
}
