/*
 * Stand-in for RimuLib's WhiteSpace menu: an overlay page of one skill set (not a game screen, so
 * the view still turns while it is open). Each frame the open page draws its skill labels, and
 * the menu draw callbacks run, open or not. A key goes first to the MenuApi listeners as a HID
 * usage code; if none consumes it, the page handles Escape (it closes). Mouse clicks come to
 * click, which the library itself does not consume.
 */
package cyou.rimuru.rimulib.client.magic;

import cyou.rimuru.rimulib.client.api.MenuApi;
import cyou.rimuru.rimulib.client.api.UiApi;
import cyou.rimuru.rimulib.skill.Skill;
import cyou.rimuru.rimulib.skill.SkillSet;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonInfo;

/** The skill menu. */
public final class WhiteSpace {
    private static final int ESCAPE = 256;
    private static final float LEFT = 12f;
    private static final float TOP = 20f;
    private static final float ROW = 12f;
    private static final int WHITE = 0xFFFFFFFF;

    private static SkillSet open;

    private WhiteSpace() {
    }

    /** @return the set whose page is open, or null when the menu is closed */
    public static SkillSet openSet() {
        return open;
    }

    /**
     * Opens a set's page.
     *
     * @param set the set
     */
    public static void open(final SkillSet set) {
        open = set;
    }

    /** Closes the menu. */
    public static void close() {
        open = null;
    }

    /**
     * A mouse button pressed in the menu.
     *
     * @param input the button
     * @return true when the click was consumed (the library consumes none)
     */
    public static boolean click(final MouseButtonInfo input) {
        return false;
    }

    /**
     * A key pressed in the menu.
     *
     * @param code the GLFW key code
     */
    public static void key(final int code) {
        if (open == null) {
            return;
        }
        final int hid = hid(code);
        if (hid >= 0 && MenuApi.offerKey(hid)) {
            return;
        }
        if (code == ESCAPE) {
            close();
        }
    }

    /**
     * Draws the menu layer every frame: the open page's skill labels, then the menu draw
     * callbacks, which run whether or not the menu is open and check that themselves.
     *
     * @param graphics    the frame's GUI draw list
     * @param partialTick the frame's partial tick
     */
    public static void draw(final GuiGraphicsExtractor graphics, final float partialTick) {
        if (open != null) {
            float y = TOP;
            for (final Skill skill : open.skills) {
                UiApi.text(graphics, UiApi.Font.LABEL, skill.label(), LEFT, y, 0f, 1f, WHITE);
                y += ROW;
            }
        }
        UiApi.drawMenu(graphics, partialTick);
    }

    /** The HID usage code of a GLFW key code, or -1. */
    private static int hid(final int code) {
        if (code >= 'A' && code <= 'Z') {
            return 4 + code - 'A';
        }
        if (code >= '1' && code <= '9') {
            return 30 + code - '1';
        }
        return switch (code) {
            case '0' -> 39;
            case 257 -> 40;
            case 256 -> 41;
            case 259 -> 42;
            case 258 -> 43;
            case 32 -> 44;
            case '-' -> 45;
            case '.' -> 55;
            case 264 -> 81;
            case 265 -> 82;
            default -> -1;
        };
    }
}
