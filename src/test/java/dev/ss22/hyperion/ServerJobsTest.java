/*
 * The server half of the skill, through the start: picking and holding a star, the hold running
 * out, casting the strike, the collapse into a hole, and the admin command that sets its odds.
 * Runs are cut into parts by a "/mark" line, whose refusal prints a chat error.
 */
package dev.ss22.hyperion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs of the server half: pick and hold, expiry, the strike, the collapse and the command. */
class ServerJobsTest {

    /** Ticks in, then the skill selected with its key. */
    private static final String SELECT = "tick 2\nkey M\ntick 2\n";

    /** A line between the parts of a run. */
    private static final String MARK = "/mark\n";

    private static final String MARKED = "[chat] error: Unknown or incomplete command\n";

    private static final String LOCK = "[net] s2c shooting_star_ss22:star_lock";

    private static final String CUE = "[sound] shooting_star_ss22:hyperion_pick";

    private static final String FX = "[net] s2c shooting_star_ss22:strike_fx";

    private static final String ENDED = "SS-22 Hyperion strike at 0 1 ended";

    private static final String GROUND = "look 0 60\n";

    /** The parts of a run between its marks. */
    private static String[] parts(final String out) {
        return out.split(Pattern.quote(MARKED), -1);
    }

    private static int count(final String text, final String what) {
        return text.split(Pattern.quote(what), -1).length - 1;
    }

    private static String star(final int index, final long dayTime) {
        return "time " + dayTime + "\n" + Game.lookAtStar(index, dayTime) + "\n";
    }

    @Test
    void pickAndHoldAStar(@TempDir final Path dir) throws Exception {
        final String out = Game.run(dir, SELECT
                + star(2, 18000) + "weather rain\nuse\ntick 1\n" + MARK
                + "weather clear\nlook 0 -60\nuse\ntick 1\n" + MARK
                + star(3, 12000) + "use\ntick 1\n" + MARK
                + star(2, 18000) + "use\ntick 1\nframe\n" + MARK
                + "time 6000\ntick 1\nlook 90 -89.998\nuse\ntick 1\nquit\n");
        final String[] parts = parts(out);
        assertEquals(5, parts.length, out);
        // In rain, at empty sky, and at a night star by day: nothing is held and nothing cast.
        for (int i = 0; i < 3; i++) {
            assertFalse(parts[i].contains(LOCK) || parts[i].contains(CUE) || parts[i].contains(FX), parts[i]);
        }
        assertEquals(1, count(parts[3], LOCK), parts[3]);
        assertEquals(1, count(parts[3], CUE), parts[3]);
        assertTrue(Game.hud(parts[3]).contains("SIRIUS A"), parts[3]);
        assertTrue(Game.hud(parts[3]).stream().anyMatch(t -> t.startsWith("LOCKED")), parts[3]);
        // By day Sol is picked.
        assertEquals(1, count(parts[4], CUE), parts[4]);
        assertTrue(out.endsWith("[exit] 0\n"), out);
    }

    @Test
    void holdExpires(@TempDir final Path dir) throws Exception {
        final String sol = "time 6000\nlook 90 -89.998\nuse\n";
        final String out = Game.run(dir, SELECT
                // A second use at the held star does not lock it again; night turns to day at 23000.
                + star(0, 22990) + "use\ntick 1\nuse\ntick 8\n" + MARK + "tick 1\n" + MARK
                + sol + "tick 400\n" + MARK + "tick 1\n" + MARK
                + sol + "weather rain\ntick 1\n" + MARK + "quit\n");
        final String[] parts = parts(out);
        assertEquals(6, parts.length, out);
        assertEquals(1, count(parts[0], CUE), parts[0]);
        assertEquals(1, count(parts[0], LOCK), parts[0]);
        assertEquals(1, count(parts[1], LOCK), "day came: " + parts[1]);
        assertEquals(1, count(parts[2], LOCK), "locked, kept 400 ticks: " + parts[2]);
        assertEquals(1, count(parts[3], LOCK), "tick 401: " + parts[3]);
        assertEquals(2, count(parts[4], LOCK), "locked, then rain: " + parts[4]);
    }

