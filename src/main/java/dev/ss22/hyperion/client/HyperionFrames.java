/*
 * The impact frames of a strike: the eight 0.05 s frames that flicker over the screen in the
 * first 0.4 s after impact, each an impact style the post compositor draws. The sequence opens
 * on a white-out, cuts to the black ink frame, then runs a few styles drawn from the strike's
 * seed without repeating one twice in a row, and closes on a white-out again; a collapse swaps
 * two frames for the void. Style 3 belongs to the launch frame and never shows here. Each
 * strike's array is made once and kept while the strike lives.
 */
package dev.ss22.hyperion.client;

import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

/** The eight impact-frame styles of each strike. */
final class HyperionFrames {

    /** A white-out: the whole screen burnt white. */
    static final int FLASH = 0;
    /** The picture inverted. */
    static final int NEGATIVE = 1;
    /** Black silhouettes on white, like ink. */
    static final int INK = 2;
    /** The launch frame's radial burst (played by the film at tick 316, not at impact). */
    static final int LAUNCH = 3;
    /** Red-hot silhouettes on black. */
    static final int EMBER = 4;
    /** The negative, split into colour fringes. */
    static final int SPLIT = 5;
    /** Shock rings spreading from the impact point. */
    static final int RINGS = 6;
    /** The void: a black frame with the white rim of the hole. */
    static final int VOID = 7;

    /** The styles the seed picks the middle frames from. */
    private static final int[] MIDDLE = {NEGATIVE, INK, EMBER, SPLIT, RINGS};

    /** Each live strike's frames, dropped with the strike. */
    private static final Map<HyperionFx, int[]> FRAMES = new WeakHashMap<>();

    private HyperionFrames() {}

    /** The eight impact-frame styles of {@code fx}, the same on every call. */
    static int[] of(final HyperionFx fx) {
        return FRAMES.computeIfAbsent(fx, HyperionFrames::make);
    }

    /** Makes a strike's sequence from its seed and whether it collapses. */
    private static int[] make(final HyperionFx fx) {
        final Random random = new Random(fx.seed() * 0x9E3779B1L + (fx.collapse() ? 1L : 0L));
        final int[] frames = new int[8];
        frames[0] = FLASH;
        frames[1] = INK;
        for (int slot = 2; slot < 7; slot++) {
            int style;
            do {
                style = MIDDLE[random.nextInt(MIDDLE.length)];
            } while (style == frames[slot - 1]);
            frames[slot] = style;
        }
        frames[7] = FLASH;
        if (fx.collapse()) {
            // The hole shows through: the fourth frame and the last go black.
            frames[3] = VOID;
            frames[7] = VOID;
        }
        return frames;
    }
}
