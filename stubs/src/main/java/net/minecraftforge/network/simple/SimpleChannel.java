// Stand-in for net.minecraftforge.network.simple.SimpleChannel of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;

/** Indexed messages: each one sent is encoded to bytes (index byte + encoder), decoded on the receiving side and handed
 *  to its handler. Client-bound messages reach the integrated client only for its own player (NetworkHooks.localClient). */
public class SimpleChannel {
    private record Handler<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> consumer, Optional<NetworkDirection> direction) {}

    private final ResourceLocation name;
    private final Map<Integer, Handler<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Handler<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                     Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer,
                                     Optional<NetworkDirection> networkDirection) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index out of range: " + index);
        Handler<MSG> h = new Handler<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        if (byIndex.putIfAbsent(index, h) != null) throw new IllegalArgumentException("Duplicate message index " + index + " on " + name);
        byType.put(messageType, h);
    }

    /** Stand-in, for the host: how many message types are registered on this channel. */
    public int standinMessageCount() { return byIndex.size(); }

    /** Client to server, from the integrated client's player; dropped while no client is connected. */
    public <MSG> void sendToServer(MSG message) {
        NetworkHooks.LocalClient client = NetworkHooks.localClient;
        ServerPlayer sender = client == null ? null : client.serverPlayer();
        if (sender != null) deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    /** Server to the target's players; the local client's player receives it. */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        NetworkHooks.LocalClient client = NetworkHooks.localClient;
        ServerPlayer local = client == null ? null : client.serverPlayer();
        if (local != null && target.players().contains(local)) deliver(message, target.getDirection(), null);
    }

    @SuppressWarnings("unchecked")
    private <MSG> void deliver(MSG message, NetworkDirection direction, ServerPlayer sender) {
        Handler<MSG> out = (Handler<MSG>) byType.get(message.getClass());
        if (out == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.writeByte(out.index);
        out.encoder.accept(message, buffer);
        int index = buffer.readUnsignedByte();
        Handler<Object> in = (Handler<Object>) byIndex.get(index);
        if (in.direction.isPresent() && in.direction.get() != direction)
            throw new IllegalStateException("Message " + in.type.getSimpleName() + " on channel " + name + " is only for " + in.direction.get() + ", sent " + direction);
        Object decoded = in.decoder.apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        in.consumer.accept(decoded, () -> context);
    }
}
