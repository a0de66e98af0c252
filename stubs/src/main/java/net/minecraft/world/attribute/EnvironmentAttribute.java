/*
 * Stand-in for the game's environment attribute key (sun angle, fog distance, ...). Each key
 * carries the flat overworld's base value as a function of the day clock.
 */
package net.minecraft.world.attribute;

import java.util.function.DoubleFunction;

/**
 * An attribute of the environment with values of type V.
 *
 * @param <V> the value type
 */
public final class EnvironmentAttribute<V> {

    private final String name;
    private final DoubleFunction<V> base;

    EnvironmentAttribute(final String name, final DoubleFunction<V> base) {
        this.name = name;
        this.base = base;
    }

    /** The base value at a day-clock time (ticks, fractions allowed). */
    V base(final double dayTime) {
        return base.apply(dayTime);
    }

    /** @return the attribute's name */
    @Override
    public String toString() {
        return name;
    }
}
