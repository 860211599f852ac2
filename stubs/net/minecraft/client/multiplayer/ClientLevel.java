// Stand-in for Minecraft 1.21.1's ClientLevel (plain, for running the mod here): the client's view of the server's level.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel mirrored;

    /** Sees the same blocks, entities and clock as {@code mirrored}. */
    public ClientLevel(ServerLevel mirrored) {
        super(mirrored, true);
        this.mirrored = mirrored;
    }

    @Override
    public long getGameTime() { return mirrored.getGameTime(); }

    @Override
    public List<ServerPlayer> players() { return mirrored.players(); }
}
