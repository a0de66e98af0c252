/*
 * Stand-in for the game's environment attribute layer: something that changes an attribute's value
 * on top of the base.
 */
package net.minecraft.world.attribute;

/**
 * A layer over an attribute's value.
 *
 * @param <V> the value type
 */
public interface EnvironmentAttributeLayer<V> {

    /**
     * A layer that computes the value from the value below it and the day-clock time.
     *
     * @param <V> the value type
     */
    @FunctionalInterface
    interface TimeBased<V> extends EnvironmentAttributeLayer<V> {

        /**
         * @param base the value below this layer
         * @param time the day clock in ticks
         * @return the new value
         */
        V applyTimeBased(V base, int time);
    }
}
