package dev.ss05.halley.net;

/**
 * The client's copy of the server's no-cooldown rules, as the server sent them on joining.
 */
public final class ServerSettings {
    private static boolean known;
    private static boolean noCooldown;
    private static boolean survival;

    private ServerSettings() {}

    /** False until the server has sent its rules, and again after leaving. */
    public static boolean known() {
        return known;
    }

    /** Whether the server lets players turn the cooldown off at all. */
    public static boolean noCooldown() {
        return noCooldown;
    }

    /** Whether that goes for survival players too. */
    public static boolean survival() {
        return survival;
    }

    static void set(boolean noCooldown, boolean survival) {
        ServerSettings.noCooldown = noCooldown;
        ServerSettings.survival = survival;
        known = true;
    }

    public static void reset() {
        known = false;
        noCooldown = false;
        survival = false;
    }
}
