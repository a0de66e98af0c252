/*
 * The star picker on the client: the star overlay, the lock display, the skill key and the
 * skill's badge, each played through the start; then the lock rules the countdown bar rests on
 * (the stand-in GUI records texts, not bars) and the label's fallback, by direct calls.
 */
package dev.ss22.hyperion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ss22.hyperion.client.HyperionStarsClient;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The picker's client jobs. */
class PickerJobsTest {

    /** Selects the Hyperion skill: its key is M once the mod has moved it. */
    private static final String SELECT = "tick 2\nkey M\ntick 1\n";

    /** A line the game answers with "[game] unknown: mark", used to split the frames apart. */
    private static final String MARK = "mark\n";

    /** Where the first new custom star stands: azimuth 70, 26 degrees up. */
    private static final String LOOK_AT_NEW_STAR = "look -110 -26\n";

    private static final String LOCKED = "LOCKED  \u00b7  CLICK THE GROUND";

    /** The texts each frame drew, split at the marks. */
    private static List<List<String>> frames(final String out) {
        final List<List<String>> frames = new ArrayList<>();
        for (final String part : out.split("\\[game\\] unknown: mark\n", -1)) {
            frames.add(Game.hud(part));
        }
        return frames;
    }

    @Test
    void overlayShowsTheSkyOnlyWhenThePickerCanPick(@TempDir final Path dir) throws Exception {
        final String out = Game.run(dir, SELECT + "time 18000\n" + Game.lookAtStar(3, 18000) + "\nframe\n" + MARK
                + Game.lookAtStar(0, 18000) + "\nframe\n" + MARK
                + "time 6000\nlook 0 -70\nframe\n" + MARK
                + "time 18000\n" + Game.lookAtStar(3, 18000) + "\nweather rain\nframe\n" + MARK
                + "weather clear\nkey B\ntick 1\nframe\n" + MARK
                + "key M\ntick 1\nlook 0 60\nuse\ntick 3\n" + Game.lookAtStar(3, 18005) + "\nframe\nquit\n");
        final List<List<String>> frames = frames(out);
        // Night, centred on Alnitak: its card, settled, beside the other risen names.
        assertTrue(frames.get(0).containsAll(List.of("ALNITAK", "BETELGEUSE", "O9.5IAB \u00b7 BLUE SUPERGIANT",
                "1,260 light years", "20 Suns across", "480 block radius", "RIGHT-CLICK TO LOCK")), out);
        // The two Centauri names stand close: stacked in two lanes, not run together on one.
        assertTrue(frames.get(1).containsAll(List.of("PROXIMACENTAURI", "ALPHACENTAURIB")), out);
        assertEquals(List.of("SOL"), frames.get(2), out);
        assertEquals(List.of(), frames.get(3), "rain");
        assertEquals(List.of(), frames.get(4), "another skill selected");
        assertTrue(out.contains("strike started"), out);
        assertFalse(frames.get(5).contains("ALNITAK"), out);
        // Four custom stars a hair apart: each label settles in a lane of its own.
        final Path crowded = dir.resolve("crowded");
        Files.createDirectories(crowded.resolve("config"));
        Files.writeString(crowded.resolve("config/ss22-hyperion-custom.json"), "{\"stars\":["
                + "{\"id\":\"a\",\"name\":\"AAAA\",\"x\":0,\"y\":0.5,\"z\":-1},"
                + "{\"id\":\"b\",\"name\":\"BBBB\",\"x\":0.01,\"y\":0.5,\"z\":-1},"
                + "{\"id\":\"c\",\"name\":\"CCCC\",\"x\":-0.01,\"y\":0.5,\"z\":-1},"
                + "{\"id\":\"d\",\"name\":\"DDDD\",\"x\":0.02,\"y\":0.5,\"z\":-1}]}");
        final String sky = Game.run(crowded, SELECT + "time 18000\nlook 180 -45\nframe\nquit\n");
        assertTrue(Game.hud(sky).containsAll(List.of("AAAA", "BBBB", "CCCC", "DDDD")), sky);
    }

