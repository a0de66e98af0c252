/*
 * Rules the ember sky and the light pass rest on, by direct calls: a glow billboard's four
 * camera-relative vertices, the sky look's cover, and the shader-pack sky mode read from
 * config/ss22-hyperion.properties.
 */
package dev.ss22.hyperion;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ss22.hyperion.client.render.HyperionGlowBatch;
import dev.ss22.hyperion.client.render.HyperionShaderPacks;
import dev.ss22.hyperion.client.sky.HyperionLook;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Direct rules of the sky and the light pass. */
class SkyRulesTest {

    /** A batch for a camera at (10, 70, 0) looking south (left +x, up +y), far at 100 blocks. */
    private static HyperionGlowBatch batch(final List<float[]> out) {
        return new HyperionGlowBatch((x, y, z, u, v, r, g, b, a) -> out.add(new float[] {x, y, z, u, v, r, g, b, a}),
                new Vec3(10, 70, 0), new Vector3f(1, 0, 0), new Vector3f(0, 1, 0), 100f);
    }

    @Test
    void billboardWritesFourCameraRelativeVertices() {
        final List<float[]> out = new ArrayList<>();
        batch(out).billboard(new Vec3(10, 70, 20), 2.0, 7, 1, 0xFF8000, 0.5f, 0.0);
        assertEquals(4, out.size());
        // Corners around (0, 0, 20) from the camera along left and up; uv 4*shape+2±1,
        // 4*variant+2±1, before the colour.
        assertArrayEquals(new float[] {-2, -2, 20, 29, 5, 1, 128 / 255f, 0, 0.5f}, out.get(0), 1e-5f);
        assertArrayEquals(new float[] {2, -2, 20, 31, 5, 1, 128 / 255f, 0, 0.5f}, out.get(1), 1e-5f);
        assertArrayEquals(new float[] {2, 2, 20, 31, 7, 1, 128 / 255f, 0, 0.5f}, out.get(2), 1e-5f);
        assertArrayEquals(new float[] {-2, 2, 20, 29, 7, 1, 128 / 255f, 0, 0.5f}, out.get(3), 1e-5f);
    }

    @Test
    void billboardSpinsStaysInsideViewFarAndSkipsTheFaint() {
        final List<float[]> out = new ArrayList<>();
        final HyperionGlowBatch batch = batch(out);
        // A quarter turn swaps the axes: the first corner goes from (-1, -1) to (1, -1).
        batch.billboard(new Vec3(10, 70, 20), 1.0, 0, 0, 0xFFFFFF, 1f, Math.PI / 2);
        assertArrayEquals(new float[] {1, -1, 20}, new float[] {out.get(0)[0], out.get(0)[1], out.get(0)[2]}, 1e-5f);
        out.clear();
        // 400 blocks out: pulled in to the far distance, its size shrunk alike; alpha kept to 1.
        batch.billboard(new Vec3(10, 70, 400), 40.0, 2, 0, 0xFFFFFF, 3f, 0.0);
        assertArrayEquals(new float[] {-10, -10, 100, 9, 1, 1, 1, 1, 1}, out.get(0), 1e-4f);
        out.clear();
        batch.billboard(new Vec3(10, 70, 20), 1.0, 0, 0, 0xFFFFFF, 0.001f, 0.0);
        batch.billboard(new Vec3(10, 70, 20), 0.0, 0, 0, 0xFFFFFF, 1f, 0.0);
        batch.billboard(new Vec3(Double.NaN, 70, 20), 1.0, 0, 0, 0xFFFFFF, 1f, 0.0);
        assertTrue(out.isEmpty());
    }

    @Test
    void lookCoverStacksNightAndVeil() {
        final Vec3 up = new Vec3(0, 1, 0);
        assertEquals(0.65f, new HyperionLook(0.5f, 0, 0, 0.4f, 0, 0, up, 0, 0, up, 0, 0, 0).cover(), 1e-6f);
        assertEquals(0.75f, new HyperionLook(0, 0, 0, 1f, 0, 0, up, 0, 0, up, 0, 0, 0).cover(), 1e-6f);
        assertFalse(new HyperionLook(0, 0, 0, 0, 0, 0.002f, up, 0, 0, up, 0, 0, 0).visible());
        assertTrue(new HyperionLook(0, 0, 0, 0, 0, 0, up, 0.01f, 0, up, 0, 0, 0).visible());
    }

    @Test
    void shaderSkyModeFromConfig(@TempDir final Path dir) throws Exception {
        final Method read = HyperionShaderPacks.class.getDeclaredMethod("readMode");
        read.setAccessible(true);
        final String before = System.getProperty("ss22.gameDir");
        System.setProperty("ss22.gameDir", dir.toString());
        try {
            // No file: points.
            assertEquals(HyperionShaderPacks.Sky.POINTS, read.invoke(null));
            final Path file = dir.resolve("config/ss22-hyperion.properties");
            final String[][] cases = {
                {"shader_sky=hold", "HOLD"}, {"shader_sky = STARS ", "STARS"}, {"shader_sky=fallback", "STARS"},
                {"shader_sky=Draw", "DRAW"}, {"shader_sky=points", "POINTS"}, {"shader_sky=sparkles", "POINTS"},
                {"other=draw", "POINTS"},
            };
            for (final String[] c : cases) {
                Files.writeString(file, c[0] + "\n");
                assertEquals(HyperionShaderPacks.Sky.valueOf(c[1]), read.invoke(null), c[0]);
            }
        } finally {
            if (before == null) {
                System.clearProperty("ss22.gameDir");
            } else {
                System.setProperty("ss22.gameDir", before);
            }
        }
    }
}
