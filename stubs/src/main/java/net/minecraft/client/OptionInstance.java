/*
 * Stand-in for one game option: it holds its value.
 */
package net.minecraft.client;

/**
 * One option's value.
 *
 * @param <T> the value's type
 */
public final class OptionInstance<T> {
    private final T value;

    /**
     * An option holding a value.
     *
     * @param value the value
     */
    public OptionInstance(final T value) {
        this.value = value;
    }

    /** @return the value */
    public T get() {
        return value;
    }
}
