/*
 * Rules the strike show rests on, by direct calls: the smoothstep and the colours of the five
 * spectral classes in HyperionVisuals, and the impact-frame sequence of HyperionFrames.
 */
package dev.ss22.hyperion;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.ss22.hyperion.client.HyperionFx;
import dev.ss22.hyperion.client.render.HyperionVisuals;
import dev.ss22.hyperion.net.HyperionFxPayload;

import java.lang.reflect.Method;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The show's colour, spectrum and impact-frame rules. */
class ShowRulesTest {

    @Test
    void smoothIsTheClampedSmoothstep() {
        // Smoothstep is 3t² − 2t³, so t = 0.25 gives 3·0.0625 − 2·0.015625 = 0.1875 − 0.03125 =
        // 0.15625, which a float holds exactly.
        assertEquals(0.15625f, HyperionVisuals.smooth(0.25));
        // Inputs outside 0..1 are clamped before the curve, so any negative input gives 0 and
        // anything above 1 gives 1.
        assertEquals(0f, HyperionVisuals.smooth(-3.0));
        assertEquals(1f, HyperionVisuals.smooth(7.0));
        assertEquals(0.5f, HyperionVisuals.smooth(0.5f));
    }

    @Test
    void spectralClassFollowsTheBuiltInStars() {
        // Proxima 24, Alpha Centauri B 44, Sol 56, Sirius 280, Alnitak 480: M, K, G, A, O.
        final float[] radii = {24f, 44f, 56f, 280f, 480f};
        // The index into radii is also the expected class, so the array must stay ordered M, K, G,
        // A, O.
        for (int cls = 0; cls < radii.length; cls++) {
            assertEquals(cls, HyperionVisuals.spectralClass(radii[cls]), "radius " + radii[cls]);
        }
        // The O-class edge is inclusive: O_CLASS_RADIUS itself is class 4 and the next float below
        // it is class 3.
        assertEquals(3, HyperionVisuals.spectralClass(Math.nextDown(HyperionBlocks.O_CLASS_RADIUS)));
        assertEquals(4, HyperionVisuals.spectralClass(HyperionBlocks.O_CLASS_RADIUS));
        // Values just under the lower edges pin which side of each boundary a radius falls on.
        assertEquals(0, HyperionVisuals.spectralClass(29.99f));
        assertEquals(1, HyperionVisuals.spectralClass(49.99f));
        assertEquals(2, HyperionVisuals.spectralClass(149.99f));
    }

    @Test
    void theFiveClassesHaveTheirColoursAndTags() {
        final int[] rgb = {0xFF7040, 0xFFA860, 0xFFF0C0, 0xDCEBFF, 0x9AC4FF};
        final String letters = "MKGAO";
        // Class numbers 0 to 4 line up with the letters M, K, G, A, O in the string above.
        for (int cls = 0; cls < 5; cls++) {
            assertEquals(rgb[cls], HyperionVisuals.inkRgbOf(cls));
            assertEquals(letters.charAt(cls) + "-CLASS", HyperionVisuals.spectrumOf(cls));
            assertEquals(3, HyperionVisuals.spectrumTintOf(cls).length);
        }
        // Out-of-range classes keep to the ends; the badge reads the class of a radius.
        assertEquals("M-CLASS", HyperionVisuals.spectrumOf(-1));
        // An index past either end takes the colour and tag of the nearest end class instead of
        // failing.
        assertEquals(0x9AC4FF, HyperionVisuals.inkRgbOf(9));
        // 560 is above O_CLASS_RADIUS (at least 480 is class 4), so it maps to the O class.
        assertEquals("O-CLASS", HyperionVisuals.spectrum(560f));
        assertEquals('b', HyperionVisuals.inkFor(560f));
        assertEquals('c', HyperionVisuals.inkFor(24f));
        // Hotter classes give other flash, ember, rim and shadow colours.
        assertNotEquals(HyperionVisuals.blazeFor(24), HyperionVisuals.blazeFor(480));
        assertNotEquals(HyperionVisuals.emberFor(24), HyperionVisuals.emberFor(480));
        assertNotEquals(HyperionVisuals.rimFor(24), HyperionVisuals.rimFor(480));
        assertNotEquals(HyperionVisuals.shadowFor(24), HyperionVisuals.shadowFor(480));
    }

    /**
     * The frame sequence is checked over 40 seeds, because the middle slots change with the seed.
     */
    @Test
    void impactFramesOpenOnWhiteAndInkAndCollapseShowsTheVoid(@TempDir final Path dir) throws Exception {
        new Minecraft(dir);
        // HyperionFrames.of is not accessible from this package, so it is looked up and opened by
        // reflection.
        final Method of = Class.forName("dev.ss22.hyperion.client.HyperionFrames").getDeclaredMethod("of", HyperionFx.class);
        of.setAccessible(true);
        try {
            for (long seed = 0; seed < 40; seed++) {
                final HyperionFx fx = strike(seed, false);
                final int[] frames = (int[]) of.invoke(null, fx);
                // A second call for the same HyperionFx returns the very same array, so the
                // sequence is kept per strike and not rebuilt.
                assertSame(frames, of.invoke(null, fx));
                assertEquals(8, frames.length);
                assertEquals(0, frames[0]);
                assertEquals(2, frames[1]);
                assertEquals(0, frames[7]);
                // Slots 2 to 6 are the seeded middle of the sequence; each must differ from the
                // slot before it.
                for (int slot = 2; slot < 7; slot++) {
                    assertNotEquals(frames[slot - 1], frames[slot], "seed " + seed);
                    assertNotEquals(3, frames[slot], "the launch style never shows at impact");
                    assertNotEquals(7, frames[slot], "the void is the collapse's");
                }
            }
            // A collapsing strike keeps the opening 0, 2, puts style 7 in slot 3 and ends on 7
            // rather than 0.
            final int[] collapse = (int[]) of.invoke(null, strike(5, true));
            assertArrayEquals(new int[] {0, 2, 7}, new int[] {collapse[0], collapse[1], collapse[3]});
            assertEquals(7, collapse[7]);
        } finally {
            // This runs even when an assertion fails.
            HyperionFx.clear();
        }
    }

    /**
     * Only the seed and the collapse flag vary between the strikes built here.
     */
    private static HyperionFx strike(final long seed, final boolean collapse) {
        return new HyperionFx(new HyperionFxPayload(2, new Vec3(0.5, 64, 0.5), seed, 64, 5600, 1f, 1f, collapse,
                -1, "", -1, -1, -1));
    }
}
