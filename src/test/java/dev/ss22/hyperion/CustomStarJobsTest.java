/*
 * The custom-star jobs, each run from the start on the player's lines: the plate in the Remote's
 * menu (shown, added to, edited, aimed), every change reaching the sky, the file and the server,
 * loading the saved file at start, and picking a placed custom star.
 */
package dev.ss22.hyperion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Custom stars through the start. */
class CustomStarJobsTest {

    /** Selects the Hyperion skill (its key is M once the mod has moved it). */
    private static final String HYPERION = "tick 2\nkey M\ntick 2\n";

    private static final String FILE = "config/ss22-hyperion-custom.json";

    /** The plate frames: what each drew from its title on (index 0 is what came before). */
    private static String[] plates(final String out) {
        // Splitting on the plate's title line makes piece 0 everything before the first plate and
        // piece k the k-th drawn plate through to the next title, so a run whose plate is drawn
        // four times yields five pieces.
        return out.split("\\[hud\\] \"SS-22 HYPERION\"");
    }

    /**
     * Counts occurrences of text: quote makes any regex characters literal, and limit -1 keeps
     * trailing empty pieces so a match at the very end still counts; "a,b," split on "," gives
     * three pieces, count 2.
     */
    private static int count(final String out, final String text) {
        return out.split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    /**
     * Writes json as the saved sheet under dir, selects the skill, draws one frame with the menu
     * open and returns that frame's plate; each call needs its own dir because FILE is fixed
     * relative to it.
     */
    private static String load(final Path dir, final String json) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve(FILE), json);
        return plates(Game.run(dir, HYPERION + "menu open\nframe\nquit\n"))[1];
    }

    @Test
    void plateShowsOnlyWithHyperionSelectedAndMenuOpen(@TempDir final Path dir) throws Exception {
        // Two frames with the menu open come before the skill is selected and one after with the
        // menu closed, so only the last frame should draw the plate.
        final String out = Game.run(dir, "tick 2\nmenu open\nframe\nframe\nmenu close\nkey M\ntick 2\nframe\n"
                + "menu open\nframe\nquit\n");
        assertEquals(1, count(out, "custom-star plate: hidden - set rimulib:stellar_remote, "
                + "page rimulib:stellar_remote, selected rimulib:comet."), out);
        assertTrue(out.contains("custom-star plate: menu not capturing input."), out);
        final String[] plates = plates(out);
        // Two pieces means the title appeared once: the plate drew only in the final frame.
        assertEquals(2, plates.length, out);
        for (final String text : new String[] {"\"0 STARS\"", "\"YOUR STARS\"", "\"new\"", "\"remove\"",
            "\"No stars yet. Press N to add one.\"", "\"N add  X remove  UP/DOWN select  1-9 edit\"", "\"N\" at",
            "\"X\" at"}) {
            assertTrue(plates[1].contains(text), text + "\n" + out);
        }
    }

    @Test
    void addSelectAndRemoveStars(@TempDir final Path dir) throws Exception {
        // Two stars are added, then UP and a first X ask to remove the selected one, a second X
        // removes it, and eight typed N presses from one star run into the cap.
        final String[] plates = plates(Game.run(dir, HYPERION + "menu open\nkey N\nkey N\nframe\nkey UP\nkey X\n"
                + "frame\nkey X\nframe\ntype NNNNNNNN\nframe\nquit\n"));
        assertEquals(5, plates.length);
        assertTrue(plates[1].contains("\"2 STARS\"") && plates[1].contains("\"NEW STAR 2\" at 359.1")
                && plates[1].contains("\"AZ 110  EL 26\""), plates[1]);
        // Each edit key 1 to 9 is expected at the same x, 406.3.
        for (int cap = 1; cap <= 9; cap++) {
            assertTrue(plates[1].contains("\"" + cap + "\" at 406.3"), plates[1]);
        }
        assertTrue(plates[2].contains("\"Press X again to remove NEW STAR 1\"")
                && plates[2].contains("\"AZ 70  EL 26\""), plates[2]);
        assertTrue(plates[3].contains("\"1 STAR\"") && !plates[3].contains("NEW STAR 1"), plates[3]);
        // Only seven more stars fit after the one left, so the eighth N shows the cap message and
        // the last star is NEW STAR 8.
        assertTrue(plates[4].contains("\"8 STARS\"") && plates[4].contains("\"At most 8 stars\"")
                && plates[4].contains("\"NEW STAR 8\" at 359.1"), plates[4]);
    }

    @Test
    void editTheSelectedStar(@TempDir final Path dir) throws Exception {
        // Each of the four frames follows one edit that is refused: an emptied name, a suns value
        // of 2000, an emptied field, and a radius of 0 entered after ESCAPE.
        final String[] plates = plates(Game.run(dir, HYPERION + "menu open\nkey N\nkey 1\n"
                + "key BACKSPACE\n".repeat(10) + "key ENTER\nframe\ntype vega b2\nkey TAB\ntype 0\nkey ENTER\n"
                + "key 2\nkey 4\nkey BACKSPACE\nkey BACKSPACE\ntype 2000\nkey ENTER\nframe\n"
                + "key BACKSPACE\n".repeat(4) + "key ENTER\nframe\ntype 120\nkey TAB\nkey ESCAPE\nkey 5\nkey 7\n"
                + "key BACKSPACE\nkey BACKSPACE\ntype 0\nkey ENTER\nframe\nquit\n"));
        assertEquals(5, plates.length);
        assertTrue(plates[1].contains("\"A star needs a name\""), plates[1]);
        assertTrue(plates[2].contains("\"VEGA B2\" at 325.5") && plates[2].contains("\"A · WHITE MAIN SEQUENCE\"")
                && plates[2].contains("\"10 Suns\"") && plates[2].contains("\"Must be from 1 to 1000\"")
                && plates[2].contains("\"2000\" at 359.1"), plates[2]);
        assertTrue(plates[3].contains("\"Type a number\""), plates[3]);
        assertTrue(plates[4].contains("\"Must be from 0.01 to 1000000\"") && plates[4].contains("\"Pearl Mist\"")
                && plates[4].contains("\"120\" at 359.1"), plates[4]);
        final String file = Files.readString(dir.resolve(FILE), StandardCharsets.UTF_8);
        // The file keeps only values that passed: the upper-cased name, class 3 for A, 10 suns and
        // radius 120, none of the refused entries.
        assertTrue(file.contains("\"name\":\"VEGA B2\",\"class\":3,\"suns\":10.0,\"radius\":120.0,\"nebula\":3,"
                + "\"hole\":0,\"distance\":10.0"), file);
    }

    @Test
    void aimAndSwitchAStar(@TempDir final Path dir) throws Exception {
        // Azimuth shown is yaw plus 180 modulo 360 and elevation is minus the pitch: look 90 -30
        // gives AZ 270 EL 30, look 180 -60 gives AZ 0 EL 60, while pitch 30 lies below the horizon
        // and placing is refused.
        final String[] plates = plates(Game.run(dir, HYPERION + "menu open\nkey N\nlook 0 30\nkey 8\nframe\n"
                + "look 90 -30\nkey 8\nframe\nlook 180 -60\nclick 1\nframe\nclick 3\nkey 9\nframe\nquit\n"));
        assertEquals(5, plates.length);
        assertTrue(plates[1].contains("\"Aim above the horizon\"") && plates[1].contains("\"Look above the horizon\"")
                && plates[1].contains("\"AZ 70  EL 26\""), plates[1]);
        assertTrue(plates[2].contains("\"Ready: press 8 to place\"") && plates[2].contains("\"AZ 270  EL 30\"")
                && plates[2].contains("\"Star placed in the sky\""), plates[2]);
        // The star keeps its placed aim after click 1 at a new look.
        assertTrue(plates[3].contains("\"AZ 270  EL 30\""), plates[3]);
        assertTrue(plates[4].contains("\"AZ 0  EL 60\"") && plates[4].contains("\"OFF\" at"), plates[4]);
    }

    @Test
    void changesReachTheSkyTheFileAndTheServer(@TempDir final Path dir) throws Exception {
        final String out = Game.run(dir, HYPERION + "time 18000\nmenu open\nkey N\ntick 1\nkey N\ntick 1\n"
                + "look 30 -70\nkey 8\ntick 1\nmenu close\nframe\nmenu open\nkey 9\ntick 1\nframe\nmenu close\n"
                + "frame\nquit\n");
        // The overlay's card names the placed star while it is on, and no more once it is off.
        assertEquals(1, count(out, "\"NEW STAR 2\" at 244.4 "), out);
        // Five uploads: one on joining, two adds, the placing and the switch off with key 9; each
        // is answered by one sync.
        assertEquals(5, count(out, "[net] c2s shooting_star_ss22:custom_stars\n"), out);
        assertEquals(5, count(out, "[net] s2c shooting_star_ss22:custom_stars_sync\n"), out);
        // A line ending custom_stars can only be an upload, so this forbids two uploads in a row;
        // an adopted sync is never echoed back.
        assertFalse(out.contains("custom_stars\n[net] c2s shooting_star_ss22:custom_stars\n"), out);
        // The adopted copy keeps the second star selected.
        assertTrue(plates(out)[1].contains("\"NEW STAR 2\" at 359.1") && plates(out)[1].contains("\"OFF\" at"), out);
        final String file = Files.readString(dir.resolve(FILE), StandardCharsets.UTF_8);
        // The stored direction is the look at yaw 30 pitch -70: y = sin 70 = 0.9397, x = -sin 30 ·
        // cos 70 = -0.1710, z = cos 30 · cos 70 = 0.2962.
        assertTrue(file.startsWith("{\"version\":3,\"stars\":[{\"id\":") && count(file, "\"id\"") == 2
                && file.endsWith("\"on\":false,\"x\":-0.17101008,\"y\":0.9396926,\"z\":0.29619813}]}"), file);
    }

    @Test
    void loadTheSavedFileAtStart(@TempDir final Path dir) throws Exception {
        // Nine entries where the second (S0) repeats id a: the first eight are read, the server
        // drops S0, leaving VEGA and S1 to S6, seven in all.
        final StringBuilder nine = new StringBuilder("{\"stars\":[{\"id\":\"a\",\"name\":\"vega\"}");
        for (int i = 0; i < 8; i++) {
            nine.append(",{\"id\":\"").append(i == 0 ? "a" : "s" + i).append("\",\"name\":\"S").append(i).append("\"}");
        }
        final String sheet = load(dir.resolve("sheet"), nine + "]}");
        // Eight are read; the server drops the repeated id and the client adopts its copy.
        assertTrue(sheet.contains("\"7 STARS\"") && sheet.contains("\"VEGA\" at 325.5")
                && sheet.contains("\"S6\" at 325.5") && !sheet.contains("\"S0\"") && !sheet.contains("\"S7\""), sheet);
        // A lone star object with no stars array is still read; its direction (0, 0.5, -1) has
        // elevation atan(0.5) = 26.6, shown as 27, and azimuth 0.
        final String flat = load(dir.resolve("flat"), "{\"id\":\"old\",\"name\":\"OLD STAR\",\"class\":0,"
                + "\"suns\":0.5,\"hole\":10,\"distance\":4.2,\"x\":0,\"y\":0.5,\"z\":-1}");
        assertTrue(flat.contains("\"1 STAR\"") && flat.contains("\"M · RED DWARF\"") && flat.contains("\"4.20 LY\"")
                && flat.contains("\"10%\"") && flat.contains("\"AZ 0  EL 27\""), flat);
        final Path bad = dir.resolve("bad");
        Files.createDirectories(bad.resolve("config"));
        // A cut-off file must be reported and leave the list empty rather than stop the start.
        Files.writeString(bad.resolve(FILE), "{\"stars\":[{\"name\":");
        final String out = Game.run(bad, HYPERION + "menu open\nframe\nquit\n");
        assertTrue(out.contains("couldn't read") && out.contains("; the star list starts empty."), out);
        assertTrue(plates(out)[1].contains("\"No stars yet. Press N to add one.\""), out);
        // The sheet goes to the server on joining, before any line is played.
        assertTrue(out.indexOf("[net] c2s shooting_star_ss22:custom_stars") < out.indexOf("moved its default key"), out);
    }

    @Test
    void aPlacedCustomStarCanBePicked(@TempDir final Path dir) throws Exception {
        // After two stars are added and the second is placed, use with the menu closed picks it.
        final String out = Game.run(dir, HYPERION + "time 18000\nmenu open\nkey N\ntick 1\nkey N\ntick 1\n"
                + "look 30 -70\nkey 8\ntick 1\nmenu close\nuse\ntick 1\nframe\nquit\n");
        // The server answers the pick with a lock payload.
        assertTrue(out.contains("[net] s2c shooting_star_ss22:star_lock"), out);
        // The lock names the second custom star (index 6 with its id, found by id on the client).
        final String card = out.substring(out.indexOf("\"NEW STAR 2\" at 244.4 "));
        // The card drawn for the picked star carries the locked prompt.
        assertTrue(card.contains("\"LOCKED  ·  CLICK THE GROUND\""), out);
    }
}
