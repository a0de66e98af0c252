/*
 * Draws a glitch overlay for at most 30 clock ticks after the started tick, using three colours
 * picked from HyperionVisuals by radius. All randomness comes from one Random seeded per whole
 * elapsed tick, so repeated frames within a tick draw the same pattern and the pattern jumps each
 * tick.
 */
package dev.ss22.hyperion.client;

import dev.ss22.hyperion.client.render.HyperionVisuals;

import java.util.Random;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;

/**
 * Screen-space glitch overlay: a tinted wash, scan lines, random bands, a torn block with bright
 * edges and dust flecks, faded in and out over a short span. Deterministic for a given seed and
 * elapsed tick.
 */
public final class HyperionGlitch {
    private static final int WHITE = 0xFFFFFF;
    private static final int WARM = 0xFFE0B0;
    private static final int AMBER = 0xFF9A3A;
    private static final int EMBER = 0xFF6A20;
    private static final int DARK = 0x0A0500;

    private static final float SPAN = 30f;

    private HyperionGlitch() {
    }

    public static void render(GuiGraphicsExtractor graphics, int width, int height, float clock,
                              int started, int seed, double radius) {
        int rim = HyperionVisuals.rimFor(radius);
        int blaze = HyperionVisuals.blazeFor(radius);
        int ember = HyperionVisuals.emberFor(radius);
        float elapsed = clock - started;
        // Outside the window from started to started + SPAN, nothing is drawn.
        if (elapsed < 0f || elapsed > SPAN) {
            return;
        }
        // The first smooth argument crosses 0 to 1 over the first 2 ticks, and the second between
        // ticks 19 and 30. Nearly invisible frames are skipped.
        float fade = HyperionVisuals.smooth(elapsed / 2f) * (1f - HyperionVisuals.smooth((elapsed - 19f) / 11f));
        if (fade <= 0.01f) {
            return;
        }
        // Truncating elapsed makes all partial ticks of one whole tick share a seed.
        Random frame = new Random(((long) seed << 20) ^ (int) elapsed);

        // faint ember wash and scan lines every fourth row
        graphics.fill(0, 0, width, height, argb(0.085f * fade, ember));
        for (int y = frame.nextInt(4); y < height; y += 4) {
            graphics.fill(0, y, width, y + 1, argb((0.030f + 0.045f * frame.nextFloat()) * fade, blaze));
        }
        // random dark or blazing bands
        for (int i = 0; i < 12; i++) {
            int y = frame.nextInt(height);
            // Clamped so that a band never runs past the bottom row.
            int thick = Math.min(2 + frame.nextInt(10), height - y);
            int color = frame.nextBoolean() ? DARK : blaze;
            graphics.fill(0, y, width, y + thick, argb((0.060f + 0.150f * frame.nextFloat()) * fade, color));
        }
        // torn block with a bright top edge and a blazing bottom edge
        int holeY = frame.nextInt(Math.max(1, height - 30));
        int holeH = 16 + frame.nextInt(14);
        graphics.fill(0, holeY, width, holeY + holeH, argb(0.100f * fade, rim));
        graphics.fill(0, holeY, width, holeY + 1, argb(0.550f * fade, WHITE));
        graphics.fill(0, holeY + holeH - 1, width, holeY + holeH, argb(0.300f * fade, blaze));
        // dust
        for (int i = 0; i < 90; i++) {
            int x = frame.nextInt(width);
            int y = frame.nextInt(height);
            int size = 1 + frame.nextInt(2);
            // About half the flecks are ember, a quarter white and a quarter rim.
            int color = frame.nextBoolean() ? frame.nextBoolean() ? WHITE : rim : ember;
            graphics.fill(x, y, x + size, y + size, argb((0.250f + 0.500f * frame.nextFloat()) * fade, color));
        }
    }

    private static int argb(float alpha, int color) {
        // Alpha is clamped to 0..1 and placed in the top byte. For example, 0.5 gives 127, so
        // alpha 0x7F sits above the masked RGB.
        return (int) (Mth.clamp(alpha, 0f, 1f) * 255f) << 24 | color & 0xFFFFFF;
    }

}
