/*
 * Stand-in for the game's GUI draw list for one frame: the GUI size and a 2D pose stack. Shapes
 * are accepted and drawn nowhere (the stand-in has no screen); texts are recorded by RimuLib's
 * UiApi, which draws them.
 */
package net.minecraft.client.gui;

import org.joml.Matrix3x2fStack;

/** What the GUI draws in one frame. */
public final class GuiGraphicsExtractor {
    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    /**
     * A frame's GUI of a given size.
     *
     * @param width  the scaled GUI width
     * @param height the scaled GUI height
     */
    public GuiGraphicsExtractor(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    /** @return the scaled GUI width */
    public int guiWidth() {
        return width;
    }

    /** @return the scaled GUI height */
    public int guiHeight() {
        return height;
    }

    /** @return the 2D pose the following draws are placed with */
    public Matrix3x2fStack pose() {
        return pose;
    }

    /** Makes the following draws lie above the earlier ones. */
    public void nextStratum() {
    }

    /**
     * Fills a rectangle given by its corners.
     *
     * @param x0   left
     * @param y0   top
     * @param x1   right
     * @param y1   bottom
     * @param argb colour
     */
    public void fill(final int x0, final int y0, final int x1, final int y1, final int argb) {
    }

    /**
     * Fills a rectangle with a vertical gradient.
     *
     * @param x0         left
     * @param y0         top
     * @param x1         right
     * @param y1         bottom
     * @param argbTop    colour at the top
     * @param argbBottom colour at the bottom
     */
    public void fillGradient(final int x0, final int y0, final int x1, final int y1, final int argbTop,
            final int argbBottom) {
    }

    /**
     * Draws a one-pixel frame.
     *
     * @param x    left
     * @param y    top
     * @param w    width
     * @param h    height
     * @param argb colour
     */
    public void outline(final int x, final int y, final int w, final int h, final int argb) {
    }
}
