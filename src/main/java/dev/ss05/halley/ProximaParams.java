package dev.ss05.halley;

/**
 * One strike's sizes, taken from the {@link ProximaConfig.Tuning} when it starts.
 *
 * @param radiationTicks how long the zone lasts: 0 = no zone, -1 = permanent
 * @param cme            the impact, the wave and the bowl
 * @param burns          the flash
 * @param natural        a random flare: nobody cast it
 */
public record ProximaParams(double bowlRadius, double charRadius, double scorchRadius, double bowlDepth,
                            int radiationTicks, boolean cme, boolean burns, boolean natural) {

    /** A cast: the whole strike, sized by the remote's power. */
    public static ProximaParams cast(ProximaConfig.Tuning tuning, float power) {
        return of(tuning, power, true, true, false);
    }

    /** A random flare at power 1: minor only lights the sky, major burns, a cataclysm is the whole strike. */
    public static ProximaParams flare(ProximaConfig.Tuning tuning, ProximaConfig.FlareTier tier) {
        return of(tuning, 1, tier == ProximaConfig.FlareTier.CATACLYSM, tier != ProximaConfig.FlareTier.MINOR, true);
    }

    private static ProximaParams of(ProximaConfig.Tuning tuning, float power, boolean cme, boolean burns, boolean natural) {
        // No minutes means no zone even when permanent is on: permanent only stops a zone fading.
        int radiation = tuning.radiationMinutes() == 0 ? 0
                : tuning.permanentRadiation() ? -1
                : Math.max(1, (int) Math.round(tuning.radiationMinutes() * 1200.0 * power));
        return new ProximaParams(tuning.bowlRadius() * power, tuning.charRadius() * power, tuning.scorchRadius() * power,
                tuning.bowlDepth() * Math.sqrt(power), radiation, cme, burns, natural);
    }
}
