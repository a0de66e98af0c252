/*
 * Stand-in for the game's random source, backed by java.util.Random.
 */
package net.minecraft.util;

import java.util.Random;

/** A source of random numbers. */
@FunctionalInterface
public interface RandomSource {

    /** @return a float in [0, 1) */
    float nextFloat();

    /** @return a new unseeded source */
    static RandomSource create() {
        final Random random = new Random();
        return random::nextFloat;
    }
}
