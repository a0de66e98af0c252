/*
 * Computes a per-frame yaw and pitch wobble for the topmost strike and applies it as a rotation on
 * the pose stack, through a hook that install registers once. apply decides whether to shake at
 * all, from the guard, the film state and the aftermath window. offset builds an amplitude from
 * the strike's tick timeline, scales it by reach over horizontal distance, and turns it into
 * jittered angles in degrees. RANDOM, SPIN and the frames counter are static state shared across
 * frames.
 */
package dev.ss22.hyperion.client;

import com.mojang.blaze3d.vertex.PoseStack;

import cyou.rimuru.rimulib.client.ClientHooks;

import dev.ss22.hyperion.client.render.HyperionGfx;
import dev.ss22.hyperion.client.render.HyperionVisuals;

import java.util.Random;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * The camera shake, registered through {@code ClientHooks.shake(...)}: a
 * small wobble while the strike gathers, a strong hit at impact that
 * decays exponentially, an occasional late afterclap, and extra booms
 * during the collapse. It fades with distance from the target, so only
 * players near the strike feel it.
 *
 * It turns the view only, and not while a film is playing or while a
 * filmed strike is shown outside its collapse window.
 */
public final class HyperionCamera {

    /** Fixed seed for the shake's random jitter. */
    private static final Random RANDOM = new Random(220517L);
    /**
     * Reused every frame; rotationYXZ overwrites it completely, so nothing carries over from the
     * previous call.
     */
    private static final Quaternionf SPIN = new Quaternionf();
    private static boolean installed;

    private HyperionCamera() {}

    /** Idempotent: only the first call registers the hook. */
    public static void install() {
        if (installed) return;
        installed = true;
        ClientHooks.shake(HyperionCamera::apply);
    }

    private static void apply(PoseStack stack, float partialTick) {
        if (HyperionGuard.broken("camera")) return;
        try {
            HyperionFx fx = HyperionFx.top();
            if (fx == null) return;
            if (HyperionFilm.filming()) return;
            // t counts ticks past 636, the point where offset switches from the build-up ramp to
            // the decaying hit; the collapse window then runs from 175 to 265, ninety ticks wide.
            float t = fx.clock(partialTick) - 636f;
            boolean aftermath = fx.collapse() && t >= 175 && t < 265;
            // A filmed strike with no film snapshot shakes only inside that collapse window.
            if (HyperionFilm.filmed() == null && fx.isFilmed() && !aftermath) return;
            float[] e = offset(fx, partialTick);
            if (e == null) return;
            SPIN.rotationYXZ((float) Math.toRadians(e[0]), (float) Math.toRadians(e[1]), 0f);
            // at the push point the pose is already camera-relative, so this
            // rotates the view about the eye
            stack.mulPose(new Matrix4f().rotation(SPIN));
            HyperionDiag.once("camera", "camera shake: turning the view "
                    + Math.round(e[0] * 100) / 100f + " yaw, "
                    + Math.round(e[1] * 100) / 100f + " pitch");
        } catch (Throwable t) { HyperionGuard.fail("camera", "the camera shake", t); }
    }

    /** [yaw°, pitch°] of the current frame, or null when quiet. */
    private static float[] offset(HyperionFx fx, float partialTick) {
        float p = fx.showTick() + partialTick;
        float amp;
        if (p < 636f) {
            // Two ramps start at ticks 606 and 614 and reach at most 0.10 + 0.22 = 0.32 degrees
            // before the hit.
            amp = 0.10f * HyperionVisuals.smooth((p - 606f) / 30f)
                + 0.22f * HyperionVisuals.smooth((p - 614f) / 22f);
        } else {
            float t = p - 636f;
            // At t = 0 the two decays sum to 1.35 + 0.52 = 1.87 degrees; the last factor fades the
            // whole hit out, starting at t = 100 and spanning 65 ticks.
            amp = (1.35f * (float) Math.exp(-t / 11.0)
                    + 0.52f * (float) Math.exp(-t / 38.0))
                    * (1f - HyperionVisuals.smooth((t - 100f) / 65f));
            if (t > 40 && RANDOM.nextFloat() < 0.03f) amp += 0.20f * (float) Math.exp(-t / 150.0);
            if (fx.collapse() && t >= 175 && t < 265) {
                double a = (t - 175) / 90.0;
                double boom = 0;
                for (int i = 0; i < 3; i++) {
                    // Three pulses open at a = 0.10, 0.39 and 0.68, and each falls off
                    // quadratically over a span of 0.34. At a = 0.2 only the first counts: d ≈
                    // 0.294, giving (1 - 0.294)² ≈ 0.50, which adds about 0.92 degrees after the
                    // 1.85 factor.
                    double d = (a - (0.10 + 0.29 * i)) / 0.34;
                    if (d > 0 && d < 1) boom += (1 - d) * (1 - d);
                }
                amp += 1.85f * (float) boom
                        + 0.75f * (float) (a * (1 - HyperionVisuals.smooth((a - 0.78) / 0.22)))
                        + 2.6f * (HyperionVisuals.smooth((a - 0.80) / 0.12)
                                * (1 - HyperionVisuals.smooth((a - 0.94) / 0.06)));
            }
        }
        // Checked before reach, so a quiet frame skips the camera lookup.
        if (amp <= 0.0008f) return null;
        // the world shakes near the ground zero; far away it fades out
        amp *= reach(fx, HyperionGfx.camera().position());
        if (amp <= 0.0008f) return null;
        // frames advances only on shaking frames, so the sine phase holds still while the shake is
        // quiet.
        HyperionCamera.frames++;
        float ph = frames;
        // Two sines at unrelated rates plus ±0.25 noise keep the wobble from looking periodic; the
        // weights sum to 1.15, so neither angle exceeds 1.15 times amp.
        float yaw = amp * (0.55f * (float) Math.sin(ph * 0.83) + 0.35f * (float) Math.sin(ph * 2.17 + 1.3) + 0.25f * (RANDOM.nextFloat() * 2 - 1));
        float pitch = amp * (0.6f * (float) Math.sin(ph * 1.11 + 2.2) + 0.30f * (float) Math.sin(ph * 2.71) + 0.25f * (RANDOM.nextFloat() * 2 - 1));
        return new float[]{yaw, pitch};
    }

    private static float frames;

    private static float reach(HyperionFx fx, Vec3 cam) {
        Vec3 t = fx.target();
        double hd = Math.hypot(cam.x - t.x, cam.z - t.z);
        // Only horizontal distance counts. The smooth argument is 0 at 2.5 radii and 1 at 9 radii,
        // so a radius of 10 gives 0 at 25 blocks and 1 at 90 blocks.
        return 1f - HyperionVisuals.smooth((hd - fx.radius() * 2.5) / (fx.radius() * 9 - fx.radius() * 2.5));
    }
}
