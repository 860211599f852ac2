// Stand-in for Minecraft 1.21.1's MinecraftServer (plain, for running the mod here): one overworld, ticked by the host.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class MinecraftServer {
    private final Path worldDir;
    private final RegistryAccess registries = RegistryAccess.fromClasspath();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private int tickCount;
    private boolean pvp = true;
    private boolean stopped;

    /** Opens (or starts) the world in {@code worldDir}: its clock comes back from level.dat; the mods' commands are registered now. */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
        levels.put(Level.OVERWORLD, overworld);
        try {
            if (Files.exists(levelDat())) overworld.setGameTime(NbtIo.read(levelDat()).getLong("Time"));
        } catch (IOException failed) {
            throw new UncheckedIOException(failed);
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    /** Stand-in: the world's folder. */
    public Path getWorldPath() { return worldDir; }

    public RegistryAccess registryAccess() { return registries; }

    /** One tick: the START event, every level and its entities, then the END event. */
    public void tickServer() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : getAllLevels()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public int getTickCount() { return tickCount; }

    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public boolean isPvpAllowed() { return pvp; }

    public void setPvpAllowed(boolean pvp) { this.pvp = pvp; }

    public PlayerList getPlayerList() { return playerList; }

    public Commands getCommands() { return commands; }

    /** The server console: every permission. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld(), null, 4);
    }

    /** Stand-in: writes the clock to level.dat and every level's changed saved data under the world folder. */
    public void saveAll() {
        CompoundTag data = new CompoundTag();
        data.putLong("Time", overworld().getGameTime());
        try {
            NbtIo.write(data, levelDat());
        } catch (IOException failed) {
            throw new UncheckedIOException(failed);
        }
        for (ServerLevel level : getAllLevels()) level.getDataStorage().save();
    }

    private Path levelDat() {
        return worldDir.resolve("level.dat");
    }

    /** Tells the mods the server is stopping, then saves; once only. */
    public void stopServer() {
        if (stopped) return;
        stopped = true;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        saveAll();
    }
}
