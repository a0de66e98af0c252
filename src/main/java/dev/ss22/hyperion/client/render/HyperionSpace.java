/*
 * Draws a space backdrop into a glow batch: a fixed field of small star billboards spread over a
 * sphere around the camera, plus a layered glowing body at the sky program's star point. Both fade
 * with the factor from HyperionSkyProgram.space. Each star's look depends only on its index, so
 * the field stays the same from frame to frame and moves with the camera.
 */
package dev.ss22.hyperion.client.render;

import dev.ss22.hyperion.client.sky.HyperionSkyProgram;

import net.minecraft.world.phys.Vec3;

public final class HyperionSpace {
    private static final int STARS = 260;
    private static final double FIELD = 0.94;

    private HyperionSpace() {}

    /**
     * Returns false and draws nothing when the space factor is 0.02 or less. Stars sit at scale
     * times FIELD, just inside the given scale.
     */
    public static boolean draw(HyperionGlowBatch batch, Vec3 cameraPos, float partialTick, double scale, boolean withStars) {
        float space = HyperionSkyProgram.space(partialTick);
        if (space <= 0.02F) return false;
        if (withStars) stars(batch, cameraPos, scale * FIELD, space);
        body(batch, cameraPos, partialTick, space);
        return true;
    }

    private static void stars(HyperionGlowBatch batch, Vec3 cameraPos, double distance, float space) {
        double golden = Math.PI * (3.0 - Math.sqrt(5.0));
        for (int i = 0; i < STARS; i++) {
            // Heights step evenly from just below 1 to just above -1 while the angle advances by
            // the golden angle, so the points cover the sphere evenly; for i = 0 the height is 1 -
            // 1/260.
            double height = 1.0 - 2.0 * (i + 0.5) / STARS;
            double ring = Math.sqrt(Math.max(0.0, 1.0 - height * height));
            double angle = golden * i;
            Vec3 at = cameraPos.add(Math.cos(angle) * ring * distance, height * distance, Math.sin(angle) * ring * distance);
            // The hash comes only from the index, so each star's hue, size and glow bits are
            // fixed.
            long hash = mix((i + 1) * 0x9E3779B97F4A7C15L);
            int hue = (int) ((hash >>> 12) & 0xFF);
            int color = hue > 210 ? 0xFFD9B0 : hue > 120 ? 0xFFFFFF : 0xC9D8FF;
            double size = distance * (0.00055 + 0.00055 * ((hash >>> 20) & 0x3F) / 63.0);
            float glow = 0.75F * (0.45F + 0.55F * ((hash >>> 30) & 0xF) / 15.0F) * space;
            batch.billboard(at, size, 0, 0, color, glow, 0);
        }
    }

    private static void body(HyperionGlowBatch batch, Vec3 cameraPos, float partialTick, float space) {
        Vec3 at = HyperionSkyProgram.starPoint(partialTick);
        double size = HyperionSkyProgram.starRadius(cameraPos, partialTick);
        if (size <= 1.0) return;
        if (at.distanceTo(cameraPos) < size * 0.5) return;
        batch.billboard(at, size * 1.10, 7, 0, 0xFFF6E2, 0.92F * space, 0);
        batch.billboard(at, size * 1.75, 0, 1, 0xFFE0B0, 0.42F * space, 0);
        batch.billboard(at, size * 3.10, 0, 1, 0xFFB060, 0.16F * space, 0);
        batch.billboard(at, size * 3.40, 2, 0, 0xFFFFFF, 0.30F * space, 0);
        batch.billboard(at, size * 2.90, 2, 0, 0xFFD9A0, 0.16F * space, Math.PI / 4.0);
    }

    private static long mix(long x) {
        x = (x ^ (x >>> 33)) * 0xFF51AFD7ED558CCDL;
        x = (x ^ (x >>> 33)) * 0xC4CEB9FE1A85EC53L;
        return x ^ (x >>> 33);
    }
}
