/*
 * Stand-in for the game's frame timer as the renderer and the HUD read it: the fraction of a game
 * tick that has passed when a frame is drawn.
 */
package net.minecraft.client;

/** The partial tick of the frame being drawn. */
public interface DeltaTracker {

    /**
     * The fraction of a tick since the last game tick, in [0, 1).
     *
     * @param runsNormally true to ask for the game's clock, false for the real-time one (the
     *                     stand-in has a single clock)
     * @return the partial tick
     */
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
