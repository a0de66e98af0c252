/*
 * Stand-in for Fabric Loader's Mixin global property service: Mixin's blackboard, a plain map.
 * Found by Mixin through META-INF/services.
 */
package net.fabricmc.loader.impl.launch.knot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

/** Mixin's global properties, kept in a map. */
public final class KnotGlobalProperties implements IGlobalPropertyService {

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    /** Made by Mixin's ServiceLoader lookup. */
    public KnotGlobalProperties() {
    }

    /** A property's name as a key. */
    private record Key(String name) implements IPropertyKey {
    }

    /** {@inheritDoc} */
    @Override
    public IPropertyKey resolveKey(final String name) {
        return new Key(name);
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(final IPropertyKey key) {
        return (T) values.get(((Key) key).name());
    }

    /** {@inheritDoc} A null value removes the property. */
    @Override
    public void setProperty(final IPropertyKey key, final Object value) {
        if (value == null) {
            values.remove(((Key) key).name());
        } else {
            values.put(((Key) key).name(), value);
        }
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(final IPropertyKey key, final T defaultValue) {
        return (T) values.getOrDefault(((Key) key).name(), defaultValue);
    }

    /** {@inheritDoc} */
    @Override
    public String getPropertyString(final IPropertyKey key, final String defaultValue) {
        final Object value = values.get(((Key) key).name());
        return value != null ? value.toString() : defaultValue;
    }
}
