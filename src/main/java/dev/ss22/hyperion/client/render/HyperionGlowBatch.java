/*
 * Turns world-space glow billboards into camera-facing quads. Each billboard becomes four
 * vertices relative to the camera, spanned by the camera's left and up vectors (turned by the
 * billboard's spin), and handed to a Sink with uv before colour. A point beyond viewFar is pulled
 * in to viewFar and its size scaled with it, so it keeps its look and stays inside the far plane.
 *
 * The uv carries the procedural shape, not a texture: u = 4 * shape + 2 + x and v = 4 * variant
 * + 2 + y, where x and y run from -1 to 1 across the quad. The glow shader reads the cell as
 * floor(uv / 4) and the point in it as uv - 4 * cell - 2; HyperionGlowAtlas.sink maps the same
 * cell into its atlas. Shapes: 0 soft glow, 2 four-point spike, 7 hard core; variant 1 is the
 * wide, faint falloff of a soft glow.
 */
package dev.ss22.hyperion.client.render;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Writes glow billboards as camera-relative quads into a sink. */
public final class HyperionGlowBatch {

    /** Alpha below this adds nothing an 8-bit target can show, so the billboard is skipped. */
    private static final float FAINTEST = 1f / 512f;
    /** The corners of a quad, as (x, y) in the billboard's own frame, in quad order. */
    private static final float[][] CORNERS = {{-1f, -1f}, {1f, -1f}, {1f, 1f}, {-1f, 1f}};

    /** Where the vertices go. */
    private final Sink sink;
    /** The camera's world position; vertices are written relative to it. */
    private final Vec3 camera;
    /** The camera's left vector. */
    private final Vector3f left;
    /** The camera's up vector. */
    private final Vector3f up;
    /** The farthest distance a billboard is written at. */
    private final float viewFar;

    /** A batch writing into {@code sink} for a camera at {@code cameraPos} facing with the given
     *  left and up vectors, keeping every billboard within {@code viewFar} blocks. */
    public HyperionGlowBatch(final Sink sink, final Vec3 cameraPos, final Vector3f cameraLeft,
                             final Vector3f cameraUp, final float viewFar) {
        this.sink = sink;
        this.camera = cameraPos;
        this.left = cameraLeft;
        this.up = cameraUp;
        this.viewFar = Math.max(1f, viewFar);
    }

    /**
     * Writes one billboard: centred on {@code at}, reaching {@code size} blocks from its centre to
     * each side, of the given shape and variant, coloured 0xRRGGBB with {@code alpha}, turned by
     * {@code spin} radians. Nothing is written for a too faint alpha, no size or a non-finite
     * point.
     */
    public void billboard(final Vec3 at, final double size, final int shape, final int variant,
                          final int rgb, final float alpha, final double spin) {
        if (!(alpha >= FAINTEST) || !(size > 0.0)) return;
        double dx = at.x - this.camera.x;
        double dy = at.y - this.camera.y;
        double dz = at.z - this.camera.z;
        double half = size;
        final double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (!Double.isFinite(distance)) return;
        if (distance > this.viewFar) {
            // Pulled in along the same line and shrunk by the same ratio: the same angular size.
            final double pull = this.viewFar / distance;
            dx *= pull;
            dy *= pull;
            dz *= pull;
            half *= pull;
        }
        final double cos = Math.cos(spin);
        final double sin = Math.sin(spin);
        // The billboard's own axes: left and up turned by the spin.
        final double ax = (this.left.x * cos + this.up.x * sin) * half;
        final double ay = (this.left.y * cos + this.up.y * sin) * half;
        final double az = (this.left.z * cos + this.up.z * sin) * half;
        final double bx = (this.up.x * cos - this.left.x * sin) * half;
        final double by = (this.up.y * cos - this.left.y * sin) * half;
        final double bz = (this.up.z * cos - this.left.z * sin) * half;
        final float r = ((rgb >> 16) & 0xFF) / 255f;
        final float g = ((rgb >> 8) & 0xFF) / 255f;
        final float b = (rgb & 0xFF) / 255f;
        final float a = Math.min(1f, alpha);
        final float cellU = 4f * shape + 2f;
        final float cellV = 4f * variant + 2f;
        for (final float[] corner : CORNERS) {
            final float x = corner[0];
            final float y = corner[1];
            this.sink.vertex((float) (dx + ax * x + bx * y), (float) (dy + ay * x + by * y),
                    (float) (dz + az * x + bz * y), cellU + x, cellV + y, r, g, b, a);
        }
    }

    /** Takes the billboard vertices: camera-relative position, the shape uv, then colour. */
    @FunctionalInterface
    public interface Sink {
        /** One vertex: position relative to the camera, the shape-encoded uv, and rgba. */
        void vertex(float x, float y, float z, float u, float v, float r, float g, float b, float a);
    }
}
