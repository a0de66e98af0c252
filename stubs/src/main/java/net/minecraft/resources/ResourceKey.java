/*
 * Stand-in for the game's typed registry key. Keys are interned, so the same id always gives the
 * identical key object and keys may be compared with ==.
 */
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A key naming a value of type T, such as a dimension.
 *
 * @param <T> the kind of value named
 */
public final class ResourceKey<T> {

    private static final Map<Identifier, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();

    private final Identifier location;

    private ResourceKey(final Identifier location) {
        this.location = location;
    }

    /**
     * Gives the one key for an id.
     *
     * @param location the id
     * @param <T>      the kind of value named
     * @return the interned key
     */
    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(final Identifier location) {
        return (ResourceKey<T>) KEYS.computeIfAbsent(location, ResourceKey::new);
    }

    /** @return "ResourceKey[id]" */
    @Override
    public String toString() {
        return "ResourceKey[" + location + "]";
    }
}
