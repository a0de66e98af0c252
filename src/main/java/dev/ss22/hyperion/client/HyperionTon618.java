/*
 * The collapse's per-world side. A collapsing strike keeps its black hole in its own visuals
 * (HyperionVisuals.hole), which leave with the strike, so there is nothing for the world to hold
 * here; clear is the disconnect's call to forget it all, and has nothing to forget.
 */
package dev.ss22.hyperion.client;

/** What the client keeps of TON 618 between strikes: nothing. */
final class HyperionTon618 {

    private HyperionTon618() {}

    /** Forgets the per-world collapse state; the collapse keeps none outside its strike. */
    static void clear() {
        // The holes live in each strike's visuals, which HyperionFx.clear drops.
    }
}
