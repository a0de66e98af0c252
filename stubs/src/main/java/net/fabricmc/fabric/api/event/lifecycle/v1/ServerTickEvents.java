/*
 * Stand-in for Fabric API's server tick events: the end-of-tick event.
 */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/** Server tick events. */
public final class ServerTickEvents {

    /** Fires once after each server tick. */
    public static final Event<EndTick> END_SERVER_TICK = new Event<>(listeners -> server -> {
        for (final EndTick listener : listeners) {
            listener.onEndTick(server);
        }
    });

    private ServerTickEvents() {
    }

    /** The end-of-tick callback. */
    @FunctionalInterface
    public interface EndTick {

        /** @param server the server that ticked */
        void onEndTick(MinecraftServer server);
    }
}
