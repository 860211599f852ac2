// Stand-in for Minecraft 1.21.1's Player (plain, for running the mod here).
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    protected GameType gameMode = GameType.SURVIVAL;

    protected Player(Level level, UUID uuid, String name) {
        super(EntityType.PLAYER, level);
        setUUID(uuid);
        this.name = name;
    }

    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    /** Creative and spectator players take no damage. */
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Here every source is blocked; the game still lets some, such as void damage, hurt
        // creative players.
        return isCreative() || isSpectator();
    }

    @Override
    public Component getName() { return Component.literal(name); }
}
