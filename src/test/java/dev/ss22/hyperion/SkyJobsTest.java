/*
 * The ember sky and the light pass, through the start: the sky of a strike (dome, fog, clouds,
 * terrain and the level's attribute layers), the picker's sky without a strike, the light pass
 * (void discs, glow and glare, the title, nothing under impact frames), shader packs, and the
 * shaders and textures the pipelines name.
 */
package dev.ss22.hyperion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the ember sky and the light pass. */
class SkyJobsTest {

    /** The lines that select the Hyperion skill. */
    private static final String SELECT = "tick 3\nkey M\ntick 2\n";
    /** The lines that cast a strike at the ground in front of the player. */
    private static final String STRIKE = "look 0 60\nuse\n";
    /** The sky dome's draw. */
    private static final String DOME = "pipeline shooting_star_ss22:pipeline/hyperion_sky drawIndexed 36";

    /** The frames a run printed, each from its "[terrain]" record to the next frame's. */
    private static List<String> frames(final String out) {
        final List<String> frames = new ArrayList<>();
        int at = out.indexOf("[terrain]");
        while (at >= 0) {
            final int next = out.indexOf("[terrain]", at + 1);
            frames.add(next < 0 ? out.substring(at) : out.substring(at, next));
            at = next;
        }
        return frames;
    }

    @Test
    void emberSkyDuringStrike(@TempDir final Path dir) throws Exception {
        final String out = Game.run(dir, SELECT + STRIKE + "tick 20\nframe\ntick 20\nframe\ntick 60\nframe\nquit\n");
        final List<String> frames = frames(out);
        assertEquals(3, frames.size(), out);
        // Cover below 0.85: the vanilla sky draws and the dome goes over it (tail); the clouds
        // still draw, darkened by the night layer; the ground's sky light is dimmed.
        final String early = frames.get(0);
        assertTrue(early.indexOf("[sky] vanilla sky") < early.indexOf(DOME), early);
        assertTrue(early.contains("[gpu] write 608 bytes") && early.contains("[gpu] uniform EarthMap")
                && early.contains("[gpu] uniform EarthCloud"), early);
        assertTrue(early.contains("[clouds] drawn at y 192 colour 0.38 0.37 0.36 0.80"), early);
        assertTrue(early.contains("[terrain] 3528 sections, sky light 0.41 (0.69 0.66 0.66)"), early);
        // The look's time shift winds the sun and moon toward night: at this day time (25) they
        // would stand at -89.6 and 90.4.
        assertTrue(early.contains("[sky] vanilla sky, sun 22.9 moon 202.9"), early);
        // Full cover: the dome in place of the vanilla sky, no clouds, the ember horizon fog.
        final String covered = frames.get(1);
        assertFalse(covered.contains("[sky] vanilla sky"), covered);
        assertTrue(covered.contains(DOME) && !covered.contains("[clouds]"), covered);
        assertTrue(covered.contains("[fog] 0.190 0.055 0.020 from 176 to 192"), covered);
        // In space: no terrain, the fog of space pushed out, the sky light near its floor.
        final String space = frames.get(2);
        assertTrue(space.contains("[terrain] 0 sections, sky light 0.27 (0.25 0.19 0.18)"), space);
        assertTrue(space.contains("[fog] 0.001 0.002 0.005 from 86 to 192"), space);
        assertTrue(out.contains("sky layers: added to the level's attribute system"), out);
        assertTrue(out.endsWith("[exit] 0\n"), out);
    }

    @Test
    void pickerSkyWithoutStrike(@TempDir final Path dir) throws Exception {
        final String out = Game.run(dir, "time 18000\ntick 3\nframe\nkey M\ntick 2\nframe\nquit\n");
        final List<String> frames = frames(out);
        assertEquals(2, frames.size(), out);
        // Before the skill is picked the night sky is vanilla alone.
        assertTrue(frames.get(0).contains("[sky] vanilla sky") && !frames.get(0).contains(DOME), frames.get(0));
        // With it picked, the dome draws the stars and the beacon over the normal sky and clouds.
        final String picker = frames.get(1);
        assertTrue(picker.indexOf("[sky] vanilla sky") < picker.indexOf(DOME), picker);
        assertTrue(picker.contains("[gpu] write 608 bytes") && picker.contains("[clouds] drawn"), picker);
        assertTrue(picker.contains("[light] 0 vertices"), picker);
    }

