/*
 * The strike show on the client, through the start: the timeline and its sounds, the film, the
 * telemetry HUD, the screen effects, the camera shake and the disconnect. A strike the local
 * player casts with the Hyperion skill selected is filmed; one cast by the second player "Other"
 * while the local player holds another skill plays unfilmed.
 */
package dev.ss22.hyperion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the strike show. */
class ShowJobsTest {

    /** The local player casts with the Hyperion skill selected: a filmed strike. */
    private static final String FILMED = "tick 3\nkey M\ntick 2\nlook 0 60\nuse\n";
    /** Other casts beside the local player, who holds the Remote's first skill: unfilmed. */
    private static final String UNFILMED = "tick 3\nother look 0 60\nother use shooting_star_ss22:hyperion\n";

    /**
     * The output cut at the end of each asked frame's world (its "[light] N vertices" line): part
     * k opens with frame k's shake, post effects and HUD, then holds what the next ticks printed
     * and the world of the next frame.
     */
    private static String[] frames(final String out) {
        return out.split("(?m)^\\[light\\] \\d+ vertices$");
    }

    @Test
    void timelineAndSounds(@TempDir final Path dir) throws Exception {
        final String out = Game.run(dir, UNFILMED + "tick 455\nframe\ntick 1\nframe\ntick 428\nframe\ntick 1\nframe\nquit\n");
        final String[] parts = frames(out);
        assertEquals(5, parts.length, out);
        // Unfilmed: no descent cue before impact; the volley on age 455, positioned with falloff.
        assertFalse(parts[0].substring(parts[0].indexOf("strike_fx")).contains("[sound]"), out);
        final String volley = parts[1].substring(parts[1].indexOf("[sound]"));
        for (final String sound : List.of("hyperion_boom at 0.5 64.0 1.5 16.00 0.60 weather\n",
                "hyperion_burst at 0.5 64.0 1.5 15.20 1.00 weather\n", "entity.generic.explode at",
                "entity.lightning_bolt.impact at", "entity.warden.sonic_boom at 0.5 64.0 1.5 13.60 0.40 weather\n")) {
            assertTrue(volley.contains(sound), sound + "\n" + volley);
        }
        assertFalse(volley.contains("relative"), volley);
        // Still showing after 884 ticks, gone from ACTIVE with the 885th.
        assertTrue(parts[2].contains("ss22_hyperion_light"), parts[2]);
        assertFalse(parts[3].contains("ss22_hyperion_light"), parts[3]);
    }

    @Test
    void filmRidesToTheCut(@TempDir final Path dir) throws Exception {
        final String out = Game.run(dir, FILMED + "tick 90\nframe\ntick 47\nframe\ntick 89\nframe\ntick 85\nframe\n"
                + "tick 2\nother tp 100 64 0\nother look 0 60\nother use shooting_star_ss22:hyperion\ntick 2\nframe\nquit\n");
        assertTrue(out.contains("film: rolling for the strike at 1 64 2."), out);
        final String[] parts = frames(out);
        // Jump (show tick 126), away (192), launch (316: impact frame style 3) and cut (436).
        // Each flash's bloom outlasts the weaker build-up.
        assertTrue(parts[1].startsWith("\n[post] composite flash=1.44 impact=0.00 mode=0 bloom=0.59"), parts[1]);
        assertTrue(parts[2].startsWith("\n[post] composite flash=1.35 impact=0.00"), parts[2]);
        assertTrue(parts[3].startsWith("\n[post] composite flash=0.79 impact=1.00 mode=3"), parts[3]);
        assertTrue(parts[4].startsWith("\n[post] composite flash=1.25 impact=0.00 mode=0 bloom=0.53"), parts[4]);
        // Silent HUD and no shake while filming; the descent cues are listener-relative.
        assertFalse(out.contains("[hud]") || out.contains("[camera]"), out);
        assertTrue(out.contains("[sound] minecraft:block.beacon.activate at 0.0 0.0 0.0 0.55 0.50 weather relative"), out);
        // Other's strike arrives during the film: unfilmed, and the film turns foreign.
        assertEquals(1, out.split("film: rolling", -1).length - 1, out);
        assertFalse(parts[5].contains("[post]"), parts[5]);
    }

