/*
 * Stand-in for Fabric API's client connection events: joining a world and leaving it.
 */
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

/** Client connection events. */
public final class ClientPlayConnectionEvents {

    /** Fires when play becomes ready. */
    public static final Event<Join> JOIN = new Event<>(listeners -> (handler, sender, client) -> {
        for (final Join listener : listeners) {
            listener.onPlayReady(handler, sender, client);
        }
    });

    /** Fires when the client leaves the world. */
    public static final Event<Disconnect> DISCONNECT = new Event<>(listeners -> (handler, client) -> {
        for (final Disconnect listener : listeners) {
            listener.onPlayDisconnect(handler, client);
        }
    });

    private ClientPlayConnectionEvents() {
    }

    /** The join callback. */
    @FunctionalInterface
    public interface Join {

        /**
         * @param handler the connection's packet listener
         * @param sender  sends packets to the server
         * @param client  the client
         */
        void onPlayReady(ClientPacketListener handler, PacketSender sender, Minecraft client);
    }

    /** The disconnect callback. */
    @FunctionalInterface
    public interface Disconnect {

        /**
         * @param handler the connection's packet listener
         * @param client  the client
         */
        void onPlayDisconnect(ClientPacketListener handler, Minecraft client);
    }
}
