/*
 * Draws and measures HUD label text sized by cap height rather than font scale: scaleFor turns a
 * cap height into the scale UiApi expects. Only left actually draws. centre and right measure the
 * text at the same cap height, shift the start position by that width, and then call left. Every
 * overload without a capSize uses CAP.
 */
package dev.ss22.hyperion.client;

import cyou.rimuru.rimulib.client.api.UiApi;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Shared helpers for SS-22 Hyperion's HUD typography. */
public final class HyperionType {
    public static final float LABEL_EM = 9.5f;
    public static final float CAPS = 0.70f;

    private HyperionType() {}

    public static final float CAP = 6.8f;

    /**
     * Cap height divided by CAPS gives the em size, and dividing that by LABEL_EM gives the scale;
     * for CAP, 6.8 / 0.70 ≈ 9.714, then / 9.5 ≈ 1.023.
     */
    public static float scaleFor(float capSize) { return capSize / CAPS / LABEL_EM; }

    public static float width(GuiGraphicsExtractor g, String text) {
        return width(g, text, CAP);
    }

    public static float width(GuiGraphicsExtractor g, String text, float capSize) {
        if (text == null || text.isEmpty()) return 0f;
        return UiApi.measure(g, UiApi.Font.LABEL, text, scaleFor(capSize));
    }

    public static float left(GuiGraphicsExtractor g, String text, float x, float y, int color) {
        return left(g, text, x, y, CAP, color);
    }

    public static float left(GuiGraphicsExtractor g, String text, float x, float y,
                             float capSize, int color) {
        if (text == null || text.isEmpty()) return 0f;
        // Adds capSize to y before drawing, so the position handed to UiApi.text sits one cap
        // height below the caller's y.
        return UiApi.text(g, UiApi.Font.LABEL, text, x, y + capSize, 0f, scaleFor(capSize), color);
    }

    public static void centre(GuiGraphicsExtractor g, String text, float cx, float y, int color) {
        centre(g, text, cx, y, CAP, color);
    }

    public static void centre(GuiGraphicsExtractor g, String text, float cx, float y,
                              float capSize, int color) {
        // Starts the text half its measured width left of cx, so a 40-wide label at cx 100 starts
        // at 80; null or empty text measures 0, and left then draws nothing.
        left(g, text, cx - width(g, text, capSize) * 0.5f, y, capSize, color);
    }

    public static void right(GuiGraphicsExtractor g, String text, float rightX, float y, int color) {
        right(g, text, rightX, y, CAP, color);
    }

    public static void right(GuiGraphicsExtractor g, String text, float rightX, float y,
                             float capSize, int color) {
        // Starts the text one full measured width left of rightX, so its end lands on rightX.
        left(g, text, rightX - width(g, text, capSize), y, capSize, color);
    }
}
