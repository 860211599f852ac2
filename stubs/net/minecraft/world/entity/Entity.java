// Stand-in for Minecraft 1.21.1's Entity (plain, for running the mod here): position, motion, age, fire and riding, no physics.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    /** Set when the velocity changed and must be sent to the client. */
    public boolean hurtMarked;
    /** Ticks lived. */
    public int tickCount;
    private boolean removed;
    private int remainingFireTicks;
    @Nullable
    private Component customName;
    @Nullable
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable
    private String team;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    /** One tick: older, and the fire burns down. */
    public void tick() {
        tickCount++;
        // Fire here only counts down; the game's burning entities also take fire damage once a
        // second.
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    // ---------------------------------------------------------------- place

    public Vec3 position() { return position; }

    public double getX() { return position().x; }
    public double getY() { return position().y; }
    public double getZ() { return position().z; }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public BlockPos blockPosition() { return BlockPos.containing(position()); }

    public Vec3 getEyePosition() { return position().add(0, type.eyeHeight(), 0); }

    public AABB getBoundingBox() {
        Vec3 p = position();
        double r = type.width() / 2;
        return new AABB(p.x - r, p.y, p.z - r, p.x + r, p.y + type.height(), p.z + r);
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }

    // ----------------------------------------------------------------- life

    public boolean isAlive() { return !removed; }

    public boolean isRemoved() { return removed; }

    public void discard() { removed = true; }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) Math.floor(seconds * 20));
    }

    public int getRemainingFireTicks() { return remainingFireTicks; }

    public boolean isOnFire() { return remainingFireTicks > 0; }

    // --------------------------------------------------------------- riding

    public List<Entity> getPassengers() { return List.copyOf(passengers); }

    @Nullable
    public Entity getVehicle() { return vehicle; }

    /**
     * This always rides and returns true, unlike the game, which can refuse, for example when
     * already on that vehicle.
     */
    public boolean startRiding(Entity vehicle) {
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    // ------------------------------------------------------------ names, teams

    public boolean hasCustomName() { return customName != null; }

    public void setCustomName(@Nullable Component name) { customName = name; }

    public Component getName() { return customName != null ? customName : Component.literal(type.name()); }

    /**
     * This gives the plain name only; the game's display name adds team formatting and a hover
     * event.
     */
    public Component getDisplayName() { return getName(); }

    /** Stand-in: the team by name (null = none). */
    public void setTeam(@Nullable String team) { this.team = team; }

    /** On the same team. */
    public boolean isAlliedTo(Entity other) {
        // Teams are bare names here, unlike the game, which takes them from the scoreboard.
        return team != null && Objects.equals(team, other.team);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "', " + String.format(java.util.Locale.ROOT,
                "%.1f, %.1f, %.1f", getX(), getY(), getZ()) + (removed ? ", removed" : "") + "]";
    }
}
