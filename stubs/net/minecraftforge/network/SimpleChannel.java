// Stand-in for Forge's SimpleChannel (plain, for running the mod here): a message is encoded, decoded and
// handled in the same process, between the stand-in client and the integrated server.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

public class SimpleChannel {
    private record Message<M>(NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, CustomPayloadEvent.Context> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, NetworkDirection direction) {
        return new MessageBuilder<>(type, direction);
    }

    /** Sends the message; a side with nobody to receive it (no client joined, or not one of the players) drops it. */
    @SuppressWarnings("unchecked")
    public <M> void send(M message, PacketDistributor.PacketTarget target) {
        Message<M> kind = (Message<M>) messages.get(message.getClass());
        if (kind == null) throw new IllegalArgumentException("Unregistered message on " + name + ": " + message.getClass());
        Minecraft client = Minecraft.getInstance();
        // Without a joined client player the message is dropped, whatever its target; Forge would
        // send it over the network connection instead.
        if (client == null || client.player == null) return;
        ServerPlayer self = client.player.self();
        boolean toServer = target.players() == null;
        if (toServer != (kind.direction() == NetworkDirection.PLAY_TO_SERVER)) {
            throw new IllegalStateException(message.getClass().getSimpleName() + " sent the wrong way");
        }
        if (!toServer && !target.players().test(self)) return;
        FriendlyByteBuf written = new FriendlyByteBuf();
        kind.encoder().accept(message, written);
        // The message is encoded and decoded in the same process rather than crossing a
        // connection, and the one client player is the sender of server-bound messages.
        M received = kind.decoder().apply(new FriendlyByteBuf(written));
        // The handler runs at once on the sending thread, while Forge's consumerMainThread queues
        // it on the main thread.
        kind.handler().accept(received, new CustomPayloadEvent.Context(toServer ? self : null));
    }

    public final class MessageBuilder<M> {
        private final Class<M> type;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, CustomPayloadEvent.Context> handler;

        private MessageBuilder(Class<M> type, NetworkDirection direction) {
            this.type = type;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, CustomPayloadEvent.Context> handler) {
            this.handler = handler;
            return this;
        }

        public SimpleChannel add() {
            messages.put(type, new Message<>(direction, encoder, decoder, handler));
            return SimpleChannel.this;
        }
    }
}
