// Stand-in for Minecraft 1.21.1's ServerLevel (plain, for running the mod here).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    /** Saved data lives in <world>/<namespace>/<path>/data. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.registryAccess(), false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(server.getWorldPath().resolve(dimension.location().getNamespace())
                .resolve(dimension.location().getPath()).resolve("data"), server.registryAccess());
    }

    public MinecraftServer getServer() { return server; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : getAllEntities()) if (entity instanceof ServerPlayer player && !player.isRemoved()) players.add(player);
        return players;
    }

    /** Stand-in: sets the clock (a restart brings it back from level.dat). */
    public void setGameTime(long time) {
        gameTime = time;
    }

    /** One tick: the clock, then the entities. */
    public void tick() {
        gameTime++;
        tickEntities();
    }
}
