package dev.ss05.halley;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

/**
 * Gate for the {@value #MOD_ID} mod.
 *
 * <p>Two answers to one question:
 * <ol>
 *   <li><b>Here (client/local): {@link #installedHere()}</b> asks
 *       {@link ModList} whether the mod is loaded.</li>
 *   <li><b>Per player (server): {@link #unlocked}</b> returns the answer
 *       recorded through {@link #tell} and cleared by {@link #forget}.
 *       A player with no recorded answer counts as not having it.</li>
 * </ol>
 */
public final class StellarQuartet {

    public static final String MOD_ID = "star_quartet";

    /** Whether the mod is required; when false, {@link #installedHere()} always answers true. */
    public static final boolean REQUIRED = true;

    /**
     * Keyed by UUID, so an answer outlives the ServerPlayer object it was recorded through. An
     * entry stays until forget removes it.
     */
    private static final Map<UUID, Boolean> HAS = new ConcurrentHashMap<>();

    private StellarQuartet() {}

    /** Client/local: is the mod loaded? */
    public static boolean installedHere() {
        // If ModList.get() returns null this answers false; when REQUIRED is false, the
        // short-circuit answers true without touching ModList.
        return !REQUIRED || (ModList.get() != null && ModList.get().isLoaded(MOD_ID));
    }

    /** Server: the recorded answer for this player (unknown → false). */
    public static boolean unlocked(ServerPlayer player) {
        return HAS.getOrDefault(player.getUUID(), false);
    }

    public static void tell(ServerPlayer player, boolean has) {
        // A later call replaces the earlier answer for that player.
        HAS.put(player.getUUID(), has);
    }

    public static void forget(ServerPlayer player) {
        HAS.remove(player.getUUID());
    }
}
