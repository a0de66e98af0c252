/*
 * Stand-in for the game's GUI: the HUD and the open screen (the stand-in game opens none).
 */
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

/** The in-game GUI. */
public final class Gui {
    /** The HUD. */
    public final Hud hud = new Hud();

    private Screen screen;

    /** @return the open screen, or null when none is open */
    public Screen screen() {
        return screen;
    }
}
