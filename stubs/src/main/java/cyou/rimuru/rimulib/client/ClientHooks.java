/*
 * Stand-in for RimuLib's client hooks: camera shakes. A shake callback turns the level pose each
 * frame; the renderer runs them where it builds the camera-relative level pose.
 */
package cyou.rimuru.rimulib.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

/** RimuLib's client hooks. */
public final class ClientHooks {
    private static final List<Shake> SHAKES = new ArrayList<>();

    private ClientHooks() {
    }

    /**
     * Registers a camera shake, run every frame.
     *
     * @param shake the callback
     */
    public static void shake(final Shake shake) {
        SHAKES.add(shake);
    }

    /**
     * Runs the shakes on the level pose of a frame, in the order they were registered.
     *
     * @param pose        the camera-relative level pose
     * @param partialTick the frame's partial tick
     */
    public static void runShakes(final PoseStack pose, final float partialTick) {
        for (final Shake shake : SHAKES) {
            shake.apply(pose, partialTick);
        }
    }

    /** A camera shake. */
    @FunctionalInterface
    public interface Shake {

        /**
         * Turns the view for one frame.
         *
         * @param pose        the camera-relative level pose
         * @param partialTick the frame's partial tick
         */
        void apply(PoseStack pose, float partialTick);
    }
}
