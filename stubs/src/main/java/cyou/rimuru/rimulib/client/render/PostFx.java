/*
 * Stand-in for RimuLib's post-effect chain: each registered slot has a capture callback (the
 * frame's view and projection) and a frame callback (camera and partial tick). Once per frame,
 * after the level is drawn and before the GUI, every capture runs, then every frame callback.
 */
package cyou.rimuru.rimulib.client.render;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Camera;

import org.joml.Matrix4f;

/** The post-effect chain. */
public final class PostFx {
    private static final Map<String, Capture> CAPTURES = new LinkedHashMap<>();
    private static final Map<String, Frame> FRAMES = new LinkedHashMap<>();

    private PostFx() {
    }

    /**
     * Registers a slot on the chain; a second registration under the same id replaces the first.
     *
     * @param id      the slot's owner
     * @param capture gets the frame's matrices
     * @param frame   runs the slot's effects for the frame
     */
    public static void register(final String id, final Capture capture, final Frame frame) {
        CAPTURES.put(id, capture);
        FRAMES.put(id, frame);
    }

    /**
     * Runs the chain for one frame: the captures, then the frame callbacks.
     *
     * @param camera      the frame's camera
     * @param partialTick the frame's partial tick
     * @param view        the rotation-only view matrix
     * @param projection  the projection matrix
     */
    public static void runFrame(final Camera camera, final float partialTick, final Matrix4f view,
            final Matrix4f projection) {
        for (final Capture capture : CAPTURES.values()) {
            capture.capture(new Matrix4f(view), new Matrix4f(projection));
        }
        for (final Frame frame : FRAMES.values()) {
            frame.frame(camera, partialTick);
        }
    }

    /** Gets a frame's matrices. */
    @FunctionalInterface
    public interface Capture {

        /**
         * @param view       the rotation-only view matrix
         * @param projection the projection matrix
         */
        void capture(Matrix4f view, Matrix4f projection);
    }

    /** Runs a slot's effects for a frame. */
    @FunctionalInterface
    public interface Frame {

        /**
         * @param camera      the frame's camera
         * @param partialTick the frame's partial tick
         */
        void frame(Camera camera, float partialTick);
    }
}
