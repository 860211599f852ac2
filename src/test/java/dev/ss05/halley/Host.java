package dev.ss05.halley;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * The host's part for the tests, as Forge and Minecraft do it: the mod loaded once with a config of small
 * strikes, a client with its window, and small flat worlds.
 */
public final class Host {
    public static final Path DIR;
    public static final Minecraft MC;
    private static int worlds;

    static {
        try {
            DIR = Files.createTempDirectory("halley");
            Files.createDirectories(DIR.resolve("config"));
            // shelter_blocks is out of its range (1..32): the spec sets it back to its default, 3.
            Files.writeString(DIR.resolve("config/shooting_star_addition-common.toml"), """
                    [general]
                    chunks_per_tick = 2
                    [proxima]
                    cooldown_seconds = 30
                    [proxima_size]
                    bowl_radius = 8
                    char_radius = 20
                    scorch_radius = 40
                    bowl_depth = 3
                    [proxima_world]
                    shelter_blocks = 99
                    """);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ModLoader.load(DIR, Dist.CLIENT, HalleyAddon.class);
        MC = Minecraft.start(DIR);
    }

    private Host() {}

    /** A new world, grass over dirt over stone out to 64 blocks from 0, 0; the client plays on it. */
    public static MinecraftServer server() {
        MinecraftServer server = new MinecraftServer(DIR.resolve("world" + worlds++));
        MC.setServer(server);
        ServerLevel level = server.overworld();
        for (int x = -64; x < 64; x++) for (int z = -64; z < 64; z++) for (int y = 56; y < 64; y++)
            level.setBlock(new BlockPos(x, y, z), (y == 63 ? Blocks.GRASS_BLOCK : y > 60 ? Blocks.DIRT : Blocks.STONE)
                    .defaultBlockState(), Block.UPDATE_ALL);
        return server;
    }

    /** A player standing on the ground at x, z; with {@code client}, this process's client joins as them. */
    public static ServerPlayer player(MinecraftServer server, String name, GameType mode, double x, double z, boolean client) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), UUID.nameUUIDFromBytes(name.getBytes()), name);
        player.setPos(x, 64, z);
        player.setGameMode(mode);
        if (client) MC.join(player);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    public static <T extends Entity> T spawn(T entity, double x, double z) {
        entity.setPos(x, 64, z);
        entity.level().addFreshEntity(entity);
        return entity;
    }

    /** Server and client ticks, as the game runs them. */
    public static void run(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            MC.tick();
        }
    }

    /** The client leaves and the server stops, so nothing carries over to the next test. */
    public static void close(MinecraftServer server) {
        if (MC.player != null) MC.leave();
        server.stopServer();
    }
}