    @Test
    void castTheStrike(@TempDir final Path dir) throws Exception {
        final String out = Game.run(dir, SELECT + star(2, 18000) + "weather clear\nuse\ntick 1\n"
                + GROUND + "use\ntick 1\nuse\ntick 454\n" + MARK + "tick 1\n" + MARK + "tick 600\n" + MARK
                + GROUND + "use\ntick 1\nquit\n");
        final String[] parts = parts(out);
        assertEquals(4, parts.length, out);
        // The cast: the hold spent, the caster carried off the target to the refuge, the show sent.
        assertTrue(parts[0].contains("strike cast at 0 64 1, radius 280.0, star Sirius A."), parts[0]);
        assertEquals(2, count(parts[0], LOCK), parts[0]);
        assertEquals(1, count(parts[0], FX), parts[0]);
        assertTrue(parts[0].contains("[world] Player moved to 0.5 64.0 -416.5"), parts[0]);
        assertTrue(parts[0].contains("refused a cast: the caster's strike is still under way."), parts[0]);
        assertFalse(parts[0].contains("blocks changed"), "before impact: " + parts[0]);
        assertTrue(parts[1].contains("blocks changed"), "at impact: " + parts[1]);
        // The caster is settled at the strike's radius once it is over.
        assertTrue(parts[2].contains("[world] Player moved to 0.5 64.0 -278.5\n"), parts[2]);
        assertTrue(parts[2].contains(ENDED) && !parts[2].contains("left undone"), parts[2]);
        // Without a hold the power's radius is cast.
        assertTrue(parts[3].contains("radius 56.0, star none."), parts[3]);
        // Each server tick's work stays within its budget.
        final Matcher changed = Pattern.compile("^\\[world\\] (\\d+) blocks changed$", Pattern.MULTILINE).matcher(out);
        int ticks = 0;
        while (changed.find()) {
            ticks++;
            assertTrue(Integer.parseInt(changed.group(1)) <= 4096, changed.group());
        }
        assertTrue(ticks > 10, out);
    }

    @Test
    void strikeShowReachesPlayersWithin512Blocks(@TempDir final Path dir) throws Exception {
        // Other casts at the ground by the spawn; this client's player watches from 300 blocks,
        // then, in a second game, from 700.
        final String cast = "other look 0 60\nother use shooting_star_ss22:hyperion\ntick 1\nquit\n";
        final String near = Game.run(Files.createDirectory(dir.resolve("near")), "tp 0.5 64 300\n" + cast);
        assertEquals(1, count(near, FX), near);
        assertFalse(near.contains("[world] Player moved"), near);
        final String far = Game.run(Files.createDirectory(dir.resolve("far")), "tp 0.5 64 700\n" + cast);
        assertTrue(far.contains("strike cast at"), far);
        assertEquals(0, count(far, FX), far);
    }

    @Test
    void collapse(@TempDir final Path dir) throws Exception {
        final String cast = GROUND + "use\ntick 1\n";
        // Certain odds: Alnitak (O-class) collapses; the cast clears half again as far and lasts
        // to impact + 500.
        final Path certain = Files.createDirectory(dir.resolve("certain"));
        final String out = Game.run(certain, SELECT + "op on\n/hyperion collapse 1\n" + star(3, 18000)
                + "use\ntick 1\n" + cast + "tick 699\nframe\ntick 255\n" + MARK + "tick 1\nquit\n");
        final String[] parts = parts(out);
        assertEquals(2, parts.length, out);
        assertTrue(parts[0].contains("[world] Player moved to 0.5 64.0 -1010.5"), parts[0]);
        assertTrue(Game.hud(parts[0]).contains("COLLAPSE"), parts[0]);
        assertFalse(parts[0].contains(ENDED), parts[0]);
        assertTrue(parts[1].contains(ENDED), parts[1]);
        // Odds of 0: the same cast does not collapse.
        final Path never = Files.createDirectory(dir.resolve("never"));
        final String plain = Game.run(never, SELECT + "op on\n/hyperion collapse 0\n" + star(3, 18000)
                + "use\ntick 1\n" + cast + "quit\n");
        assertTrue(plain.contains("[world] Player moved to 0.5 64.0 -686.5"), plain);
        // A custom star's own hole percent decides, whatever the odds and its size.
        final Path custom = Files.createDirectories(dir.resolve("custom/config"));
        Files.writeString(custom.resolve("ss22-hyperion-custom.json"),
                "{\"stars\":[{\"id\":\"pit\",\"name\":\"PIT\",\"radius\":30,\"hole\":100,\"x\":0,\"y\":0.6,\"z\":0.8}]}");
        final String pit = Game.run(custom.getParent(), SELECT + "op on\n/hyperion collapse 0\ntime 18000\n"
                + Game.look(new Vec3(0, 0.6, 0.8)) + "\nuse\ntick 1\n" + cast + "quit\n");
        assertTrue(pit.contains("radius 30.0, star PIT."), pit);
        assertTrue(pit.contains("[world] Player moved to 0.5 64.0 -99.3"), pit);
    }

