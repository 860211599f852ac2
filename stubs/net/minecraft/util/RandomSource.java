// Stand-in for Minecraft 1.21.1's RandomSource (plain, for running the mod here): java.util.Random underneath.
package net.minecraft.util;

import java.util.Random;

/**
 * Only five methods; the game's RandomSource also has nextBoolean, nextGaussian, fork and more.
 */
public interface RandomSource {
    int nextInt(int bound);
    float nextFloat();
    double nextDouble();
    long nextLong();
    void setSeed(long seed);

    static RandomSource create() {
        return create(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override public int nextInt(int bound) { return random.nextInt(bound); }
            @Override public float nextFloat() { return random.nextFloat(); }
            @Override public double nextDouble() { return random.nextDouble(); }
            @Override public long nextLong() { return random.nextLong(); }
            @Override public void setSeed(long seed) { random.setSeed(seed); }
        };
    }
}
