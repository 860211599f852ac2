// Stand-in for Forge's PacketDistributor (plain, for running the mod here): who a message goes to.
package net.minecraftforge.network;

import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public final class PacketDistributor<T> {
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(none -> null);
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(to -> player -> player.getUUID().equals(to.getUUID()));
    public static final PacketDistributor<ResourceKey<Level>> DIMENSION = new PacketDistributor<>(to -> player -> player.serverLevel().dimension().equals(to));

    private final Function<T, Predicate<ServerPlayer>> players;

    private PacketDistributor(Function<T, Predicate<ServerPlayer>> players) {
        this.players = players;
    }

    public PacketTarget with(T argument) {
        return new PacketTarget(players.apply(argument));
    }

    public PacketTarget noArg() {
        return new PacketTarget(null);
    }

    /** To the server when {@code players} is null, else to the clients of the players it accepts. */
    public record PacketTarget(Predicate<ServerPlayer> players) {}
}
