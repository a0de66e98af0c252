/*
 * Keeps the list of broken seams. Every client seam (the camera shake, the screen effects, the
 * light pass, the sky dome, the fog, the clouds, the HUD, the film...) runs behind its own key:
 * the first throwable a seam reports turns that key off for the rest of the session and is logged
 * once, naming what stops; the other seams keep running. Nothing turns a key back on.
 */
package dev.ss22.hyperion.client;

import dev.ss22.hyperion.HyperionMod;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The per-seam failure latch of the client. */
public final class HyperionGuard {

    /** Keys of the seams that have failed; a key once added is never removed. */
    private static final Set<String> BROKEN = ConcurrentHashMap.newKeySet();

    private HyperionGuard() {}

    /** Whether the seam under {@code key} has failed before; it then stays off. */
    public static boolean broken(final String key) {
        return BROKEN.contains(key);
    }

    /**
     * Turns the seam under {@code key} off for good. The first failure of a key is logged with
     * its throwable and the {@code what} text naming the part that stops; later ones are quiet.
     */
    public static void fail(final String key, final String what, final Throwable t) {
        if (!BROKEN.add(key)) return;
        HyperionMod.LOG.error("SS-22 Hyperion turned off {} after an error; everything else keeps running.", what, t);
    }
}
