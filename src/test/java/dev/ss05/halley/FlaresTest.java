/*
 * Checks flares from the world's side. Each tier, started by hand next to a player, must be
 * announced to every overworld player and then burn, slow and change the land as its tier allows.
 * The random roll must stay off until random_flares is enabled, then keep its minimum gap and its
 * tier cap. The block and zombie helpers come from StrikeTest, and config edits go through
 * ConfigTest.set and are put back afterwards.
 */
package dev.ss05.halley;

import static dev.ss05.halley.ProximaConfig.FlareTier.*;
import static dev.ss05.halley.StrikeTest.*;
import static net.minecraft.world.level.block.Blocks.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import dev.ss05.halley.client.proxima.ProximaFx;
import dev.ss05.halley.world.ProximaFlares;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FlaresTest {
    /**
     * JUnit makes a new instance for each test by default, so each test gets its own world; close
     * stops it afterwards.
     */
    MinecraftServer s = Host.server();
    ServerLevel l = s.overworld();

    @AfterEach
    void close() { Host.close(s); }

    @Test
    void announcedThenEachTierFalls() {
        // Ground wherever a flare may fall (20 to 80 blocks from Ann).
        for (int x = -100; x <= 100; x++) for (int z = -100; z <= 100; z++) put(l, GRASS_BLOCK, x, 63, z);
        // Ann is the client and the flare's anchor; Bo, 91 blocks away and never named, must still
        // get the same alert.
        ServerPlayer ann = Host.player(s, "Ann", GameType.SURVIVAL, 0.5, 0.5, true);
        ServerPlayer bo = Host.player(s, "Bo", GameType.SURVIVAL, 0.5, -90.5, false);
        // Indexed by tier ordinal, so this order must follow FlareTier's order: MINOR, MAJOR,
        // CATACLYSM.
        String[] words = {"minor", "major", "cataclysmic"};
        for (ProximaConfig.FlareTier tier : ProximaConfig.FlareTier.values()) {
            ProximaFlares.flare(ann, tier);
            // 60 is the default warning_seconds.
            for (ServerPlayer p : List.of(ann, bo))
                assertEquals("Space weather alert: a " + words[tier.ordinal()]
                        + " solar flare will strike near Ann in 60 seconds. Take cover!", last(p));
            // flare() picks the target at random, so it is read back from the client's newest
            // effect.
            Vec3 t = ProximaFx.active().getLast().plan.target;
            int x = (int) Math.floor(t.x), z = (int) Math.floor(t.z);
            // Zombies 6 blocks east in the open, 6 west under a three-block stone roof at y 66 to
            // 68, and 30 east.
            Zombie open = zombie(l, x + 6.5, z + 0.5), roofed = zombie(l, x - 5.5, z + 0.5), far = zombie(l, x + 30.5, z + 0.5);
            for (int y = 66; y < 69; y++) put(l, STONE, x - 6, y, z);
            put(l, SHORT_GRASS, x, 64, z + 6);
            // flare() starts the strike at 350 - 60 × 20 = -850, so after 1200 ticks the clock
            // stands at 350 and the flash runs on the next tick.
            Host.run(s, 1200);
            assertFalse(open.isOnFire());
            Host.run(s, 1); // the flash, 60 s after the alert
            boolean burns = tier != MINOR, cme = tier == CATACLYSM;
            // A minor flare burns no one; major and cataclysm set the open zombie alight and hurt
            // it, and the roofed one keeps its 20 health at every tier.
            assertEquals(burns, open.isOnFire() && open.getHealth() < 20, tier.name());
            assertEquals(20, roofed.getHealth());
            // 170 more ticks give a cataclysm time to slow the zombie 30 blocks out; lesser tiers
            // must leave it unslowed.
            Host.run(s, 170);
            assertEquals(cme, far.hasEffect(MobEffects.MOVEMENT_SLOWDOWN), tier.name());
            Host.run(s, 60);
            // 60 ticks later the land is done: burning tiers clear the tuft 6 blocks out, and only
            // a cataclysm carves the ground at the target and turns grass 22 blocks out to coarse
            // dirt.
            assertEquals(burns ? AIR : SHORT_GRASS, at(l, x, 64, z + 6), tier.name());
            assertEquals(cme ? AIR : GRASS_BLOCK, at(l, x, 63, z), tier.name());
            assertEquals(cme ? COARSE_DIRT : GRASS_BLOCK, at(l, x + 22, 63, z), tier.name());
        }
    }

    @Test
    void randomFlaresOffThenSpacedAndCapped() {
        ServerPlayer p = Host.player(s, "Cy", GameType.SURVIVAL, 0.5, 0.5, false);
        // A fixed seed makes every roll in ProximaFlares.tick repeat from run to run.
        l.random.setSeed(5);
        // random_flares comes last, so a full day of 24000 ticks with all else tuned shows that it
        // alone keeps flares off.
        String[] keys = {"average_minutes", "min_minutes_between", "max_tier", "random_flares"}, was = new String[4],
                values = {"5", "2", "\"MINOR\"", "true"};
        List<Long> times = new ArrayList<>();
        try {
            for (int k = 0; k < 4; k++) {
                if (k == 3) { // all set but random_flares
                    Host.run(s, 24000);
                    assertEquals(List.of(), p.messages());
                }
                // The old values are kept for the finally block; a null entry was never set and is
                // skipped.
                was[k] = ConfigTest.set(keys[k], values[k]);
            }
            // 60000 ticks is 50 minutes: one flare per 5 minutes on average, at least 2 minutes
            // apart, so 3 to 15 alerts are accepted.
            for (int i = 0; i < 60000; i++) {
                int n = p.messages().size();
                Host.run(s, 1);
                // An alert is logged at the game time when Cy's message count grew.
                if (p.messages().size() > n) times.add(l.getGameTime());
            }
        } finally {
            for (int k = 0; k < 4; k++) if (was[k] != null) ConfigTest.set(keys[k], was[k]);
        }
        assertTrue(times.size() >= 3 && times.size() <= 15, times.toString());
        // Each gap must be at least min_minutes_between, here 2 × 1200 ticks.
        for (int i = 1; i < times.size(); i++) assertTrue(times.get(i) - times.get(i - 1) >= 2 * 1200, times.toString());
        // max_tier MINOR caps every roll, so each alert must name a minor flare.
        assertTrue(p.messages().stream().allMatch(m -> m.getString().contains("a minor solar flare")));
    }
}
