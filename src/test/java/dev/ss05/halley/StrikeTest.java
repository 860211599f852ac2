/*
 * Runs whole Proxima strikes on Host's flat world and checks their timeline: the flash at t = 350
 * burns what stands under open sky, the impact at t = 510 clears the bowl, and the wave and the
 * land work follow it. The other tests cover refusals by cooldown and config, who is spared by
 * team and PvP rules, and which entities the impact keeps. The static helpers spawn zombies, read
 * and place blocks and fire at T; FlaresTest and LingerTest import them.
 */
package dev.ss05.halley;

import static net.minecraft.world.effect.MobEffects.*;
import static net.minecraft.world.level.GameType.*;
import static net.minecraft.world.level.block.Blocks.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import dev.ss05.halley.content.HalleyContent;
import dev.ss05.halley.net.AddonNetwork;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StrikeTest {
    /**
     * The target of every strike here: the centre of block 0, 64, 0, on top of the grass at y 63.
     */
    static final Vec3 T = new Vec3(0.5, 64, 0.5);
    MinecraftServer s = Host.server();
    ServerLevel l = s.overworld();

    @AfterEach
    void close() { Host.close(s); }

    static Zombie zombie(Level l, double x, double z) { return Host.spawn(EntityType.ZOMBIE.create(l), x, z); }
    static Block at(Level l, int x, int y, int z) { return l.getBlockState(new BlockPos(x, y, z)).getBlock(); }
    /**
     * Flag 3 updates neighbours as well as clients.
     */
    static void put(Level l, Block b, int x, int y, int z) { l.setBlock(new BlockPos(x, y, z), b.defaultBlockState(), 3); }
    /**
     * Text of the newest chat message the player got.
     */
    static String last(ServerPlayer p) { return p.messages().getLast().getString(); }
    /**
     * The two blocks the char radius leaves on the ground.
     */
    static boolean charred(Block b) { return b == BLACKSTONE || b == BASALT; }
    ServerPlayer player(String name, GameType mode, double x, double z) { return Host.player(s, name, mode, x, z, false); }
    Entity cart(double x, double z) { return Host.spawn(EntityType.MINECART.create(l), x, z); }
    /**
     * Returns whether the strike started; a refusal shows up as the player's last chat message
     * instead.
     */
    static boolean fire(ServerPlayer p) { return ProximaSkill.fire(p, T, 1); }

    @Test
    void strike() {
        // The caster stands 4 blocks from the target, inside the 8-block bowl; the creative
        // builder stands 25 blocks south.
        ServerPlayer caster = player("caster", SURVIVAL, 4.5, 0.5), builder = player("builder", CREATIVE, 0.5, 25.5);
        // This tuft beside the caster must still stand when the land work is done.
        put(l, SHORT_GRASS, 4, 64, 0);
        // Zombies 30 east in the open, 30 west under stone at y 66 to 68, and 3 west inside the
        // bowl.
        Zombie open = zombie(l, 30.5, 0.5), roofed = zombie(l, -29.5, 0.5), inBowl = zombie(l, -3.5, 0.5);
        for (int y = 66; y < 69; y++) put(l, STONE, -30, y, 0);
        // Two carts in the bowl; the named one must survive the impact.
        Entity loose = cart(0.5, 3.5), named = cart(0.5, -2.5);
        named.setCustomName(Component.literal("Bob"));
        assertTrue(fire(caster));
        // 350 ticks bring the clock to t = 349, so the flash runs on the next tick.
        Host.run(s, 350);
        assertFalse(open.isOnFire());
        Host.run(s, 1); // t = 350: the flash
        assertTrue(open.isOnFire() && open.getHealth() < 20);
        assertFalse(roofed.isOnFire() || roofed.getHealth() < 20);
        // Spawned after the flash, 18 blocks out and inside the 20-block char radius, so only the
        // wave can burn it.
        Zombie inChar = zombie(l, 18.5, 0.5);
        // 159 ticks, plus the one below, bring the clock to t = 510; the caster's health is noted
        // just before the impact.
        Host.run(s, 159);
        float hp = caster.getHealth();
        Host.run(s, 1); // t = 510: the impact
        assertTrue(caster.hasEffect(DAMAGE_RESISTANCE));
        assertEquals(hp, caster.getHealth());
        assertFalse(inBowl.isAlive());
        assertTrue(loose.isRemoved());
        assertFalse(named.isRemoved());
        // Ten ticks let the wave pass 30 blocks: the open zombie is slowed and pushed east, away
        // from the target, while the roofed zombie and the creative builder take nothing.
        Host.run(s, 10); // the wave
        assertTrue(inChar.isOnFire() && inChar.getHealth() < 20);
        assertTrue(open.hasEffect(MOVEMENT_SLOWDOWN) && open.getDeltaMovement().x > 0);
        assertFalse(roofed.hasEffect(MOVEMENT_SLOWDOWN) || roofed.getHealth() < 20);
        assertTrue(builder.getHealth() == 20 && !builder.isOnFire() && builder.getActiveEffects().isEmpty());
        // After 180 more ticks the target column is carved, its floor at y 60 is one of the listed
        // blocks, and grass at 14 is charred, at 22 scorched and at 50, past the 40-block scorch
        // radius, untouched.
        Host.run(s, 180);
        assertEquals(AIR, at(l, 0, 63, 0));
        assertTrue(Set.of(MAGMA_BLOCK, OBSIDIAN, TINTED_GLASS, BLACKSTONE, HalleyContent.SOLAR_RESIDUE.get())
                .contains(at(l, 0, 60, 0)));
        assertEquals(SHORT_GRASS, at(l, 4, 64, 0));
        assertTrue(charred(at(l, 14, 63, 0)));
        assertEquals(COARSE_DIRT, at(l, 22, 63, 0));
        assertEquals(GRASS_BLOCK, at(l, 50, 63, 0));
    }

    @Test
    void refusals() {
        ServerPlayer p = player("waiter", SURVIVAL, 40.5, 0.5), c = player("maker", CREATIVE, 40.5, 5.5);
        assertTrue(fire(p));
        // After 21 ticks (1.05 s) of the 30 s cooldown, the message rounds the rest up to 29 s.
        Host.run(s, 21);
        assertFalse(fire(p));
        assertEquals("Proxima is recharging: 29 s left.", last(p));
        // enabled is false only inside the try, and is put back whatever the assertion does.
        String was = ConfigTest.set("enabled", "false");
        try {
            assertFalse(fire(c));
            assertEquals("Proxima is disabled on this server.", last(c));
        } finally {
            ConfigTest.set("enabled", was);
        }
        // The creative player waits 20 ticks between strikes: refused after 19, able to fire after
        // 20.
        assertTrue(fire(c));
        Host.run(s, 19);
        assertFalse(fire(c));
        Host.run(s, 1);
        assertTrue(fire(c));
        // Joined as the client so sendChoice can come from it; afterwards a second strike in
        // survival is still refused, while the same player in creative fires at once.
        ServerPlayer n = Host.player(s, "chooser", SURVIVAL, 40.5, -5.5, true);
        AddonNetwork.sendChoice(true, false, false, false);
        assertTrue(fire(n));
        assertFalse(fire(n)); // no_cooldown_in_survival is false
        n.setGameMode(CREATIVE);
        assertTrue(fire(n));
    }

    @Test
    void immunity() {
        // With PvP off and team t shared, the other player and the caster's teammate must come
        // through unhurt, and the foe 15 blocks north must not.
        s.setPvpAllowed(false);
        ServerPlayer caster = player("boss", SURVIVAL, -35.5, 0.5), other = player("other", SURVIVAL, 15.5, 0.5);
        Zombie ally = zombie(l, 0.5, 15.5), foe = zombie(l, 0.5, -14.5);
        caster.setTeam("t");
        ally.setTeam("t");
        fire(caster);
        // 530 ticks runs past the impact at 510 and into the wave.
        Host.run(s, 530);
        assertTrue(other.getHealth() == 20 && !other.isOnFire());
        assertTrue(ally.getHealth() == 20 && !ally.isOnFire());
        assertTrue(foe.getHealth() < 20);
    }

    @Test
    void impactSpares() {
        // In the bowl: a cart carrying a cow 3 blocks west, a zombie 3 south and a beef item 3
        // north.
        ServerPlayer caster = player("rider", SURVIVAL, 3.5, 0.5);
        Entity carrier = cart(-3.5, 0.5);
        Host.spawn(EntityType.COW.create(l), -3.5, 0.5).startRiding(carrier);
        zombie(l, 0.5, 3.5);
        Entity beef = Host.spawn(new ItemEntity(l, 0, 64, 0, new ItemStack(Items.BEEF)), 0.5, -3.5);
        fire(caster);
        // By t = 700 the loose beef is gone and the cart with a rider is kept; rotten flesh from
        // the killed zombie lies in the world.
        Host.run(s, 700);
        assertTrue(beef.isRemoved());
        assertFalse(carrier.isRemoved());
        assertTrue(l.getAllEntities().stream().anyMatch(e -> !e.isRemoved()
                && e instanceof ItemEntity i && i.getItem().getItem() == Items.ROTTEN_FLESH));
    }
}
