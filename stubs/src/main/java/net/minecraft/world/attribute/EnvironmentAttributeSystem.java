/*
 * Stand-in for the game's environment attribute system: a level's list of layers per attribute.
 * A value is the attribute's base value with each time-based layer applied in the order added.
 */
package net.minecraft.world.attribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Evaluates attributes through their layers. */
public final class EnvironmentAttributeSystem {

    private final Map<EnvironmentAttribute<?>, List<EnvironmentAttributeLayer.TimeBased<?>>> layers;

    private EnvironmentAttributeSystem(final Map<EnvironmentAttribute<?>, List<EnvironmentAttributeLayer.TimeBased<?>>> layers) {
        this.layers = layers;
    }

    /** @return an empty builder */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Evaluates an attribute: the base value, then every layer in order. Layers run on each call,
     * so they see live state.
     *
     * @param attribute the attribute
     * @param dayTime   the day clock in ticks, partial tick included
     * @param <V>       the value type
     * @return the value
     */
    @SuppressWarnings("unchecked")
    public <V> V getValue(final EnvironmentAttribute<V> attribute, final double dayTime) {
        V value = attribute.base(dayTime);
        for (final EnvironmentAttributeLayer.TimeBased<?> layer : layers.getOrDefault(attribute, List.of())) {
            value = ((EnvironmentAttributeLayer.TimeBased<V>) layer).applyTimeBased(value, (int) dayTime);
        }
        return value;
    }

    /** Collects layers, then builds the system. */
    public static final class Builder {

        private final Map<EnvironmentAttribute<?>, List<EnvironmentAttributeLayer.TimeBased<?>>> layers = new HashMap<>();

        private Builder() {
        }

        /**
         * Adds a layer on top of the attribute's layers so far.
         *
         * @param attribute the attribute
         * @param layer     the layer
         * @param <V>       the value type
         * @return this builder
         */
        public <V> Builder addTimeBasedLayer(final EnvironmentAttribute<V> attribute,
                                             final EnvironmentAttributeLayer.TimeBased<V> layer) {
            layers.computeIfAbsent(attribute, key -> new ArrayList<>()).add(layer);
            return this;
        }

        /** @return the system with the layers added so far */
        public EnvironmentAttributeSystem build() {
            return new EnvironmentAttributeSystem(layers);
        }
    }
}
