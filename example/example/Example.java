// The host's part of the example: does what Forge and Minecraft would do around the mod, on the stand-ins in
// stubs/, and prints what happened. It plays the remote too (its right-click and its menu), which lives outside
// this mod. Run from the README: xvfb-run -a mvn -q compile exec:java -Dexec.args="caster 1 PROXIMA C M F".
package example;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.ss05.halley.HalleyAddon;
import dev.ss05.halley.ProximaConfig;
import dev.ss05.halley.ProximaSkill;
import dev.ss05.halley.StellarQuartet;
import dev.ss05.halley.client.AdditionPanel;
import dev.ss05.halley.content.HalleyContent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

import org.lwjgl.glfw.GLFW;

/**
 * Drives one whole run in order: loads the mod, starts client and server, builds land, places
 * three players, spawns watched entities, fires twice, ticks 800 ticks while filming, then
 * compares entities and block counts, lists zones, restarts on the same world to list them again,
 * drives the panel, clears the zones and logs out.
 */
public final class Example {
    /**
     * The world under this folder is deleted at each start, while the config beside it is kept.
     */
    private static final Path RUN = Path.of("run");

    public static void main(String[] args) throws Exception {
        // Any first argument other than "caster" or "flares" makes the client join as Other, away
        // from the target.
        String who = args.length > 0 ? args[0] : "caster";
        // For flares the second argument is minutes, and nobody casts: the world is sized for power 1.
        float power = args.length > 1 && !who.equals("flares") ? Float.parseFloat(args[1]) : 1;
        // The world is new each run; config/ stays, so edits to it are read.
        if (Files.exists(RUN.resolve("world"))) try (Stream<Path> old = Files.walk(RUN.resolve("world"))) {
            // Reverse order puts each path's contents before the path itself, so files go before
            // their folders; deleting a folder that still has files in it fails.
            old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        ModLoader.load(RUN, Dist.CLIENT, HalleyAddon.class);
        Minecraft mc = Minecraft.start(RUN);
        ProximaConfig.Tuning tuning = ProximaConfig.tuning();
        System.out.println("Config: " + tuning);

        MinecraftServer server = new MinecraftServer(RUN.resolve("world"));
        mc.setServer(server);
        ServerLevel level = server.overworld();
        // The scorch radius times the power, with power never below 1, plus 48 blocks of margin: a
        // scorch radius of 100 gives 148 at power 0.5 and 248 at power 2, so a weak cast never
        // shrinks the world.
        int reach = (int) (tuning.scorchRadius() * Math.max(power, 1)) + 48;
        build(level, reach);
        // Caster stands 120 blocks from the target along z, so the plan's front points roughly
        // along +z; Other is 150 away along -x and Builder, in creative, 60 along +x.
        ServerPlayer caster = player(server, "Caster", 0, 120, GameType.SURVIVAL);
        ServerPlayer other = player(server, "Other", -150, 0, GameType.SURVIVAL);
        ServerPlayer builder = player(server, "Builder", 60, 0, GameType.CREATIVE);
        // The client connects as one of them, then the server places them all.
        mc.join(who.equals("caster") ? caster : other);
        for (ServerPlayer p : List.of(caster, other, builder)) server.getPlayerList().placeNewPlayer(p);
        // Flares mode fires nothing and skips the comparison, the restart and the panel.
        if (who.equals("flares")) {
            // Minutes default to 600, which is 720000 server ticks.
            flares(server, other, Integer.parseInt(args.length > 1 ? args[1] : "600"));
            return;
        }
        System.out.println("Star Quartet on the server for " + who + ": " + StellarQuartet.unlocked(mc.player.self()));

        // The caster must stay first: after() finds the level through the first entry.
        List<Entity> watched = new ArrayList<>(List.of(caster, other, builder));
        // Spawned at x = d + 0.5 and z = 0.5, each zombie stands exactly d blocks from the target,
        // though describe() measures from the world origin, so the one on the target is labelled 1
        // block (hypot(0.5, 0.5) ≈ 0.71 rounds to 1).
        for (int d : new int[] {0, 20, 60, 150, 300}) watched.add(spawn(level, EntityType.ZOMBIE.create(level), d, "zombie"));
        // The cow lands at x 80.5, inside chunk 5, which is unloaded for the strike.
        watched.add(spawn(level, EntityType.COW.create(level), 80, "cow"));
        LivingEntity sheltered = spawn(level, EntityType.ZOMBIE.create(level), -60, "sheltered zombie");
        // Placed after the spawn, these three stones fill the zombie's own column from 66 to 68,
        // just over its head, roofing it from the sky.
        for (int y = 66; y < 69; y++) level.setBlock(new BlockPos(-60, y, 0), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        watched.add(sheltered);
        // Two carts side by side that differ only by the custom name.
        Entity named = spawn(level, EntityType.MINECART.create(level), 10, "named minecart");
        named.setCustomName(Component.literal("Named cart"));
        watched.add(named);
        watched.add(spawn(level, EntityType.MINECART.create(level), 11, "minecart"));
        watched.add(spawn(level, new ItemEntity(level, 0, 0, 0, new ItemStack(Items.BEEF)), 12, "dropped beef"));
        watched.add(spawn(level, new ExperienceOrb(level, 0, 0, 0, 3), 14, "xp orb"));
        // Keys hold the rounded distance, so an entity that moves gets a new key and shows "null"
        // as its before state.
        Map<String, String> before = describe(watched);
        Map<String, Integer> blocksBefore = count(level, reach);
        // Two chunks in the scorch stay unloaded until the strike is over.
        level.unloadChunk(5, 0);
        level.unloadChunk(6, 0);

        // The middle of block (0, 64, 0), just above the grass at 63.
        Vec3 target = new Vec3(0.5, 64, 0.5);
        System.out.println("Fire at " + target + ", power " + power + ": " + (ProximaSkill.fire(caster, target, power) ? "fired" : "refused"));
        // Same server tick, so now - last is 0 and this call is refused with the cooldown message
        // unless the caster's cooldown works out to 0.
        System.out.println("Fire again: " + (ProximaSkill.fire(caster, target, power) ? "fired" : "refused: " + last(caster.messages())));

        // One character per second of filming.
        StringBuilder film = new StringBuilder();
        mc.gameRenderer.getMainCamera().set(mc.player.getEyePosition(), 180, -40);
        // 800 ticks are 40 seconds, well past the strike's last step at 570; each tick runs the
        // server, then the client, then a frame.
        for (int t = 0; t < 20 * 40; t++) {
            server.tickServer();
            mc.tick();
            mc.renderFrame(0);
            // Sampled at t = 0, 20 … 780, giving 40 characters.
            if (t % 20 == 0) film.append(frame(mc));
        }
        System.out.println("What the client drew each second (E earth film, S star film, g sky gate, c sky card, . nothing):");
        System.out.println("  " + film);
        level.loadChunk(5, 0);
        level.loadChunk(6, 0);
        // This zombie never saw the strike, so its state after the next 100 ticks shows only what
        // the strike left; it has no before entry and prints as "null".
        watched.add(spawn(level, EntityType.ZOMBIE.create(level), 30, "zombie walking in later"));
        // 100 more ticks, five seconds, for the lingering work to reach the chunks just loaded.
        for (int t = 0; t < 100; t++) server.tickServer();
        after(before, watched);
        System.out.println("Blocks changed (including the two chunks loaded after the strike):");
        Map<String, Integer> blocksAfter = count(level, reach);
        blocksAfter.forEach((k, n) -> {
            int d = n - blocksBefore.getOrDefault(k, 0);
            if (d != 0) System.out.printf("  %-14s %+d%n", k, d);
        });
        // Block kinds that vanished altogether are missing from blocksAfter and are printed here
        // as their whole count lost.
        blocksBefore.forEach((k, n) -> { if (!blocksAfter.containsKey(k)) System.out.printf("  %-14s %+d%n", k, -n); });
        command(server, caster, "/proxima zones");
        mc.leave();
        server.stopServer();
        MinecraftServer again = new MinecraftServer(RUN.resolve("world"));
        mc.setServer(again);
        System.out.println("After a restart:");
        // The same name gives the same UUID, so this is the same player as before the restart.
        ServerPlayer back = player(again, who.equals("caster") ? "Caster" : "Other", 0, 120, GameType.SURVIVAL);
        // Level 2 passes the permission check that /proxima zones clear requires.
        back.setPermissionLevel(2);
        mc.join(back);
        again.getPlayerList().placeNewPlayer(back);
        command(again, back, "/proxima zones");
        panel(mc, args);
        command(again, back, "/proxima zones clear");
        mc.leave();
        again.getPlayerList().remove(back);
        // Printed after removal, to compare with the line printed at the first join.
        System.out.println("Star Quartet after logout: " + StellarQuartet.unlocked(back));
    }

    private static void panel(Minecraft mc, String[] args) {
        // valueOf throws for any name that is not a card.
        AdditionPanel.Card card = AdditionPanel.Card.valueOf(args.length > 2 ? args[2] : "PROXIMA");
        for (int i = 3; i < args.length; i++) {
            // GLFW letter key codes equal the upper-case character codes, so "c" becomes 'C', 67;
            // an empty argument would throw at charAt.
            int key = args[i].equals("BACKSPACE") ? GLFW.GLFW_KEY_BACKSPACE : args[i].toUpperCase().charAt(0);
            boolean used = AdditionPanel.key(key, card);
            // Taking the newest sound off the list after reporting it keeps it from being reported
            // again for the next key.
            List<net.minecraft.client.resources.sounds.SimpleSoundInstance> clicks = mc.getSoundManager().played;
            System.out.println("Key " + args[i] + ": " + (used ? "used" : "not used")
                    + (clicks.isEmpty() ? "" : ", click pitch " + clicks.remove(clicks.size() - 1).getPitch()));
        }
        GuiGraphics g = new GuiGraphics(mc);
        AdditionPanel.draw(g, card, (gg, font, top, width) -> gg.drawString(font, "(the remote's own card)", 11, top + 7, -1, false));
        System.out.println("The panel with the " + card + " card:");
        for (GuiGraphics.Text text : g.texts) System.out.printf("  %5.1f %5.1f  %s%n", text.x(), text.y(), text.text());
    }

    private static void flares(MinecraftServer server, ServerPlayer near, int minutes) {
        Map<String, Integer> start = count(server.overworld(), 300);
        // 1200 ticks a minute; each tick's messages to the nearby player are printed with their
        // minute and then cleared, so each is printed once.
        for (int t = 0; t < minutes * 1200; t++) {
            server.tickServer();
            for (Component line : near.messages()) System.out.println("minute " + t / 1200 + ": " + line.getString());
            near.messages().clear();
        }
        System.out.println("After " + minutes + " minutes: " + near.getName().getString() + " health " + near.getHealth());
        Map<String, Integer> now = count(server.overworld(), 300);
        now.forEach((k, n) -> { if (n - start.getOrDefault(k, 0) != 0) System.out.printf("  %-14s %+d%n", k, n - start.getOrDefault(k, 0)); });
    }

    private static String frame(Minecraft mc) {
        // A GUI flush means a film: E when any draw used mode 5, otherwise S; the order of checks
        // matches the legend printed in main.
        if (mc.lastGui.flushes > 0) return RenderSystem.DRAWN.stream().anyMatch(d -> d.mode() == 5) ? "E" : "S";
        if (RenderSystem.DRAWN.stream().anyMatch(d -> d.shader().equals("position_tex_color"))) return "c";
        return RenderSystem.DRAWN.isEmpty() ? "." : "g";
    }

    /** Grass over dirt over stone, with a tree every 24 blocks and flowers between. */
    private static void build(ServerLevel level, int reach) {
        // Each column is bedrock at 55, stone 56 to 60, dirt 61 and 62 and grass at 63.
        for (int x = -reach; x < reach; x++) for (int z = -reach; z < reach; z++) {
            set(level, x, 55, z, Blocks.BEDROCK);
            for (int y = 56; y < 61; y++) set(level, x, y, z, Blocks.STONE);
            set(level, x, 61, z, Blocks.DIRT);
            set(level, x, 62, z, Blocks.DIRT);
            set(level, x, 63, z, Blocks.GRASS_BLOCK);
            // floorMod keeps the grid going below zero: x = -17 gives 7, so trees stand at 7, 31,
            // -17 and so on, with a trunk from 64 to 68 and a ring of leaves at 68.
            if (Math.floorMod(x, 24) == 7 && Math.floorMod(z, 24) == 7) {
                for (int y = 64; y < 69; y++) set(level, x, y, z, Blocks.OAK_LOG);
                for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) if (dx != 0 || dz != 0) set(level, x + dx, 68, z + dz, Blocks.OAK_LEAVES);
            } else if (Math.floorMod(x * 7 + z * 13, 11) == 0) set(level, x, 64, z, Math.floorMod(x, 2) == 0 ? Blocks.POPPY : Blocks.SHORT_GRASS);
        }
    }

    private static void set(ServerLevel level, int x, int y, int z, Block block) {
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), Block.UPDATE_ALL);
    }

    private static Map<String, Integer> count(ServerLevel level, int reach) {
        Map<String, Integer> counts = new TreeMap<>();
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        // Heights 50 to 71 take in everything build() places, from bedrock at 55 to the leaves at
        // 68.
        for (int x = -reach; x < reach; x++) for (int z = -reach; z < reach; z++) for (int y = 50; y < 72; y++) {
            BlockState state = level.getBlockState(at.set(x, y, z));
            // The regex turns "Block{minecraft:stone}" into "stone" and keeps any other namespace,
            // so a block from another mod is listed with its namespace.
            if (!state.isAir()) counts.merge(state.is(HalleyContent.SOLAR_RESIDUE.get()) ? "solar_residue"
                    : state.getBlock().toString().replaceAll("Block\\{(minecraft:)?(.*)}", "$2"), 1, Integer::sum);
        }
        return counts;
    }

    private static ServerPlayer player(MinecraftServer server, String name, double x, double z, GameType mode) {
        // A name-based UUID, so a player made again with the same name after a restart is the same
        // player.
        ServerPlayer player = new ServerPlayer(server, server.overworld(), UUID.nameUUIDFromBytes(name.getBytes()), name);
        player.setPos(x, 64, z);
        player.setGameMode(mode);
        return player;
    }

    private static <T extends Entity> T spawn(ServerLevel level, T entity, double x, String name) {
        // Every entity stands on the grass at the centre of block x, on row z = 0.
        entity.setPos(x + 0.5, 64, 0.5);
        level.addFreshEntity(entity);
        TAGS.put(entity.getUUID(), name);
        return entity;
    }

    /**
     * Labels for spawned entities by UUID; an untagged item in after() counts as a drop from a
     * kill.
     */
    private static final Map<UUID, String> TAGS = new java.util.HashMap<>();

    private static Map<String, String> describe(List<Entity> entities) {
        Map<String, String> out = new java.util.LinkedHashMap<>();
        for (Entity e : entities) {
            // Labels must differ, or a later entity replaces an earlier one in the map.
            String name = TAGS.getOrDefault(e.getUUID(), e.getName().getString()) + " at " + Math.round(Math.hypot(e.getX(), e.getZ())) + " blocks";
            // Not alive but still present is "dead"; any non-living entity still present is
            // "there".
            String state = e.isRemoved() ? "removed" : e instanceof LivingEntity l ? (l.isAlive() ? "health " + l.getHealth() : "dead") : "there";
            if (e instanceof LivingEntity l && l.isAlive()) {
                if (l.isOnFire()) state += ", burning";
                if (!l.getActiveEffects().isEmpty()) state += ", effects " + l.getActiveEffects();
            }
            out.put(name, state);
        }
        return out;
    }

    private static void after(Map<String, String> before, List<Entity> watched) {
        System.out.println("Creatures and things, before -> after:");
        describe(watched).forEach((k, v) -> System.out.printf("  %-28s %s -> %s%n", k, before.get(k), v));
        // Tagged items, like the beef, are left out, so only items dropped during the run count.
        long drops = watched.get(0).level().getAllEntities().stream().filter(e -> e instanceof ItemEntity && !e.isRemoved() && !TAGS.containsKey(e.getUUID())).count();
        System.out.println("  drops from the kills left lying: " + drops);
    }

    private static void command(MinecraftServer server, ServerPlayer player, String command) {
        CommandSourceStack source = player.createCommandSourceStack();
        // The prefixed form takes the command with its leading slash.
        server.getCommands().performPrefixedCommand(source, command);
        System.out.println(command + ":");
        for (Component line : source.output()) System.out.println("  " + line.getString());
    }

    /**
     * The newest message, which after a refused fire is the reason.
     */
    private static String last(List<Component> messages) {
        return messages.isEmpty() ? "(nothing said)" : messages.get(messages.size() - 1).getString();
    }
}
