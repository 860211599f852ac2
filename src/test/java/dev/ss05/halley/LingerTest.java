/*
 * Checks that land work held back by unloaded chunks runs once they load, and is given up when the
 * server stops. strikeWithout fires with the caster 35 blocks north, unloads the given chunks at
 * once and runs 650 ticks, past the strike's end. The tests then load chunks and tick a few times.
 */
package dev.ss05.halley;

import static dev.ss05.halley.StrikeTest.*;
import static net.minecraft.world.level.block.Blocks.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LingerTest {
    /**
     * next is a second server started within a test; it is closed after the first.
     */
    MinecraftServer s = Host.server(), next;
    ServerLevel l = s.overworld();

    @AfterEach
    void close() {
        Host.close(s);
        if (next != null) Host.close(next);
    }

    /** Fires, unloads the chunks and runs the strike to its end. */
    void strikeWithout(int... chunks) {
        fire(Host.player(s, "lingerer", GameType.SURVIVAL, 0.5, -35.5, false));
        for (int i = 0; i < chunks.length; i += 2) l.unloadChunk(chunks[i], chunks[i + 1]);
        Host.run(s, 650);
    }

    @Test
    void unloadedLandChangesWhenLoadedUntilTheServerStops() {
        // Chunk 1,0 covers x 16 to 31 and chunk -2,0 covers x -32 to -17; both are unloaded for
        // the whole strike.
        strikeWithout(1, 0, -2, 0);
        assertTrue(charred(at(l, -16, 63, 0)));
        assertEquals(GRASS_BLOCK, at(l, 16, 63, 0));
        assertEquals(GRASS_BLOCK, at(l, 21, 63, 0));
        // Once loaded, the pending chunk is changed within 5 ticks: x 16 is charred and x 21
        // scorched.
        l.loadChunk(1, 0);
        Host.run(s, 5);
        assertTrue(charred(at(l, 16, 63, 0)));
        assertEquals(COARSE_DIRT, at(l, 21, 63, 0));
        Host.close(s);
        // On a new server after the stop, chunk -2,0 keeps its grass at x -17.
        next = Host.server();
        l.loadChunk(-2, 0);
        Host.run(next, 5);
        assertEquals(GRASS_BLOCK, at(l, -17, 63, 0));
    }

    @Test
    void bowlInAnUnloadedChunkIsCarvedWhenItLoads() {
        // Chunk -1,-1 holds the bowl's north-west quarter: 3, 3 is carved during the strike, and
        // -3, -3 only after that chunk loads.
        strikeWithout(-1, -1);
        assertEquals(AIR, at(l, 3, 63, 3));
        l.loadChunk(-1, -1);
        Host.run(s, 5);
        assertEquals(AIR, at(l, -3, 63, -3));
    }
}
