package dev.ss05.halley;

/**
 * How hard one strike hits, from the power it was cast at (a random flare is power 1).
 */
public record CastTuning(float power) {

    /** Damage of the vaporising hit at power 1: through full enchanted armour it still kills a player. */
    private static final float VAPORISE = 200;

    public float damage() {
        return VAPORISE * power;
    }

    /** Any other hit of the strike is never harder than the vaporising one. */
    public float cap(float hit) {
        return Math.min(hit, damage());
    }
}
