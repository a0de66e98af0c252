/*
 * Stand-in for the game's registry: a map from ids to values that keeps the registration order.
 */
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * Stores values under ids.
 *
 * @param <T> the value type
 */
public final class Registry<T> {

    private final Map<Identifier, T> byId = new LinkedHashMap<>();

    /** Makes an empty registry. */
    public Registry() {
    }

    /**
     * Registers a value under an id; an id can be used only once.
     *
     * @param registry the registry
     * @param id       the id
     * @param value    the value
     * @param <V>      the registry's value type
     * @param <T>      the value's own type
     * @return the value itself
     */
    public static <V, T extends V> T register(final Registry<V> registry, final Identifier id, final T value) {
        synchronized (registry) {
            if (registry.byId.containsKey(id)) {
                throw new IllegalStateException("Duplicate registration: " + id);
            }
            registry.byId.put(id, value);
        }
        return value;
    }
}
