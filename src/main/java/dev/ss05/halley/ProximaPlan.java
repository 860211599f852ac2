package dev.ss05.halley;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

/**
 * Where and how one strike falls: its sizes, its target, the side its caster stands on and the
 * seed that makes its ragged rim and its blocks the same on every side of the network.
 */
public final class ProximaPlan {

    /** The flash falls at 350 and the impact at 510; the wave starts with the impact. */
    public static final int IMPACT = 510;
    /** Blocks the wave travels a tick: 220 blocks (power 1) in 44 ticks, inside the caster's ward. */
    private static final double WAVE_SPEED = 5.0;
    /** The front when nobody cast it. */
    private static final Vec3 NO_CASTER = new Vec3(0, 0, 1);

    public final ProximaParams params;
    public final Vec3 target;
    private final Vec3 front;
    private final long seed;
    /** Phases of the rim's three waves, from the seed. */
    private final double p1, p2, p3;

    private ProximaPlan(ProximaParams params, Vec3 target, Vec3 front, long seed) {
        this.params = params;
        this.target = target;
        this.front = front;
        this.seed = seed;
        Random random = new Random(seed);
        this.p1 = random.nextDouble() * Math.PI * 2;
        this.p2 = random.nextDouble() * Math.PI * 2;
        this.p3 = random.nextDouble() * Math.PI * 2;
    }

    /**
     * A plan aimed at {@code target} by someone standing at {@code from} (null for a flare nobody cast).
     */
    public static ProximaPlan of(ProximaParams params, Vec3 target, @Nullable Vec3 from, long seed) {
        Vec3 toward = from == null ? null : from.subtract(target);
        // Standing on the target gives no direction either.
        Vec3 front = toward == null || toward.lengthSqr() < 1.0E-6 ? NO_CASTER : toward.normalize();
        return new ProximaPlan(params, target, front, seed);
    }

    /** How far the wave has gone at tick t: nothing before the impact, then out to its reach and held there. */
    public double waveRadius(int t) {
        if (t <= IMPACT) return 0;
        return Math.min(waveReach(), (t - IMPACT) * WAVE_SPEED);
    }

    public double waveReach() {
        return params.scorchRadius();
    }

    public double horizontal(double x, double z) {
        return Math.hypot(x - target.x, z - target.z);
    }

    /**
     * The bowl's rim in the direction of (x, z): from the bowl radius to 2.5 blocks past it, inside
     * the 3 blocks the carve reaches past the radius.
     */
    public double edge(double x, double z) {
        double a = Math.atan2(z - target.z, x - target.x);
        // Three waves round the rim whose weights sum to 1, so the wobble stays in -1..1.
        double wobble = 0.5 * Math.sin(3 * a + p1) + 0.3 * Math.sin(5 * a + p2) + 0.2 * Math.sin(11 * a + p3);
        return params.bowlRadius() + 1.25 * (1 + wobble);
    }

    /** Depth at k = distance / edge: full in the middle, shallowing to nothing at the rim. */
    public double bowlDepth(double k) {
        if (k >= 1) return 0;
        return params.bowlDepth() * (1 - k * k);
    }

    /** A repeatable 0..1 for this plan and this block. */
    public float noise(int x, int y, int z) {
        long h = seed ^ x * 0x9E3779B97F4A7C15L ^ y * 0xC2B2AE3D27D4EB4FL ^ z * 0x165667B19E3779F9L;
        // The SplitMix64 finaliser, so neighbouring blocks don't look alike.
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        h ^= h >>> 31;
        return (h >>> 40) / (float) (1 << 24);
    }

    /** A unit vector from the target toward the caster; the gate hangs on the far side. */
    public Vec3 frontDirection() {
        return front;
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeDouble(params.bowlRadius());
        buf.writeDouble(params.charRadius());
        buf.writeDouble(params.scorchRadius());
        buf.writeDouble(params.bowlDepth());
        buf.writeInt(params.radiationTicks());
        buf.writeBoolean(params.cme());
        buf.writeBoolean(params.burns());
        buf.writeBoolean(params.natural());
        buf.writeDouble(target.x);
        buf.writeDouble(target.y);
        buf.writeDouble(target.z);
        buf.writeDouble(front.x);
        buf.writeDouble(front.y);
        buf.writeDouble(front.z);
        buf.writeLong(seed);
    }

    /** Reads what {@link #write} wrote, in the same order. */
    public static ProximaPlan read(FriendlyByteBuf buf) {
        ProximaParams params = new ProximaParams(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readInt(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean());
        Vec3 target = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        Vec3 front = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        return new ProximaPlan(params, target, front, buf.readLong());
    }
}