    @Test
    void lightPassOfCollapsingStrike(@TempDir final Path dir) throws Exception {
        final String out = Game.run(dir, "op on\n/hyperion collapse 1\ntime 18000\n" + SELECT
                + Game.lookAtStar(3, 18000) + "\nuse\ntick 2\n" + STRIKE
                + "tick 120\nframe\ntick 40\nframe\ntick 300\nframe\ntick 20\nframe\nquit\n");
        assertTrue(out.contains("strike cast at 0 64 1, radius 480.0, star Alnitak."), out);
        final List<String> frames = frames(out);
        assertEquals(4, frames.size(), out);
        // The falling star: core, halo, spikes and tail in the glow, its glare apart, no hole.
        assertTrue(frames.get(0).contains("[light] ss22_hyperion_void 0 vertices\n"
                + "[light] ss22_hyperion_light 68 vertices\n[light] ss22_hyperion_glare 4 vertices"), frames.get(0));
        // Film tick ~224: the title ALNITAK adds its 63 dots, a core and a glow each.
        assertTrue(frames.get(1).contains("[light] ss22_hyperion_light 572 vertices"), frames.get(1));
        // Impact frames on screen: nothing of the light pass.
        assertTrue(frames.get(2).contains("[light] 0 vertices") && !frames.get(2).contains("ss22_hyperion"), frames.get(2));
        assertTrue(out.contains("light: held back, an impact frame is on screen"), out);
        // After impact: the hole's rim and core discs (72 + 96 triangles), the impact light.
        assertTrue(frames.get(3).contains("[light] ss22_hyperion_void 504 vertices\n"
                + "[light] ss22_hyperion_light 468 vertices\n[light] ss22_hyperion_glare 16 vertices"), frames.get(3));
    }

    @Test
    void shaderPackModes(@TempDir final Path dir) throws Exception {
        Files.createDirectories(dir.resolve("stars/config"));
        Files.writeString(dir.resolve("stars/config/ss22-hyperion.properties"), "shader_sky = Fallback \n");
        final String stars = Game.run(dir.resolve("stars"), "shaders on\ntime 18000\n" + SELECT + "frame\n"
                + STRIKE + "tick 100\nframe\nshaders off\ntick 1\nframe\nquit\n");
        assertTrue(stars.contains("Iris found; the sky is set to stars"), stars);
        final List<String> frames = frames(stars);
        assertEquals(3, frames.size(), stars);
        // The pack draws the sky: no dome; the picker's stars come at the end of the frame.
        assertFalse(frames.get(0).contains(DOME), frames.get(0));
        assertTrue(frames.get(0).contains("[light] ss22_hyperion_pack 48 vertices\n[light] 48 vertices\n"), frames.get(0));
        // In space: the star's glow through the pack type, the glare pass with the space backdrop
        // (its body and 260 stars), clouds hidden by space alone.
        assertTrue(frames.get(1).contains("[light] ss22_hyperion_pack 68 vertices\n"
                + "[light] ss22_hyperion_pack 1064 vertices"), frames.get(1));
        assertFalse(frames.get(1).contains(DOME) || frames.get(1).contains("[clouds]"), frames.get(1));
        // The pack off again: the dome and the game's own light types are back.
        assertTrue(frames.get(2).contains(DOME) && frames.get(2).contains("[light] ss22_hyperion_light"), frames.get(2));

        Files.createDirectories(dir.resolve("draw/config"));
        Files.writeString(dir.resolve("draw/config/ss22-hyperion.properties"), "shader_sky=draw\n");
        final String draw = Game.run(dir.resolve("draw"), "shaders on\ntime 18000\n" + SELECT + "frame\nquit\n");
        // Draw mode keeps the dome with a pack on; the stars beyond the built-in six are the
        // pack's, so none are submitted.
        assertTrue(draw.contains(DOME) && !draw.contains("ss22_hyperion_pack"), draw);

        Files.createDirectories(dir.resolve("odd/config"));
        Files.writeString(dir.resolve("odd/config/ss22-hyperion.properties"), "shader_sky=sparkles\n");
        final String odd = Game.run(dir.resolve("odd"), "shaders on\ntick 1\nquit\n");
        assertTrue(odd.contains("shader_sky=sparkles is not hold, points, stars or draw; using points")
                && odd.contains("Iris found; the sky is set to points"), odd);
    }

    @Test
    void resourcesLoad(@TempDir final Path dir) throws Exception {
        final String out = Game.run(dir, SELECT + STRIKE + "tick 30\nframe\ntick 440\nframe\nshaders on\nframe\nquit\n");
        final List<String> frames = frames(out);
        assertEquals(3, frames.size(), out);
        // The sky, glow, glare and void pipelines compile; the Earth maps are bound.
        assertTrue(frames.get(0).contains(DOME) && frames.get(0).contains("[gpu] uniform EarthMap"), frames.get(0));
        assertTrue(frames.get(0).contains("[light] ss22_hyperion_light 68 vertices"), frames.get(0));
        // After impact the heat post pass runs with its shader.
        assertTrue(frames.get(1).contains("[post] pass shooting_star_ss22:heat Heat0="), frames.get(1));
        // With a pack on, the pack type's glow atlas loads.
        assertTrue(frames.get(2).contains("[light] ss22_hyperion_pack"), frames.get(2));
        assertFalse(out.contains("did not compile") || out.contains("skipped") || out.contains("Exception"), out);
    }
}
