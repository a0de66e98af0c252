/*
 * Stand-in for the game window: a fixed framebuffer of the game's default size, 854 by 480
 * pixels, with the GUI scale the game picks for it (2), so the GUI is 427 by 240.
 */
package com.mojang.blaze3d.platform;

/** The game window's size. */
public final class Window {
    private static final int WIDTH = 854;
    private static final int HEIGHT = 480;
    private static final int GUI_SCALE = 2;

    /** @return the framebuffer width in pixels */
    public int getWidth() {
        return WIDTH;
    }

    /** @return the framebuffer height in pixels */
    public int getHeight() {
        return HEIGHT;
    }

    /** @return the GUI width: the framebuffer width over the GUI scale */
    public int getGuiScaledWidth() {
        return WIDTH / GUI_SCALE;
    }

    /** @return the GUI height: the framebuffer height over the GUI scale */
    public int getGuiScaledHeight() {
        return HEIGHT / GUI_SCALE;
    }
}
