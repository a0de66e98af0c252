/*
 * Stand-in for the game's in-game HUD. The stand-in game has no vanilla HUD elements, so a frame's
 * HUD is what mods add at the end of extractRenderState (a mixin target).
 */
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

/** The in-game HUD. */
public class Hud {
    private boolean hidden;

    /**
     * Draws the HUD of one frame.
     *
     * @param graphics the frame's GUI draw list
     * @param tracker  the frame timer
     */
    public void extractRenderState(final GuiGraphicsExtractor graphics, final DeltaTracker tracker) {
    }

    /** @return true while the player has hidden the HUD */
    public boolean isHidden() {
        return hidden;
    }
}
