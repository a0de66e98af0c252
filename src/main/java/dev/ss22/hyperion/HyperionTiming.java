/*
 * The strike's shared clock marks, in real ticks at normal speed. The server's strike and the
 * client's show both count from the cast's first tick, so they meet at the same impact.
 */
package dev.ss22.hyperion;

/** Fixed moments of a Hyperion strike. */
public final class HyperionTiming {

    /**
     * The strike tick of impact. The client's show lands at show-clock 636 with a pace of 1.4,
     * which is real age ceil(636 / 1.4) = 455.
     */
    public static final int IMPACT_TICK = 455;

    /**
     * How long a collapse lingers after impact: the show's tail at(700) = 500 ticks, so a collapse
     * ends after tick 455 + 500 = 955.
     */
    public static final int HOLE_TAIL_TICK = 500;

    private HyperionTiming() {
    }
}
