/*
 * Checks the radiation zone a strike leaves: its once-a-second damage that weakens over time, its
 * expiry or permanence, and listing and clearing it by command and across a restart. Each test
 * gets its own server, overworld and survival player, and the server is closed after every test.
 */
package dev.ss05.halley;

import static dev.ss05.halley.StrikeTest.*;
import static dev.ss05.halley.world.ProximaStrike.zoneLines;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ZonesTest {
    MinecraftServer s = Host.server();
    ServerLevel l = s.overworld();
    ServerPlayer p = Host.player(s, "zoner", GameType.SURVIVAL, -35.5, 0.5, false);

    @AfterEach
    void close() { Host.close(s); }

    /**
     * Fires as p and runs 511 ticks; the returned game time is the base that the expiry checks add
     * to.
     */
    long impact() {
        fire(p);
        Host.run(s, 511);
        return l.getGameTime();
    }

    /**
     * Health lost over the given ticks, so zero means no hit landed in that span.
     */
    float hurt(LivingEntity e, int ticks) {
        float was = e.getHealth();
        Host.run(s, ticks);
        return was - e.getHealth();
    }

    /**
     * Runs the command as the given player and returns the text lines its source collected.
     */
    List<String> run(ServerPlayer who, String command) {
        CommandSourceStack source = who.createCommandSourceStack();
        s.getCommands().performPrefixedCommand(source, command);
        return source.output().stream().map(Component::getString).toList();
    }

    @Test
    void hurtsOnceASecondFadesAndExpires() {
        long from = impact();
        Host.run(s, 190); // the strike is over
        Zombie z = zombie(l, 0.5, 0.5);
        float early = 0;
        // Steps one tick at a time, at most 20, until the first hit, so the hit is found whatever
        // its phase within the second.
        for (int i = 0; i < 20 && early == 0; i++) early = hurt(z, 1);
        assertTrue(z.hasEffect(MobEffects.WEAKNESS));
        // At 11000 ticks after impact, nineteen quiet ticks and then a hit on the twentieth show
        // the one-second rhythm, and that hit must be under half the first one.
        l.setGameTime(from + 11000);
        assertEquals(0, hurt(z, 19));
        float late = hurt(z, 1);
        assertTrue(late > 0 && late < early / 2, early + " then " + late);
        // 10 * 1200 - 20 = 11980 ticks after impact, so the zone still hurts and is listed in its
        // last second and is gone 20 ticks later, at 12000.
        l.setGameTime(from + 10 * 1200 - 20);
        assertTrue(hurt(z, 20) > 0);
        assertEquals(1, zoneLines(l).size());
        Host.run(s, 20);
        assertEquals(List.of(), zoneLines(l));
    }

    @Test
    void permanentNeverExpires() {
        // The config is restored in finally, yet the zone made while it was set stays permanent
        // ten million ticks later.
        String was = ConfigTest.set("permanent_radiation", "true");
        try {
            impact();
        } finally {
            ConfigTest.set("permanent_radiation", was);
        }
        l.setGameTime(l.getGameTime() + 10_000_000);
        Host.run(s, 20);
        assertEquals(List.of("0 64 0, 21 blocks wide, permanent"), zoneLines(l));
    }

    @Test
    void commandsAndRestart() {
        impact();
        List<String> lines = zoneLines(l);
        assertEquals(List.of("0 64 0, 21 blocks wide, 600 s left"), lines);
        assertEquals(List.of("1 radiation zones:", lines.get(0)), run(p, "/proxima zones"));
        // p's permission level is never raised, unlike op's below, and this clear leaves the zone
        // in place.
        run(p, "/proxima zones clear");
        assertEquals(lines, zoneLines(l));
        Host.close(s);
        // A new server on the same world path reads the zone back unchanged.
        s = new MinecraftServer(s.getWorldPath());
        Host.MC.setServer(s);
        assertEquals(lines, zoneLines(s.overworld()));
        ServerPlayer op = Host.player(s, "op", GameType.SURVIVAL, 50, 50, false);
        op.setPermissionLevel(2);
        assertEquals(List.of("Removed 1 radiation zones."), run(op, "/proxima zones clear"));
        assertEquals(List.of(), zoneLines(s.overworld()));
    }
}
