/*
 * Rules of the strike read by direct calls: the radius a tuned power gives a cast without a star
 * (the badge shows the same number), and the reach and refuge that keep carried players out of the
 * blast front.
 */
package dev.ss22.hyperion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The strike's size rules. */
class StrikeRulesTest {

    @Test
    void powerGivesABoundedRadius() {
        assertEquals(56.0f, HyperionCasting.radiusOf(1.0f));
        assertEquals(112.0f, HyperionCasting.radiusOf(2.0f));
        assertEquals(24.0f, HyperionCasting.radiusOf(0.1f));
        assertEquals(560.0f, HyperionCasting.radiusOf(50.0f));
        assertEquals(56.0f, HyperionCasting.radiusOf(Float.NaN));
    }

    @Test
    void refugeLiesBeyondReachAndTheFront() {
        for (final float radius : new float[] {24.0f, 280.0f, 560.0f, 840.0f}) {
            // The front stops at 1.35 radii plus 16 ticks of creep at 0.6 blocks.
            final double front = radius * 1.35 + 16 * 0.6;
            assertTrue(HyperionStrike.reach(radius) > front, "reach " + radius);
            assertTrue(HyperionStrike.refuge(radius) > HyperionStrike.reach(radius), "refuge " + radius);
        }
    }
}
