/*
 * Stand-in for the game's GUI draw list for one frame: the GUI size and a 2D pose stack. Shapes
 * are drawn nowhere (the stand-in has no screen): a visible one is recorded during an asked frame
 * as "[fill] x0 y0 x1 y1 #AARRGGBB" (a gradient with its bottom colour after, a frame as
 * "[outline] ..."), its corners placed through the pose. Texts are recorded by RimuLib's UiApi,
 * which draws them.
 */
package net.minecraft.client.gui;

import net.minecraft.client.main.Records;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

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
        record("fill", x0, y0, x1, y1, argb, argb, "");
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
        record("fill", x0, y0, x1, y1, argbTop, argbBottom, String.format(" #%08X", argbBottom));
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
        record("outline", x, y, x + w, y + h, argb, argb, "");
    }

    /** Records a shape with any visible colour, its corners placed through the pose. */
    private void record(final String tag, final int x0, final int y0, final int x1, final int y1, final int argb,
            final int other, final String more) {
        if (argb >>> 24 == 0 && other >>> 24 == 0) {
            return;
        }
        final Vector2f from = pose.transformPosition(x0, y0, new Vector2f());
        final Vector2f to = pose.transformPosition(x1, y1, new Vector2f());
        Records.frameLine(tag, "%.1f %.1f %.1f %.1f #%08X%s", from.x, from.y, to.x, to.y, argb, more);
    }
}
