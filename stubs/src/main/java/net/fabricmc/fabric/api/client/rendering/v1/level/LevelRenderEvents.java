/*
 * Stand-in for Fabric API's level render events: the per-frame submit collection.
 */
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

/** Level render events. */
public final class LevelRenderEvents {

    /** Fires once per frame while the level's submits are collected. */
    public static final Event<CollectSubmits> COLLECT_SUBMITS = new Event<>(listeners -> context -> {
        for (final CollectSubmits listener : listeners) {
            listener.collectSubmits(context);
        }
    });

    private LevelRenderEvents() {
    }

    /** The submit-collection callback. */
    @FunctionalInterface
    public interface CollectSubmits {

        /** @param context the frame's render context */
        void collectSubmits(LevelRenderContext context);
    }
}