    @Test
    void heldStarReadsLockedUntilItsTimeRunsOut(@TempDir final Path dir) throws Exception {
        final String out = Game.run(dir, SELECT + "menu open\nkey N\ntick 5\nmenu close\ntime 18000\n"
                + Game.lookAtStar(3, 18000) + "\nuse\ntick 1\nframe\n" + MARK
                + LOOK_AT_NEW_STAR + "use\ntick 1\nframe\n" + MARK
                + "tick 399\nframe\n" + MARK
                + "tick 1\nframe\nquit\n");
        final List<List<String>> frames = frames(out);
        assertTrue(frames.get(0).containsAll(List.of("ALNITAK", LOCKED)), out);
        // The custom star's lock comes as index 6 with its id and resolves to that star.
        assertTrue(frames.get(1).containsAll(List.of("NEW STAR 1", LOCKED)), out);
        assertTrue(frames.get(2).contains(LOCKED), "still held at its 400th tick");
        assertTrue(frames.get(3).contains("RIGHT-CLICK TO LOCK"), out);
        assertFalse(frames.get(3).contains(LOCKED), out);
    }

    @Test
    void skillKeyGoesToMUnlessThePlayerChoseOne(@TempDir final Path dir) throws Exception {
        // The Remote gives an unbound default: moved to M and saved.
        final Path moved = Files.createDirectory(dir.resolve("moved"));
        final String out = Game.run(moved, SELECT + "quit\n");
        assertTrue(out.contains("moved its default key from key.keyboard.unknown to M."), out);
        assertTrue(out.contains("selects on its key again (M)."), out);
        assertTrue(Files.readString(moved.resolve("options.txt"))
                .contains("key_key.rimulib.stellar_remote.hyperion:key.keyboard.m"));

        // The Remote gives none: the mod's own mapping, on M.
        final Path own = Files.createDirectory(dir.resolve("own"));
        final String early = Game.run(own, SELECT + "quit\n", "rimulib.keys=early");
        assertTrue(early.contains("got no key from the Stellar Remote and made its own (M)."), early);
        assertTrue(early.contains("selects on its key again (M)."), early);

        // A key the player chose stays, and M no longer selects.
        final Path chosen = Files.createDirectory(dir.resolve("chosen"));
        final String line = "key_key.rimulib.stellar_remote.hyperion:key.keyboard.g";
        Files.writeString(chosen.resolve("options.txt"), line + "\n");
        final String kept = Game.run(chosen, SELECT + "key G\ntick 1\nquit\n");
        assertFalse(kept.contains("moved its default key"), kept);
        assertTrue(kept.contains("selects on its key again (G)."), kept);
        assertEquals(line, Files.readString(chosen.resolve("options.txt")).strip());
    }

    @Test
    void badgeShowsTheSpectrumOfThePowerOrTheHeldStar(@TempDir final Path dir) throws Exception {
        final String out = Game.run(dir, SELECT + "menu open\nframe\n" + MARK
                + "menu close\ntime 18000\n" + Game.lookAtStar(3, 18000) + "\nuse\ntick 1\nmenu open\nframe\nquit\n");
        final List<List<String>> frames = frames(out);
        // Power 1 gives 56 blocks, a G class in yellow; the held Alnitak is an O class in aqua.
        assertTrue(frames.get(0).contains("Hyperion \u00a7e[G-CLASS]\u00a7r"), out);
        assertTrue(frames.get(1).contains("Hyperion \u00a7b[O-CLASS]\u00a7r"), out);
    }

    @Test
    void lockResolvesCustomStarsByIdAndCountsDown(@TempDir final Path dir) {
        final ClientLevel level = new ClientLevel(null);
        new Minecraft(dir).level = level;
        final CustomStar custom = new CustomStar();
        custom.aim(new Vec3(0.0, 1.0, 0.0));
        HyperionStars.setCustom(List.of(custom));
        try {
            HyperionStarsClient.lock(HyperionStars.CUSTOM, "no-such-star");
            assertEquals(-1, HyperionStarsClient.locked());
            level.setGameTime(1000L);
            HyperionStarsClient.lock(HyperionStars.CUSTOM, custom.id());
            assertEquals(HyperionStars.CUSTOM, HyperionStarsClient.locked());
            level.setGameTime(1100L);
            assertEquals(0.75f, HyperionStarsClient.lockLeft(0f), 1e-6f);
            level.setGameTime(1500L);
            assertEquals(0f, HyperionStarsClient.lockLeft(0f));
            HyperionStarsClient.lock(-1, "");
            assertEquals(-1, HyperionStarsClient.locked());
        } finally {
            HyperionStars.setCustom(null);
            HyperionStarsClient.forget();
        }
    }

    @Test
    void labelKeepsTheSkillNameWhenTheBadgeFails() {
        try {
            HyperionSkill.badge(() -> null);
            assertEquals("Hyperion", HyperionSkill.INSTANCE.label());
            HyperionSkill.badge(() -> {
                throw new IllegalStateException("no level");
            });
            assertEquals("Hyperion", HyperionSkill.INSTANCE.label());
        } finally {
            HyperionSkill.badge(null);
        }
    }
}
