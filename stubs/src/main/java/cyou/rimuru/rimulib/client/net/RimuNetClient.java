/*
 * Stand-in for RimuLib's client networking: client handlers for server-to-client payloads and
 * sending to the server, over RimuNet's in-process pipe.
 */
package cyou.rimuru.rimulib.client.net;

import cyou.rimuru.rimulib.net.RimuNet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** The client side of RimuLib networking. */
public final class RimuNetClient {

    private static final Map<Identifier, Handler<?>> HANDLERS = new ConcurrentHashMap<>();

    private RimuNetClient() {
    }

    /**
     * Sets the client's handler for a server-to-client type.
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
     * @param type a type
     * @return true when the client has a handler for it
     */
    public static boolean receives(final CustomPacketPayload.Type<?> type) {
        return HANDLERS.containsKey(type.id());
    }

    /**
     * @param type a client-to-server type
     * @return true when the server accepts it
     */
    public static boolean canSend(final CustomPacketPayload.Type<?> type) {
        return RimuNet.serverReceives(type);
    }

    /** @param payload a payload of a declared client-to-server type */
    public static void sendToServer(final CustomPacketPayload payload) {
        RimuNet.sendToServer(payload);
    }

    /** Decodes the queued server-to-client payloads and runs their handlers; once per client tick. */
    @SuppressWarnings("unchecked")
    public static void deliver() {
        for (final CustomPacketPayload payload : RimuNet.takeForClient()) {
            final Handler<CustomPacketPayload> handler = (Handler<CustomPacketPayload>) HANDLERS.get(payload.type().id());
            if (handler != null) {
                handler.receive(payload, new Context(Minecraft.getInstance()));
            }
        }
    }

    /**
     * The client's handler for a payload type.
     *
     * @param <T> the payload class
     */
    @FunctionalInterface
    public interface Handler<T extends CustomPacketPayload> {

        /**
         * @param payload the decoded payload
         * @param context the client
         */
        void receive(T payload, Context context);
    }

    /**
     * What the client knows about a received payload.
     *
     * @param client the client, to hop onto its thread with execute
     */
    public record Context(Minecraft client) {
    }
}
