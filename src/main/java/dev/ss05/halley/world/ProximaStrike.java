package dev.ss05.halley.world;

import dev.ss05.halley.CastTuning;
import dev.ss05.halley.HalleyAddon;
import dev.ss05.halley.HalleyConfig;
import dev.ss05.halley.ProximaConfig;
import dev.ss05.halley.ProximaParams;
import dev.ss05.halley.ProximaPlan;
import dev.ss05.halley.compat.StarBridge;
import dev.ss05.halley.content.HalleyContent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * One Proxima strike as it plays out: the flash, the impact, the spreading wave,
 * the carved bowl and the radiation zone it leaves behind.
 */
public final class ProximaStrike {

    public static final ResourceKey<DamageType> FLARE = ResourceKey.create(Registries.DAMAGE_TYPE, HalleyAddon.id("proxima_flare"));
    public static final ResourceKey<DamageType> RADIATION = ResourceKey.create(Registries.DAMAGE_TYPE, HalleyAddon.id("proxima_radiation"));

    /** Land from strikes that ended before it finished. */
    private static final List<ProximaLand> LINGERING = new ArrayList<>();
    /** Worlds whose radiation zones have already thrown once. */
    private static final Set<ResourceKey<Level>> ZONES_FAILED = new HashSet<>();

    private final ServerLevel level;
    private final ProximaPlan plan;
    private final CastTuning cast;
    private final ProximaConfig.Tuning config = ProximaConfig.tuning();

    /** The position the excavation leaves alone. */
    private final BlockPos spared;

    @Nullable
    private Excavation bowl;
    @Nullable
    private ProximaLand land;

    /** Distance the wave has already reached; negative until the impact. */
    private double waveHit = -1;
    /** Entities the impact or the wave has already hit. */
    private final Set<UUID> struck = new HashSet<>();
    /** Game time of the impact: drops newer than it are not removed. */
    private long impactAt = Long.MAX_VALUE;

    public ProximaStrike(ServerLevel level, ProximaPlan plan, @Nullable ServerPlayer caster, CastTuning cast) {
        this.level = level;
        this.plan = plan;
        this.cast = cast;
        //With a caster, spare where they stand; without one, a point well outside the scorch radius.
        this.spared = caster != null ? caster.blockPosition()
                : BlockPos.containing(plan.target.add(plan.params.scorchRadius() + 64, 0, 0));
    }

    public ProximaPlan plan() {
        return plan;
    }

    /**
     * One tick of the strike, {@code t} ticks in.
     */
    public void tick(int t, @Nullable ServerPlayer caster) {
        //Renew the caster's ward every 30 ticks through the strike.
        if (caster != null && t >= 345 && t <= 570 && t % 30 == 0)
            StarBridge.ward(caster);

        ProximaParams params = plan.params;

        if (t == 350 && params.burns()) {
            flash(caster);
            if (!params.cme() && config.carveTerrain() && config.flaresBurnPlants()) land = new ProximaLand(level, plan, true);
        }

        if (t == ProximaPlan.IMPACT && params.cme()) impact(caster);

        if (bowl != null && !bowl.done()) bowl.tick();

        // waveHit stays at -1 until impact() sets it to 0, so no wave damage happens before the
        // impact.
        double wave = plan.waveRadius(t);
        if (waveHit >= 0 && wave > waveHit) {
            wave(waveHit, wave, caster);
            waveHit = wave;
        }
        // Land burned by a flash alone has no wave to wait for, so it may work at any distance.
        if (land != null) land.tick(params.cme() ? wave : Double.MAX_VALUE);
    }

    public boolean worldDone() {
        if (!plan.params.cme()) return land == null || land.loadedDone();
        // A CME strike is done only when the wave has reached its full extent and the loaded land
        // has finished.
        return waveHit >= plan.waveReach() && (land == null || land.loadedDone());
    }

    /**
     * The strike ended: let an unfinished bowl finish on its own and keep ticking unfinished land.
     */
    public void end() {
        if (bowl != null && !bowl.done()) bowl.linger();
        // Static, so this land outlives the strike and is ticked by tickLingering until finished,
        // thrown away on error, or cleared.
        if (land != null && !land.finished()) LINGERING.add(land);
    }

