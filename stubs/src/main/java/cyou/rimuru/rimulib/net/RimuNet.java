/*
 * Stand-in for RimuLib's common networking, over a pipe inside one process. A payload is encoded
 * with the codec declared for its type into a buffer, recorded as "[net] s2c <id>" or
 * "[net] c2s <id>", and queued as bytes; the other side decodes the bytes with the same codec and
 * runs its handler (the server inside its tick, the client inside its tick through RimuNetClient).
 */
package cyou.rimuru.rimulib.net;

import cyou.rimuru.rimulib.client.net.RimuNetClient;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.main.Records;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/** Declares payload types, sends server-to-client payloads and receives client-to-server ones. */
public final class RimuNet {

    private static final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> S2C = new ConcurrentHashMap<>();
    private static final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> C2S = new ConcurrentHashMap<>();
    private static final Map<Identifier, Handler<?>> HANDLERS = new ConcurrentHashMap<>();
    private static final Queue<Frame> TO_SERVER = new ConcurrentLinkedQueue<>();
    private static final Queue<Frame> TO_CLIENT = new ConcurrentLinkedQueue<>();
    private static ServerPlayer client;

    private RimuNet() {
    }

    /**
     * Declares a server-to-client payload type.
     *
     * @param type  the type
     * @param codec its codec
     * @param <T>   the payload class
     */
    public static <T extends CustomPacketPayload> void s2c(final CustomPacketPayload.Type<T> type,
                                                           final StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        S2C.put(type.id(), codec);
    }

    /**
     * Declares a client-to-server payload type.
     *
     * @param type  the type
     * @param codec its codec
     * @param <T>   the payload class
     */
    public static <T extends CustomPacketPayload> void c2s(final CustomPacketPayload.Type<T> type,
                                                           final StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        C2S.put(type.id(), codec);
    }

    /**
     * Sets the server's handler for a client-to-server type; it runs on the server thread.
     *
     * @param type    the type
     * @param handler the handler
     * @param <T>     the payload class
     */
    public static <T extends CustomPacketPayload> void receive(final CustomPacketPayload.Type<T> type,
                                                               final Handler<T> handler) {
        HANDLERS.put(type.id(), handler);
    }

    /**
     * @param player the receiving player
     * @param type   the type
     * @return true when the player's client has a receiver for the type
     */
    public static boolean canSend(final ServerPlayer player, final CustomPacketPayload.Type<?> type) {
        return player != null && RimuNetClient.receives(type);
    }

    /**
     * Sends a payload to a player's client.
     *
     * @param player  the player
     * @param payload the payload, of a declared server-to-client type
     */
    public static void send(final ServerPlayer player, final CustomPacketPayload payload) {
        if (client != null && player != client) {
            return;
        }
        TO_CLIENT.add(encode(S2C, "s2c", payload));
    }

    /**
     * Names the player whose client this process is; payloads sent to other players then go
     * nowhere (they have no client here).
     *
     * @param player the client's player
     */
    public static void connect(final ServerPlayer player) {
        client = player;
    }

    /**
     * Queues a payload for the server; RimuNetClient sends through this.
     *
     * @param payload the payload, of a declared client-to-server type
     */
    public static void sendToServer(final CustomPacketPayload payload) {
        TO_SERVER.add(encode(C2S, "c2s", payload));
    }

    /**
     * @param type a type
     * @return true when the server has a handler for it
     */
    public static boolean serverReceives(final CustomPacketPayload.Type<?> type) {
        return HANDLERS.containsKey(type.id());
    }

    /**
     * Decodes the queued client-to-server payloads and runs the server's handlers.
     *
     * @param sender the player whose client sent them
     */
    @SuppressWarnings("unchecked")
    public static void deliver(final ServerPlayer sender) {
        for (Frame frame = TO_SERVER.poll(); frame != null; frame = TO_SERVER.poll()) {
            final Handler<CustomPacketPayload> handler = (Handler<CustomPacketPayload>) HANDLERS.get(frame.id());
            if (handler != null) {
                handler.receive(decode(C2S, frame), new Context(sender));
            }
        }
    }

    /**
     * Takes and decodes the queued server-to-client payloads; RimuNetClient hands them to its
     * handlers.
     *
     * @return the payloads in the order sent
     */
    public static List<CustomPacketPayload> takeForClient() {
        final List<CustomPacketPayload> payloads = new ArrayList<>();
        for (Frame frame = TO_CLIENT.poll(); frame != null; frame = TO_CLIENT.poll()) {
            payloads.add(decode(S2C, frame));
        }
        return payloads;
    }

    /** Drops everything still queued either way (the connection closed). */
    public static void disconnect() {
        TO_SERVER.clear();
        TO_CLIENT.clear();
    }

    @SuppressWarnings("unchecked")
    private static Frame encode(final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> codecs,
                                final String direction, final CustomPacketPayload payload) {
        final Identifier id = payload.type().id();
        final StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) codecs.get(id);
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + id + " is not declared for " + direction);
        }
        final ByteBuf bytes = Unpooled.buffer();
        codec.encode(new RegistryFriendlyByteBuf(bytes), payload);
        Records.line("net", direction + " " + id);
        final byte[] data = new byte[bytes.readableBytes()];
        bytes.readBytes(data);
        return new Frame(id, data);
    }

    private static CustomPacketPayload decode(final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> codecs,
                                              final Frame frame) {
        final RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(frame.data()));
        return (CustomPacketPayload) codecs.get(frame.id()).decode(buffer);
    }

    /** One payload on the wire: its type id and bytes. */
    private record Frame(Identifier id, byte[] data) {
    }

    /**
     * The server's handler for a payload type.
     *
     * @param <T> the payload class
     */
    @FunctionalInterface
    public interface Handler<T extends CustomPacketPayload> {

        /**
         * @param payload the decoded payload
         * @param context who sent it
         */
        void receive(T payload, Context context);
    }

    /**
     * What the server knows about a received payload.
     *
     * @param player the player whose client sent it
     */
    public record Context(ServerPlayer player) {
    }
}
