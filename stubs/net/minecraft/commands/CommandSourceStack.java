// Stand-in for Minecraft 1.21.1's CommandSourceStack (plain, for running the mod here): who runs a command, and what it was told.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    @Nullable
    private final ServerPlayer player;
    private final int permission;
    private final List<Component> output = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, ServerLevel level, @Nullable ServerPlayer player, int permission) {
        this.server = server;
        this.level = level;
        this.player = player;
        this.permission = permission;
    }

    public MinecraftServer getServer() { return server; }

    public ServerLevel getLevel() { return level; }

    @Nullable
    public ServerPlayer getPlayer() { return player; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public boolean hasPermission(int level) { return permission >= level; }

    /** Told to the source (and its player); {@code broadcast} would tell operators too, which is left out. */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        tell(message.get());
    }

    public void sendFailure(Component message) {
        tell(message);
    }

    private void tell(Component message) {
        output.add(message);
        if (player != null) player.sendSystemMessage(message);
    }

    /** Stand-in: everything this source was told, oldest first. */
    public List<Component> output() { return output; }
}