    @Test
    void telemetryHud(@TempDir final Path dir) throws Exception {
        final String out = Game.run(dir, UNFILMED + "tick 1\ntp 0.5 64 30\nframe\ntick 300\nframe\ntick 120\nframe\n"
                + "tick 25\nframe\ntick 10\nframe\nquit\n");
        final String[] parts = frames(out);
        final List<String> start = Game.hud(parts[1]);
        assertEquals(List.of("SS-22 HYPERION", " [G-CLASS]", "T+000.05", "T-22.70", "RANGE 29 M", "[ LOCK ]",
                "SS-22 HYPERION", "STRIKE INBOUND", "INSIDE THE BLAST - GET CLEAR"), start);
        assertTrue(Game.hud(parts[2]).contains("[ ENTRY ]"), parts[2]);
        assertTrue(Game.hud(parts[3]).containsAll(List.of("T-01.70", "[ DESCENT ]")), parts[3]);
        // The countdown is white, amber under three seconds and red under one.
        assertTrue(parts[1].matches("(?s).*\"T-22.70\" at \\S+ \\S+ #FFFFFF.*"), parts[1]);
        assertTrue(parts[3].matches("(?s).*\"T-01.70\" at \\S+ \\S+ #FFC24A.*"), parts[3]);
        assertTrue(parts[4].matches("(?s).*\"T-00.\\d\\d\" at \\S+ \\S+ #FF4030.*"), parts[4]);
        assertTrue(Game.hud(parts[5]).containsAll(List.of("T+00.00", "FRONT 61 M", "[ IMPACT ]", "GROUND ZERO")),
                parts[5]);
        // The bar along the bottom throughout; after impact the white and amber flash over the
        // whole screen and the glitch's scan lines.
        assertTrue(parts[1].contains("[fill] 6.0 237.0 ") && parts[5].contains("[fill] 6.0 237.0 "), parts[1]);
        assertFalse(parts[1].matches("(?s).*\\[fill\\] 0\\.0 0\\.0 427\\.0 240\\.0 #\\w\\wFFFFFF.*"), parts[1]);
        assertTrue(parts[5].matches("(?s).*\\[fill\\] 0\\.0 0\\.0 427\\.0 240\\.0 #\\w\\wFFFFFF.*")
                && parts[5].matches("(?s).*\\[fill\\] 0\\.0 0\\.0 427\\.0 240\\.0 #\\w\\wFFC24A.*"), parts[5]);
        assertTrue(parts[5].split("\\[fill\\] 0\\.0 \\d+\\.0 427\\.0 \\d+\\.0 #\\w\\wFFF8E3\n", -1).length > 20, parts[5]);
        // The collapse caption: Alnitak (O class) locked at night, with collapse odds 1.
        final String collapse = Game.run(dir, "op on\n/hyperion collapse 1\ntime 18000\n" + FILMED.replace("look 0 60\n",
                "look 87.853 -25.174\nuse\ntick 2\nlook 0 60\n") + "tick 700\nframe\nquit\n");
        assertTrue(collapse.contains("radius 480.0, star Alnitak"), collapse);
        assertTrue(Game.hud(collapse).containsAll(List.of("COLLAPSE", "The star has fallen in on itself")), collapse);
    }

    @Test
    void screenEffects(@TempDir final Path dir) throws Exception {
        final String out = Game.run(dir, UNFILMED + "tick 1\nframe\ntick 300\nframe\ntick 154\nframe\ntick 60\nframe\n"
                + "tp 5000 64 0\nframe\nquit\n");
        final String[] parts = frames(out);
        // Nothing shows at first; the build-up; the impact frame (a white-out); the heat pass.
        assertFalse(parts[1].contains("[post]"), parts[1]);
        assertTrue(parts[2].startsWith("\n[post] composite flash=0.00 impact=0.00 mode=0 bloom=0.09 vignette=0.20"), parts[2]);
        assertTrue(parts[3].contains("[post] composite flash=0.96 impact=0.98 mode=0 bloom=1.25"), parts[3]);
        assertTrue(parts[4].contains("[post] pass shooting_star_ss22:heat Heat0=(0.00, -1.62, 115.60, "), parts[4]);
        assertTrue(parts[4].contains(" Heat1=(56.00, 4.25, 1.70, 0.35)"), parts[4]);
        // Over 3800 blocks away: none.
        assertFalse(parts[5].contains("[post]"), parts[5]);
    }

    @Test
    void cameraShake(@TempDir final Path dir) throws Exception {
        final String out = Game.run(dir, UNFILMED + "tick 400\nframe\ntick 40\nframe\ntick 20\nframe\n"
                + "tp 0.5 64 600\nframe\nquit\n");
        final String[] parts = frames(out);
        assertFalse(parts[1].contains("[camera]"), parts[1]);
        // From just before impact (show tick 606) the view turns, then hard after impact.
        assertTrue(parts[2].contains("[camera] shake "), parts[2]);
        assertTrue(parts[3].contains("[camera] shake "), parts[3]);
        assertTrue(out.contains("camera shake: turning the view"), out);
        // Over nine radii (504 blocks) from ground zero it has faded away.
        assertFalse(parts[4].contains("[camera]"), parts[4]);
    }

    @Test
    void disconnectClearsTheFilm(@TempDir final Path dir) throws Exception {
        final String out = Game.run(dir, FILMED + "tick 100\nquit\n");
        assertTrue(out.contains("film: stopped, the world is gone."), out);
        assertTrue(out.endsWith("[exit] 0\n"), out);
    }
}
