/*
 * Checks that whether the client has the Star Quartet mod reaches the server with each join, and
 * is forgotten when that player is removed from the player list. Installed.set changes what the
 * client reports; the finally block clears it and stops the server.
 */
package dev.ss05.halley;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraftforge.fml.Installed;

import org.junit.jupiter.api.Test;

/** The client's Star Quartet answer reaches the server when it joins, and is forgotten on logout. */
class GateTest {
    @Test
    void answerReachesTheServerAndIsForgottenOnLogout() {
        MinecraftServer server = Host.server();
        try {
            ServerPlayer without = Host.player(server, "Without", GameType.SURVIVAL, 0, 0, true);
            // With nothing installed the joined player must read as locked.
            assertFalse(StellarQuartet.unlocked(without), "the stand-in reports no star_quartet, so the gate stays shut");
            Host.MC.leave();

            // Set before the join, because the answer travels with it.
            Installed.set(StellarQuartet.MOD_ID, true);
            ServerPlayer with = Host.player(server, "With", GameType.SURVIVAL, 0, 0, true);
            assertTrue(StellarQuartet.unlocked(with));
            Host.MC.leave();
            // The client has already left; removing the player from the list must also drop the
            // answer kept for it.
            server.getPlayerList().remove(with);
            assertFalse(StellarQuartet.unlocked(with));
        } finally {
            Installed.set(StellarQuartet.MOD_ID, false);
            Host.close(server);
        }
    }
}
