/*
 * The player's tuning for one cast, as the skill's server hook receives it: the power, which sets
 * the radius of a cast without a star, and the speed, in strike ticks per server tick. The values
 * are bounded on the way in so that a cast always moves forward and stays within its budget.
 */
package dev.ss22.hyperion;

/**
 * A cast's tuning.
 *
 * @param power the tuned power; 1 is a Sun's worth
 * @param speed strike ticks per server tick, from 0.05 to 4
 */
public record CastTuning(float power, float speed) {

    /** Bounds the values: a missing or non-positive power becomes 1, and the speed 0.05 to 4. */
    public CastTuning {
        power = power > 0.0f ? power : 1.0f;
        speed = Float.isNaN(speed) ? 1.0f : Math.max(0.05f, Math.min(4.0f, speed));
    }
}