    /**
     * Called every server tick: ticks the saved radiation zones once a second and the land left by past strikes.
     */
    public static void tickLingering(MinecraftServer server) {
        if (server.getTickCount() % 20 == 0) for (ServerLevel level : server.getAllLevels()) {
            try {
                // Each level is tried on its own, so one failing dimension does not stop the zones
                // of the others.
                Zones.of(level).tick(level);
            } catch (RuntimeException | LinkageError failed) {
                //Logged once per dimension; the zones themselves stay saved.
                if (ZONES_FAILED.add(level.dimension())) HalleyAddon.LOG.error(
                        "Proxima's radiation zones in {} failed; they stay but don't hurt", level.dimension().location(), failed);
            }
        }

        //A land that throws is logged and dropped.
        LINGERING.removeIf(land -> {
            try {
                land.tick(Double.MAX_VALUE);
                return land.finished();
            } catch (RuntimeException | LinkageError failed) {
                HalleyAddon.LOG.error("A past flare's leftover land failed and was dropped", failed);
                return true;
            }
        });
    }

    /**
     * Forgets all lingering land.
     */
    public static void clearLingering() {
        LINGERING.clear();
    }

    /**
     * One line per radiation zone in the level: position, width and time left.
     */
    public static List<String> zoneLines(ServerLevel level) {
        List<String> lines = new ArrayList<>();
        long now = level.getGameTime();
        for (Zones.Zone zone : Zones.of(level).zones) {
            String left = zone.until() == Long.MAX_VALUE ? "permanent"
                    : Math.max(0, (zone.until() - now) / 20) + " s left";
            lines.add(String.format(Locale.ROOT, "%d %d %d, %d blocks wide, %s",
                    (int) Math.floor(zone.centre().x), (int) Math.floor(zone.centre().y), (int) Math.floor(zone.centre().z),
                    (int) Math.round(zone.radius() * 2), left));
        }
        return lines;
    }

    /** Removes every zone in the level and returns how many there were. */
    public static int clearZones(ServerLevel level) {
        Zones zones = Zones.of(level);
        int count = zones.zones.size();
        if (count > 0) {
            zones.zones.clear();
            // Marked dirty only when something was removed, so an empty clear doesn't force a
            // save.
            zones.setDirty();
        }
        return count;
    }

    /**
     * Standing radiation zones, saved with the world.
     */
    private static final class Zones extends SavedData {

        private static final String NAME = "shooting_star_addition_proxima_zones";

        private record Zone(Vec3 centre, double radius, long from, long until) {
        }

        private final List<Zone> zones = new ArrayList<>();

        static Zones of(ServerLevel level) {
            return level.getDataStorage().computeIfAbsent(
                    new SavedData.Factory<>(Zones::new, Zones::load, null), NAME);
        }

        void add(Vec3 centre, double radius, long from, long until) {
            zones.add(new Zone(centre, radius, from, until));
            setDirty();
        }

