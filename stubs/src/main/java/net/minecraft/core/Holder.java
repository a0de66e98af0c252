/*
 * Stand-in for the game's registry holder: a reference that hands out a value.
 */
package net.minecraft.core;

/**
 * Holds one value.
 *
 * @param <T> the value type
 */
@FunctionalInterface
public interface Holder<T> {

    /** @return the held value */
    T value();

    /**
     * Wraps a value directly.
     *
     * @param value the value
     * @param <T>   its type
     * @return a holder that returns it
     */
    static <T> Holder<T> direct(final T value) {
        return () -> value;
    }
}
