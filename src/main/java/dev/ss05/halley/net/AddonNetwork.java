package dev.ss05.halley.net;

import dev.ss05.halley.HalleyAddon;
import dev.ss05.halley.HalleyConfig;
import dev.ss05.halley.ProximaPlan;
import dev.ss05.halley.StellarQuartet;
import dev.ss05.halley.client.proxima.ProximaFx;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

/**
 * The mod's channel: the client's choices to the server, the server's no-cooldown rules to each
 * joining player, and each strike's plan to the players of its level.
 */
public final class AddonNetwork {
    private static final SimpleChannel CHANNEL = ChannelBuilder.named(HalleyAddon.id("main"))
            .networkProtocolVersion(1).simpleChannel();

    /** What each player last chose, by UUID, so it outlives the ServerPlayer object. */
    private static final Map<UUID, Choice> CHOICES = new ConcurrentHashMap<>();

    private AddonNetwork() {}

    public static void register() {
        CHANNEL.messageBuilder(Choice.class, NetworkDirection.PLAY_TO_SERVER)
                .encoder(Choice::write).decoder(Choice::read).consumerMainThread(Choice::handle).add();
        CHANNEL.messageBuilder(Rules.class, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Rules::write).decoder(Rules::read).consumerMainThread(Rules::handle).add();
        CHANNEL.messageBuilder(Strike.class, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Strike::write).decoder(Strike::read).consumerMainThread(Strike::handle).add();
    }

    /** Client: tells the server what this player chose. */
    public static void sendChoice(boolean noCooldown, boolean evac, boolean epic, boolean quartet) {
        CHANNEL.send(new Choice(noCooldown, evac, epic, quartet), PacketDistributor.SERVER.noArg());
    }

    /** Server: what the player last chose; nothing chosen yet counts as all off. */
    public static Choice choice(ServerPlayer player) {
        return CHOICES.getOrDefault(player.getUUID(), new Choice(false, false, false, false));
    }

    /** Server: whether the player chose no cooldown (whether it is allowed is the caller's rule). */
    public static boolean noCooldown(ServerPlayer player) {
        return choice(player).noCooldown();
    }

    /** Server: sends the no-cooldown rules to a player who joined. */
    public static void sendRules(ServerPlayer player) {
        CHANNEL.send(new Rules(HalleyConfig.noCooldownAllowed(), HalleyConfig.noCooldownSurvival()),
                PacketDistributor.PLAYER.with(player));
    }

    /** Server: tells the level's players that a strike started, its clock at {@code startTick}. */
    public static void sendStrike(ServerLevel level, ProximaPlan plan, @Nullable ServerPlayer caster, int startTick) {
        CHANNEL.send(new Strike(plan, caster == null ? null : caster.getUUID(), startTick),
                PacketDistributor.DIMENSION.with(level.dimension()));
    }

    public record Choice(boolean noCooldown, boolean evac, boolean epic, boolean quartet) {
        void write(FriendlyByteBuf buf) {
            buf.writeBoolean(noCooldown).writeBoolean(evac).writeBoolean(epic).writeBoolean(quartet);
        }

        static Choice read(FriendlyByteBuf buf) {
            return new Choice(buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean());
        }

        void handle(CustomPayloadEvent.Context context) {
            ServerPlayer sender = context.getSender();
            if (sender != null) {
                CHOICES.put(sender.getUUID(), this);
                StellarQuartet.tell(sender, quartet);
            }
            context.setPacketHandled(true);
        }
    }

    record Rules(boolean noCooldown, boolean survival) {
        void write(FriendlyByteBuf buf) {
            buf.writeBoolean(noCooldown).writeBoolean(survival);
        }

        static Rules read(FriendlyByteBuf buf) {
            return new Rules(buf.readBoolean(), buf.readBoolean());
        }

        void handle(CustomPayloadEvent.Context context) {
            ServerSettings.set(noCooldown, survival);
            context.setPacketHandled(true);
        }
    }

    record Strike(ProximaPlan plan, @Nullable UUID caster, int startTick) {
        void write(FriendlyByteBuf buf) {
            plan.write(buf);
            buf.writeBoolean(caster != null);
            if (caster != null) buf.writeUUID(caster);
            buf.writeInt(startTick);
        }

        static Strike read(FriendlyByteBuf buf) {
            ProximaPlan plan = ProximaPlan.read(buf);
            UUID caster = buf.readBoolean() ? buf.readUUID() : null;
            return new Strike(plan, caster, buf.readInt());
        }

        void handle(CustomPayloadEvent.Context context) {
            ProximaFx.start(plan, caster, startTick);
            context.setPacketHandled(true);
        }
    }
}
