// Stand-in for Minecraft 1.21.1's ServerPlayer (plain, for running the mod here): messages sent to it are kept.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final List<Component> messages = new ArrayList<>();
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public boolean setGameMode(GameType mode) {
        if (gameMode == mode) return false;
        gameMode = mode;
        return true;
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    public void displayClientMessage(Component message, boolean overlay) {
        messages.add(message);
    }

    /** Stand-in: every message sent to this player, oldest first. */
    public List<Component> messages() { return messages; }

    /** Stand-in: the player's permission level (2 and up: operator commands). */
    public void setPermissionLevel(int level) { permissionLevel = level; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, serverLevel(), this, permissionLevel);
    }
}
