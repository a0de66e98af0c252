/*
 * Stand-in for the game's utility class: only the monotonic millisecond clock.
 */
package net.minecraft.util;

/** Static utilities. */
public final class Util {

    private Util() {
    }

    /** @return a monotonic clock in milliseconds */
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}
