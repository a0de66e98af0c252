/*
 * The start: the loader stand-in applies the mixins and calls the mod's entrypoints, and the mod
 * sets itself up on load (sounds, the frame hook, the custom-star plate), then stops cleanly.
 */
package dev.ss22.hyperion;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mod set-up on load. */
class StartTest {

    @Test
    void modSetsUpOnLoad(@TempDir final Path dir) throws Exception {
        final String out = Game.run(dir, "tick 20\nframe\nquit\n");
        assertTrue(out.contains("SS-22 Hyperion armed its sound set (12 cues)."), out);
        // Printed by HyperionClient.frameStart, reached only through the applied frame mixin.
        assertTrue(out.contains("frame tick ran with no strike look yet"), out);
        assertTrue(out.contains("SS-22 custom-star plate armed (set rimulib:stellar_remote; 3 skills; ours at 2;"), out);
        assertTrue(out.endsWith("[exit] 0\n"), out);
    }
}
