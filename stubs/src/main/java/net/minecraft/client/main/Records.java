/*
 * Stand-in plumbing, not a game class: the one place where the stand-ins print what the game
 * records. Each record is one line with a bracketed tag, such as "[sound] ..." or "[hud] ...".
 * Records that every tick would repeat (HUD texts, light counts, GPU calls) print only during a
 * frame that the player's "frame" line asked for.
 */
package net.minecraft.client.main;

import java.util.Locale;

/** Prints the stand-ins' records to standard output. */
public final class Records {

    /** True while a frame that the player asked for with "frame" is drawn. */
    public static volatile boolean frame;

    private Records() {
    }

    /**
     * Prints one record at once.
     *
     * @param tag  the tag without brackets, such as "sound"
     * @param text the rest of the line
     */
    public static synchronized void line(final String tag, final String text) {
        System.out.println("[" + tag + "] " + text);
        System.out.flush();
    }

    /**
     * Prints one record, formatted in the root locale.
     *
     * @param tag    the tag without brackets
     * @param format a {@link String#format} pattern
     * @param args   its arguments
     */
    public static void line(final String tag, final String format, final Object... args) {
        line(tag, String.format(Locale.ROOT, format, args));
    }

    /**
     * Prints one record only inside a frame the player asked for.
     *
     * @param tag    the tag without brackets
     * @param format a {@link String#format} pattern
     * @param args   its arguments
     */
    public static void frameLine(final String tag, final String format, final Object... args) {
        if (frame) {
            line(tag, format, args);
        }
    }
}
