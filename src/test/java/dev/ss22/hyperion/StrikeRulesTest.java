/*
 * Rules of the strike read by direct calls: the radius a tuned power gives a cast without a star
 * (the badge shows the same number), the reach and refuge that keep carried players out of the
 * blast front, and the strike payload's trip over the wire.
 */
package dev.ss22.hyperion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ss22.hyperion.net.HyperionFxPayload;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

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

    @Test
    void strikePayloadCarriesTheRadiusInHundredths() {
        final RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        HyperionFxPayload.CODEC.encode(buf, new HyperionFxPayload(2, new Vec3(0.5, 64.0, -3.5), -7L, 64,
                Math.round(4.37f * 100f), 1.5f, 0.5f, true, 6, "VEGA", 3, 4, 40));
        final HyperionFxPayload got = HyperionFxPayload.CODEC.decode(buf);
        assertEquals(4.37f, got.radiusBlocks());
        assertEquals(-3.5, got.target().z);
        assertEquals(-7L, got.seed());
        assertTrue(got.collapse());
        assertEquals("VEGA", got.name());
        assertEquals(40, got.hole());
    }
}
