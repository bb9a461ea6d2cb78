// Stand-in for Forge 47 (net.minecraftforge.network.simple): a channel that really encodes and decodes each
// packet; client-bound packets reach this process's client, server-bound ones come from its player.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    /** The player whose client runs in this process (set by the host). */
    public static ServerPlayer localPlayer;

    private record Codec<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) { }

    private final ResourceLocation name;
    private final Map<Class<?>, Codec<?>> codecs = new HashMap<>();
    private final Map<Integer, Codec<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Codec<M> codec = new Codec<>(id, encoder, decoder, handler);
        byId.put(id, codec);
        codecs.put(type, codec);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) {
            // Only localPlayer receives anything, and the handler runs at once on this thread;
            // Forge sends over the network to every listed player.
            if (player == localPlayer) deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
        }
    }

    public <M> void sendToServer(M message) {
        // The server handler runs at once on this thread with localPlayer as sender, not after a
        // network trip.
        deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, localPlayer));
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkEvent.Context context) {
        Codec<M> codec = (Codec<M>) codecs.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException("Unregistered packet " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf out = new FriendlyByteBuf(Unpooled.buffer());
        out.m_130130_(codec.id());
        codec.encoder().accept(message, out);
        Codec<Object> received = (Codec<Object>) byId.get(out.m_130242_());
        Object decoded = received.decoder().apply(out);
        if (out.readableBytes() != 0) throw new IllegalStateException("Packet " + message.getClass().getSimpleName() + " left " + out.readableBytes() + " bytes unread");
        received.handler().accept(decoded, () -> context);
    }
}
