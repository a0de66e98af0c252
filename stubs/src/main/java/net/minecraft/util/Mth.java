/*
 * Stand-in for the game's small maths helpers: clamping, linear interpolation, flooring and the
 * degree-to-radian factor.
 */
package net.minecraft.util;

/** Static maths helpers. */
public final class Mth {

    /** Multiply degrees by this to get radians. */
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

    private Mth() {
    }

    /**
     * Clamps a float.
     *
     * @param value the value
     * @param min   the lower bound
     * @param max   the upper bound
     * @return min when value is below it, else the smaller of value and max
     */
    public static float clamp(final float value, final float min, final float max) {
        return value < min ? min : Math.min(value, max);
    }

    /**
     * Clamps a double.
     *
     * @param value the value
     * @param min   the lower bound
     * @param max   the upper bound
     * @return min when value is below it, else the smaller of value and max
     */
    public static double clamp(final double value, final double min, final double max) {
        return value < min ? min : Math.min(value, max);
    }

    /**
     * Linear interpolation.
     *
     * @param delta the fraction, 0 gives start and 1 gives end
     * @param start the start
     * @param end   the end
     * @return start + delta * (end - start)
     */
    public static float lerp(final float delta, final float start, final float end) {
        return start + delta * (end - start);
    }

    /**
     * Rounds toward negative infinity.
     *
     * @param value the value
     * @return the largest int not above value
     */
    public static int floor(final double value) {
        return (int) Math.floor(value);
    }
}
