/*
 * Provides the camera's view rotation and a perspective projection for world-space widgets, with
 * the far plane tied to the current render distance. Also keeps static per-frame state:
 * captureFrame stores the partial tick and raises the framed flag, and endFrame lowers it.
 * framePartial is valid only between those two calls. All state is static and shared, with no
 * synchronization.
 */
package dev.ss22.hyperion.client.render;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Shared rendering helpers for SS-22 Hyperion's HUD and world widgets.
 *
 * <p>Centralises the camera hookups and consistent depth range so all world-space widgets
 * agree on perspective.
 */
public final class HyperionGfx {
    /** Far clip distance as a multiple of the render distance in blocks. */
    private static final float FAR_MULTIPLE = 4f;
    private static final float NEAR = 0.05f;

    /** Partial tick captured for the in-progress frame. */
    private static float framePartial;
    private static boolean framed;

    private HyperionGfx() {}

    /** The main {@link Camera}. */
    public static Camera camera() {
        return Minecraft.getInstance().gameRenderer.mainCamera();
    }

    /** Far clip distance: the render distance in blocks times {@link #FAR_MULTIPLE}. */
    public static float depthFar() {
        int renderDistanceChunks = Minecraft.getInstance().options.renderDistance().get();
        // Chunks times 16 gives blocks; for example 12 chunks × 16 × 4 = 768 blocks.
        return renderDistanceChunks * 16f * FAR_MULTIPLE;
    }

    /** The camera's rotation-only view matrix. */
    public static Matrix4f viewRotation() {
        // Conjugating into a new Quaternionf leaves the camera's own rotation untouched; for a
        // unit quaternion the conjugate is the inverse rotation, which turns world directions into
        // view directions.
        return new Matrix4f().rotation(camera().rotation().conjugate(new Quaternionf()));
    }

    /** A perspective projection matching the game's field of view and this widget's depth range. */
    public static Matrix4f projection() {
        Minecraft mc = Minecraft.getInstance();
        float fov = mc.options.fov().get();
        int width = mc.getWindow().getWidth();
        // Clamped to at least 1 so the aspect ratio never divides by zero when the window reports
        // zero height.
        int height = Math.max(1, mc.getWindow().getHeight());
        // The fov option is in degrees and JOML's perspective takes radians.
        return new Matrix4f().perspective((float) Math.toRadians(fov),
                (float) width / height, NEAR, depthFar());
    }

    /** Opens the frame and stores its partial tick. */
    public static void captureFrame(float partialTick) {
        framePartial = partialTick;
        framed = true;
    }

    /** Whether a frame is open right now. */
    public static boolean framed() {
        return framed;
    }

    /** Partial tick of the current frame; meaningful only while {@link #framed()}. */
    public static float framePartial() {
        return framePartial;
    }

    /** Closes the frame. */
    public static void endFrame() {
        // framePartial keeps its last value after this, but framed() reports false.
        framed = false;
    }
}
