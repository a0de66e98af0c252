/*
 * The star's name in the film. Around film tick 200, where the TITLE cue sounds, the name of the
 * star the strike was cast from (fx.customName()) spells out in front of the camera in glowing
 * dots: a small built-in 3x5 dot-matrix font, each lit dot a hard core inside a soft glow in the
 * star's class colour. The letters light one after another from tick 192, hold, and fade out by
 * tick 246. Only the top strike's running film shows a title; a strike without a star has none.
 */
package dev.ss22.hyperion.client.render;

import dev.ss22.hyperion.client.HyperionFilm;
import dev.ss22.hyperion.client.HyperionFx;

import java.util.Locale;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** The strike star's name as glow billboards. */
final class HyperionStarTitle {

    /** The characters the font knows, in the order of {@link #GLYPHS}. */
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-.'";
    /**
     * The glyphs: five rows of three dots, top row in the highest bits, the left dot of a row in
     * its highest bit.
     */
    private static final int[] GLYPHS = {
        0b010_101_111_101_101, 0b110_101_110_101_110, 0b011_100_100_100_011, 0b110_101_101_101_110,
        0b111_100_110_100_111, 0b111_100_110_100_100, 0b011_100_101_101_011, 0b101_101_111_101_101,
        0b111_010_010_010_111, 0b001_001_001_101_010, 0b101_101_110_101_101, 0b100_100_100_100_111,
        0b101_111_111_101_101, 0b110_101_101_101_101, 0b010_101_101_101_010, 0b110_101_110_100_100,
        0b010_101_101_110_011, 0b110_101_110_101_101, 0b011_100_010_001_110, 0b111_010_010_010_010,
        0b101_101_101_101_111, 0b101_101_101_101_010, 0b101_101_111_111_101, 0b101_101_010_101_101,
        0b101_101_010_010_010, 0b111_001_010_100_111, 0b111_101_101_101_111, 0b010_110_010_010_111,
        0b110_001_010_100_111, 0b110_001_010_001_110, 0b101_101_111_001_001, 0b111_100_110_001_110,
        0b011_100_111_101_111, 0b111_001_010_010_010, 0b111_101_111_101_111, 0b111_101_111_001_110,
        0b000_000_111_000_000, 0b000_000_000_000_010, 0b010_010_000_000_000,
    };
    /** Show tick the first letter lights at. */
    private static final float START = 192f;
    /** Show ticks between one letter lighting and the next. */
    private static final float STAGGER = 1.2f;
    /** Show tick the title starts fading out at. */
    private static final float OUT = 230f;

    private HyperionStarTitle() {}

    /**
     * Draws the title of {@code fx} into {@code batch} at this frame, when its film runs and the
     * clock is near tick 200; {@code renderDistance} (in blocks) keeps the title within reach.
     */
    static void draw(final HyperionGlowBatch batch, final HyperionFx fx, final float partialTick,
                     final double renderDistance) {
        final String name = fx.customName().trim().toUpperCase(Locale.ROOT);
        if (name.isEmpty() || fx != HyperionFx.top() || !HyperionFilm.playing()) return;
        final float clock = fx.clock(partialTick);
        final float out = 1f - HyperionVisuals.smooth((clock - OUT) / 16f);
        if (clock < START || out <= 0.001f) return;
        final Camera camera = HyperionGfx.camera();
        final Vector3f left = new Vector3f(camera.leftVector());
        final Vector3f up = new Vector3f(camera.upVector());
        // Facing the camera: left x up points where it looks.
        final Vector3f ahead = new Vector3f(left).cross(up);
        final double distance = Math.max(16.0, Math.min(64.0, renderDistance * 0.4));
        final double dot = distance * 0.012;
        final Vec3 centre = camera.position()
                .add(ahead.x * distance, ahead.y * distance, ahead.z * distance)
                .add(up.x * dot * 6.0, up.y * dot * 6.0, up.z * dot * 6.0);
        final int colour = HyperionVisuals.inkRgbOf(fx.spectralClass());
        // Each letter is three dots wide with one dot of space after it.
        final double width = (name.length() * 4 - 1) * dot;
        for (int i = 0; i < name.length(); i++) {
            final int at = CHARS.indexOf(name.charAt(i));
            if (at < 0) continue;
            final float alpha = HyperionVisuals.smooth((clock - START - i * STAGGER) / 6f) * out;
            if (alpha <= 0.001f) continue;
            final int glyph = GLYPHS[at];
            for (int row = 0; row < 5; row++) {
                for (int column = 0; column < 3; column++) {
                    if ((glyph >> (14 - row * 3 - column) & 1) == 0) continue;
                    // Left to right runs against the left vector; rows run down from the top.
                    final double across = (i * 4 + column) * dot - width / 2.0;
                    final double down = (row - 2) * dot;
                    final Vec3 spot = centre.add(-left.x * across - up.x * down,
                            -left.y * across - up.y * down, -left.z * across - up.z * down);
                    batch.billboard(spot, dot * 0.32, 7, 0, 0xFFFFFF, 0.9f * alpha, 0.0);
                    batch.billboard(spot, dot * 1.1, 0, 0, colour, 0.55f * alpha, 0.0);
                }
            }
        }
    }
}