    @Test
    void aLargeCustomStarWorksTheGroundToItsWholeRadius(@TempDir final Path dir) throws Exception {
        final Pattern ended = Pattern.compile(Pattern.quote(ENDED) + ": (\\d+) blocks changed");
        long smaller = 0;
        for (final int radius : new int[] {600, 1000}) {
            final Path config = Files.createDirectories(dir.resolve(radius + "/config"));
            Files.writeString(config.resolve("ss22-hyperion-custom.json"), "{\"stars\":[{\"id\":\"big\",\"name\":\"BIG\","
                    + "\"radius\":" + radius + ",\"x\":0,\"y\":0.6,\"z\":0.8}]}");
            final String out = Game.run(config.getParent(), SELECT + "time 18000\n" + Game.look(new Vec3(0, 0.6, 0.8))
                    + "\nuse\ntick 1\n" + GROUND + "use\ntick 820\nquit\n");
            assertTrue(out.contains("radius " + radius + ".0, star BIG."), out);
            // The strike still ends, having changed more ground than the smaller star's.
            final Matcher changed = ended.matcher(out);
            assertTrue(changed.find(), out);
            assertTrue(Long.parseLong(changed.group(1)) > smaller, changed.group());
            smaller = Long.parseLong(changed.group(1));
        }
    }

    @Test
    void adminCommand(@TempDir final Path dir) throws Exception {
        final String first = Game.run(dir, "op on\n/hyperion collapse 0.4\n/hyperion collapse 2\nquit\n");
        assertTrue(first.contains("[chat] Hyperion collapse odds set to 0.40 (40%).\n"), first);
        assertTrue(first.contains("[chat] error: Float must not be more than 1.0, found 2.0\n"), first);
        // A restart in the same folder keeps the odds; without op the command does not exist.
        final String second = Game.run(dir, "op on\n/hyperion collapse\nop off\n/hyperion collapse\n"
                + "/hyperion collapse 1\nquit\n");
        assertTrue(second.contains("[chat] Hyperion collapse odds: 0.40 (40%) of O-class strikes without a custom star.\n"
                + MARKED + MARKED), second);
        assertFalse(second.contains("odds set to"), second);
    }

    @Test
    void savedOddsAreBoundedAndFallBack(@TempDir final Path dir) throws Exception {
        final Path config = Files.createDirectories(dir.resolve("config"));
        final Path file = config.resolve("ss22-hyperion-server.properties");
        Files.writeString(file, "collapse_odds=7\n");
        final String high = Game.run(dir, "op on\n/hyperion collapse\nquit\n");
        assertTrue(high.contains("[chat] Hyperion collapse odds: 1.00 (100%)"), high);
        Files.writeString(file, "collapse_odds=often\n");
        final String bad = Game.run(dir, "op on\n/hyperion collapse\nquit\n");
        assertTrue(bad.contains("[chat] Hyperion collapse odds: 0.25 (25%)"), bad);
        assertTrue(bad.contains("couldn't read"), bad);
    }
}