        void tick(ServerLevel level) {
            if (zones.isEmpty()) return;
            long now = level.getGameTime();
            // Strictly after until, so a zone still hurts on its last tick.
            if (zones.removeIf(zone -> now > zone.until())) setDirty();

            double damage = ProximaConfig.tuning().radiationDamage();
            for (Zone zone : zones) {
                //Damage fades toward the rim and with the zone's age.
                double left = 1.0 - (double) (now - zone.from()) / Math.max(1, zone.until() - zone.from());
                Vec3 c = zone.centre();
                // The box is only a coarse search. Inclusion is decided by horizontal distance,
                // from 16 below to 24 above the centre.
                AABB box = new AABB(c.x - zone.radius(), c.y - 16, c.z - zone.radius(), c.x + zone.radius(), c.y + 24, c.z + zone.radius());
                for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, box)) {
                    double d = Math.hypot(living.getX() - c.x, living.getZ() - c.z);
                    if (d > zone.radius()) continue;
                    if (living instanceof Player player && (player.isCreative() || player.isSpectator())) continue;
                    float hurt = (float) (damage * (0.17 + 0.83 * left * (1.0 - d / zone.radius())));
                    // A radiationDamage of zero or less yields no hurt call.
                    if (hurt > 0) living.hurt(new DamageSource(level.registryAccess()
                            .lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(RADIATION)), hurt);
                    // Given every second for 60 ticks, so weakness lasts while the entity stays
                    // inside, even when the damage is zero.
                    living.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 60, 0));
                }
            }
        }

        private static Zones load(CompoundTag tag, HolderLookup.Provider registries) {
            Zones zones = new Zones();
            for (Tag entry : tag.getList("zones", Tag.TAG_COMPOUND)) {
                CompoundTag z = (CompoundTag) entry;
                zones.zones.add(new Zone(new Vec3(z.getDouble("x"), z.getDouble("y"), z.getDouble("z")),
                        z.getDouble("radius"), z.getLong("from"), z.getLong("until")));
            }
            return zones;
        }

        @Override
        public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
            ListTag list = new ListTag();
            for (Zone zone : zones) {
                CompoundTag z = new CompoundTag();
                z.putDouble("x", zone.centre().x);
                z.putDouble("y", zone.centre().y);
                z.putDouble("z", zone.centre().z);
                z.putDouble("radius", zone.radius());
                z.putLong("from", zone.from());
                z.putLong("until", zone.until());
                list.add(z);
            }
            tag.put("zones", list);
            return tag;
        }
    }

    // ---------------------------------------------------------------- the fall

    /**
     * The flash: sets fire to and hurts everything unsheltered within reach.
     */
    private void flash(@Nullable ServerPlayer caster) {
        // The flash reaches 25% past scorchRadius. At half that reach, k = 0.5 gives 5.5 s of fire
        // and 5 damage before the cap.
        double reach = plan.params.scorchRadius() * 1.25;
        for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, around(reach))) {
            double d = plan.horizontal(living.getX(), living.getZ());
            if (d > reach || immune(living, caster) || sheltered(living)) continue;
            double k = 1 - d / reach;
            living.igniteForSeconds((float) (3 + 5 * k));
            // The caster is never credited for hurting themselves.
            living.hurt(flare(living == caster ? null : caster), cast.cap((float) (2 + 6 * k)));
        }
    }

    /**
     * Age test. An item or orb whose tickCount is at most now - impactAt + 1 appeared no earlier
     * than the impact tick, so it is a drop from something this strike killed and is kept. For
     * example, with the impact at 1000 and now 1000, only entities of age 0 or 1 count. Before any
     * impact, impactAt is Long.MAX_VALUE, the bound is hugely negative, and nothing counts.
     */
    private boolean droppedSinceImpact(Entity entity) {
        //tickCount is the entity's age: items and orbs no older than the impact were dropped by it.
        return (entity instanceof ItemEntity || entity instanceof ExperienceOrb)
                && entity.tickCount <= level.getGameTime() - impactAt + 1;
    }

    /**
     * The impact: everything inside the bowl is vaporised, the wave starts, the radiation zone is laid
     * and, if allowed, the bowl is carved.
     */
    private void impact(@Nullable ServerPlayer caster) {
        impactAt = level.getGameTime();
        double bowl = plan.params.bowlRadius();

        for (Entity entity : level.getEntities((Entity) null, around(bowl), Entity::isAlive)) {
            if (plan.horizontal(entity.getX(), entity.getZ()) >= bowl) continue;
            // Recorded so that the wave starting this tick doesn't hit these entities again.
            struck.add(entity.getUUID());
            vaporise(entity, caster);
        }

        waveHit = 0;

        long now = level.getGameTime();
        int radiation = plan.params.radiationTicks();
        // A radiationTicks of -1 means a permanent zone, and 0 means no zone. The zone spans 1.3
        // times the bowl radius.
        if (radiation != 0) Zones.of(level).add(plan.target, bowl * 1.3, now,
                radiation == -1 ? Long.MAX_VALUE : now + radiation);

        if (!config.carveTerrain()) return;

        int minY = level.getMinBuildHeight();
        // The carve extends 3 blocks past the bowl radius, leaving the spared position untouched.
        this.bowl = StarBridge.excavate(level, plan.target, bowl + 3, (x, z) -> bowlFloor(x, z, minY),
                (x, y, z, was) -> bowlSurface(x, y, z), spared,
                "SA-04 Proxima bowl", HalleyConfig.chunksPerTick(), null);
        land = new ProximaLand(level, plan, false);
    }

    private void wave(double from, double to, @Nullable ServerPlayer caster) {
        double bowl = plan.params.bowlRadius();
        double charred = plan.params.charRadius();
        double reach = plan.params.scorchRadius();

        for (Entity entity : level.getEntities((Entity) null, around(Math.min(to, reach)), Entity::isAlive)) {
            double d = plan.horizontal(entity.getX(), entity.getZ());
            // Skips ground the wave covered on an earlier tick. Anything inside the bowl is always
            // checked, so a newcomer there is vaporised, though only once per UUID.
            if (d > to || d > reach || d <= from && d >= bowl) continue;
            if (!struck.add(entity.getUUID())) continue;
            if (d < bowl) {
                vaporise(entity, caster);
                continue;
            }

            //Cover spares living entities the knockback and the damage.
            boolean shelt = entity instanceof LivingEntity living && sheltered(living);

            // Strength falls from 1 at the bowl rim to 0 at charRadius, then from 0.4 to 0 at
            // scorchRadius. Math.max(1, …) stops a division by zero when two radii are equal. For
            // example, with bowl 10 and char 30, d = 20 gives k = 0.5 and heavy damage 32 before
            // the cap.
            double k = d < charred
                    ? 1 - (d - bowl) / Math.max(1, charred - bowl)
                    : 0.4 * (1 - (d - charred) / Math.max(1, reach - charred));
            knock(entity, caster, k, shelt);

            if (entity instanceof LivingEntity living && !shelt && !immune(living, caster)) {
                boolean heavy = d < charred;
                living.hurt(flare(living == caster ? null : caster), cast.cap(heavy
                        ? (float) (12 + 40 * k)
                        : (float) (3 + 12 * k)));
                if (heavy) living.igniteForSeconds((float) (4 + 6 * k));
                else living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1));
            }
        }
    }

    private void vaporise(Entity entity, @Nullable ServerPlayer caster) {
        if (entity instanceof LivingEntity living) {
            if (!immune(living, caster)) StarBridge.hit(level, living, living == caster ? null : caster, cast.damage());
        } else if (!(entity instanceof Player) && entity.getPassengers().isEmpty()
                && (caster == null || entity != caster.getVehicle())
                && Protected.removable(entity) && !droppedSinceImpact(entity)) {
            entity.discard();
        }
    }

    private void knock(Entity entity, @Nullable ServerPlayer caster, double k, boolean sheltered) {
        if (sheltered || entity == caster) return;
        if (entity instanceof LivingEntity living && immune(living, caster)) return;
        // A player's push below is capped at 0.6, so dividing by 0.6 makes playerKnockback the
        // largest horizontal push a player can get.
        double scale = entity instanceof Player ? config.playerKnockback() / 0.6 : config.mobKnockback();
        if (scale <= 0) return;

        Vec3 away = new Vec3(entity.getX() - plan.target.x, 0, entity.getZ() - plan.target.z);
        // An entity exactly above the target has no outward direction, so it is pushed along +x.
        away = away.lengthSqr() < 1.0E-6 ? new Vec3(1, 0, 0) : away.normalize();
        double push = scale * (entity instanceof Player ? Math.min(0.6, 0.2 + 0.6 * k) : 1 + 3 * k);
        double lift = scale * (entity instanceof Player ? 0.25 : 0.4 + 0.8 * k);
        entity.setDeltaMovement(entity.getDeltaMovement().add(away.scale(push)).add(0, lift, 0));
        //Send the new velocity to the client.
        entity.hurtMarked = true;
    }

    /**
     * Creative and spectator players, and anyone the caster's strikes may not affect, are immune.
     */
    private static boolean immune(LivingEntity living, @Nullable ServerPlayer caster) {
        if (living instanceof Player player && (player.isCreative() || player.isSpectator())) return true;
        // Without a caster, only the game mode grants immunity. The caster is immune only in
        // creative or spectator mode.
        return living != caster && caster != null && !StarBridge.affects(living, caster);
    }

    /**
     * Are there at least `shelterBlocks` solid blocks between their eyes and the surface above?
     */
    private boolean sheltered(LivingEntity living) {
        BlockPos head = BlockPos.containing(living.getEyePosition());
        int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, head.getX(), head.getZ());
        int shelter = config.shelterBlocks();
        int solid = 0;
        BlockPos.MutableBlockPos at = head.mutable();
        // The count stops at the surface or once enough blocks are found. A shelterBlocks of 0
        // makes everyone sheltered.
        for (int y = head.getY() + 1; y < top && solid < shelter; y++) {
            at.setY(y);
            if (level.getBlockState(at).isSolidRender(level, at)) solid++;
        }
        return solid >= shelter;
    }

    private AABB around(double reach) {
        Vec3 t = plan.target;
        // The vertical span is lopsided, at 48 below and 160 above the target. Horizontal reach is
        // checked separately by the callers.
        return new AABB(t.x - reach, t.y - 48, t.z - reach, t.x + reach, t.y + 160, t.z + reach);
    }

    /**
     * Flare damage, credited to the attacker if there is one.
     */
    private DamageSource flare(@Nullable Entity attacker) {
        return new DamageSource(level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(FLARE), attacker, attacker);
    }

    // -------------------------------------------------------------- the bowl

    /**
     * The bowl's floor height in a column, or `MIN_VALUE` where nothing is carved.
     */
    private int bowlFloor(int x, int z, int minY) {
        double depth = plan.bowlDepth(plan.horizontal(x + 0.5, z + 0.5) / plan.edge(x + 0.5, z + 0.5));
        // A depth under half a block would round to 0, so such columns are left alone, as are
        // columns in unloaded chunks.
        if (depth < 0.5 || !level.hasChunk(x >> 4, z >> 4)) return Integer.MIN_VALUE;
        int ground = groundAt(level, x, z);
        // Columns standing at the bottom of the world are never carved.
        if (ground <= minY + 1) return Integer.MIN_VALUE; //Bedrock country.
        // The floor is set depth blocks below the ground at that column.
        return ground - (int) Math.round(depth);
    }

    private BlockState bowlSurface(int x, int y, int z) {
        float n = plan.noise(x, y, z);
        double k = plan.horizontal(x + 0.5, z + 0.5) / plan.params.bowlRadius();

        //Magma veins everywhere, solar residue only in the inner bowl, glass and obsidian inside, obsidian and blackstone on the wall.
        if (n < 0.12f) return Blocks.MAGMA_BLOCK.defaultBlockState();
        // Between 0.12 and 0.145 the residue appears only within 85% of the bowl radius and when
        // enabled. Otherwise the column falls through to the plain layers.
        if (n < 0.145f && k < 0.85 && config.solarResidue()) return HalleyContent.SOLAR_RESIDUE.get().defaultBlockState();
        if (k < 0.55) return n < 0.6f ? Blocks.TINTED_GLASS.defaultBlockState() : Blocks.OBSIDIAN.defaultBlockState();
        return n < 0.5f ? Blocks.OBSIDIAN.defaultBlockState() : Blocks.BLACKSTONE.defaultBlockState();
    }

    /**
     * The first block below the top that isn't a log, leaves, replaceable or air, looking at most 40 blocks down.
     */
    static int groundAt(ServerLevel level, int x, int z) {
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos(x, top, z);
        // Stops after 40 steps or at the world floor.
        for (int i = 0; i < 40 && at.getY() > level.getMinBuildHeight(); i++) {
            BlockState state = level.getBlockState(at);
            if (state.is(BlockTags.LOGS) || state.is(BlockTags.LEAVES) || state.is(BlockTags.REPLACEABLE) || state.isAir()) at.move(0, -1, 0);
            else return at.getY();
        }
        // If only logs, leaves, replaceable blocks or air were found, the original top is
        // returned, not the lowest point reached.
        return top;
    }
}
