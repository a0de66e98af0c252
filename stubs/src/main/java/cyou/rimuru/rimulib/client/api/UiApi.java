/*
 * Stand-in for RimuLib's UI API: the menu draw callbacks, and text drawn and measured with an
 * approximate font (every character 6 GUI pixels wide at scale 1; colour codes "§x" take no
 * room). A drawn text is recorded in a frame the player asked for as "[hud] "text" at x y", with
 * the position as given (y is the baseline); a fully transparent text draws nothing.
 */
package cyou.rimuru.rimulib.client.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.main.Records;

import org.joml.Vector2f;

/** Drawing in the menu and on the HUD. */
public final class UiApi {
    private static final float ADVANCE = 6f;
    private static final List<MenuDraw> DRAWS = new ArrayList<>();

    private UiApi() {
    }

    /**
     * Registers a callback that draws in the open menu every frame.
     *
     * @param draw the callback
     */
    public static void onMenuDraw(final MenuDraw draw) {
        DRAWS.add(draw);
    }

    /**
     * Runs the menu draw callbacks for one frame (the menu calls this).
     *
     * @param graphics    the frame's GUI draw list
     * @param partialTick the frame's partial tick
     */
    public static void drawMenu(final GuiGraphicsExtractor graphics, final float partialTick) {
        for (final MenuDraw draw : DRAWS) {
            draw.draw(graphics, partialTick);
        }
    }

    /**
     * Draws a text.
     *
     * @param graphics the frame's GUI draw list
     * @param font     the font
     * @param text     the text, with "§x" colour codes
     * @param x        left edge
     * @param y        baseline
     * @param spacing  extra letter spacing (the stand-in font has none)
     * @param scale    the size relative to the font's own
     * @param argb     colour with alpha
     * @return the advance width
     */
    public static float text(final GuiGraphicsExtractor graphics, final Font font, final String text,
            final float x, final float y, final float spacing, final float scale, final int argb) {
        if (argb >>> 24 != 0) {
            final Vector2f at = graphics.pose().transformPosition(x, y, new Vector2f());
            Records.frameLine("hud", "\"%s\" at %.1f %.1f #%06X", text, at.x, at.y, argb & 0xFFFFFF);
        }
        return measure(graphics, font, text, scale);
    }

    /**
     * Measures a text.
     *
     * @param graphics the frame's GUI draw list
     * @param font     the font
     * @param text     the text, with "§x" colour codes
     * @param scale    the size relative to the font's own
     * @return the advance width in GUI pixels
     */
    public static float measure(final GuiGraphicsExtractor graphics, final Font font, final String text,
            final float scale) {
        int glyphs = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') {
                i++;
            } else {
                glyphs++;
            }
        }
        return glyphs * ADVANCE * scale;
    }

    /** The library's fonts. */
    public enum Font {
        /** The label font. */
        LABEL
    }

    /** Draws in the open menu. */
    @FunctionalInterface
    public interface MenuDraw {

        /**
         * Draws one frame.
         *
         * @param graphics    the frame's GUI draw list
         * @param partialTick the frame's partial tick
         */
        void draw(GuiGraphicsExtractor graphics, float partialTick);
    }
}
