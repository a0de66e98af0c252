/*
 * Stand-in for Fabric API's client tick events: the end-of-tick event.
 */
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

/** Client tick events. */
public final class ClientTickEvents {

    /** Fires once after each client tick. */
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(listeners -> client -> {
        for (final EndTick listener : listeners) {
            listener.onEndTick(client);
        }
    });

    private ClientTickEvents() {
    }

    /** The end-of-tick callback. */
    @FunctionalInterface
    public interface EndTick {

        /** @param client the client that ticked */
        void onEndTick(Minecraft client);
    }
}
