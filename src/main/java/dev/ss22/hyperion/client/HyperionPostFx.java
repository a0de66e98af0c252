/*
 * Turns the topmost star's clock into one set of screen-space effects each frame and composites
 * them over the main target. capture must run first: it stores the view and projection and sets
 * framed, and without it frame does nothing. frame folds film flashes, the pre-impact build-up,
 * the post-impact frames and afterglow, and the collapse pulses into the shared ScreenFx. Math.max
 * and the flash and frame helpers keep the strongest level. The heat-haze position and strength go
 * into static fields that the HEAT pass reads as uniforms.
 */
package dev.ss22.hyperion.client;

import cyou.rimuru.rimulib.client.render.PostFxRenderer;
import cyou.rimuru.rimulib.client.render.PostPass;
import cyou.rimuru.rimulib.client.render.ScreenFx;

import dev.ss22.hyperion.HyperionStars;
import dev.ss22.hyperion.HyperionTiming;
import dev.ss22.hyperion.client.render.HyperionGfx;
import dev.ss22.hyperion.client.render.HyperionStarRenderer;
import dev.ss22.hyperion.client.render.HyperionVisuals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** Screen-space post effects for the topmost star: flashes, impact frames, aberration, zoom blur,
 *  bloom, vignette and the heat-haze pass, composited over the main render target. */
public final class HyperionPostFx {

    private static final String COMPOSITOR = "shooting_star_demo";
    private static final int WARM = 0xfff0c8;
    private static final int GOLD = 0xffd9a8;
    private static final int EMBER = 0xff7a3a;
    private static final int VIG_EMBER = 0x40150a;
    private static final int VIG_AMBER = 0xb03a10;
    private static final int VIG_DARK  = 0x2a0c05;

    // Parameters of the heat-haze pass; the position is relative to the camera.
    private static float heatX, heatY, heatZ, heatAmount, heatRadius, heatClock;

    /**
     * Length of the impact tint used by the HUD, which stretches it by 1.4 to 12 ticks.
     */
    public static int impactTicks() { return 8; }

    /** True while the impact frames are on screen: the first 0.4 s after the impact tick. */
    public static boolean framesShowing(HyperionFx f, float partialTick) {
        if (f == null) return false;
        // 0.4 s is 8 ticks, the same span as the eight 0.05 s impact-frame slots in frame.
        float secs = (f.elapsed(partialTick) - HyperionTiming.IMPACT_TICK) / 20f;
        return secs >= 0f && secs < 0.4f;
    }

    private static final PostPass HEAT = new PostPass(
            "shooting_star_ss22:heat",
            u -> {
                u.f4("Heat0", heatX, heatY, heatZ, heatAmount);
                u.f4("Heat1", heatRadius, heatClock, 1.7f, 0.35f);
            }
    );

    private static PostFxRenderer renderer;
    /**
     * One instance is reused every frame; reset must come before the effect steps, because flash
     * and frame only overwrite levels weaker than the ones already stored.
     */
    private static final ScreenFx screen = new ScreenFx();
    private static final Matrix4f view = new Matrix4f();
    private static final Matrix4f projection = new Matrix4f();
    /**
     * Set by capture and never cleared here.
     */
    private static boolean framed;

    private HyperionPostFx() {
    }

    /** Records the view and projection matrices used by the next composite. */
    public static void capture(Matrix4f v, Matrix4f p) {
        view.set(v);
        projection.set(p);
        framed = true;
    }

    /** Builds this frame's screen effects for the topmost star and composites them, using the
     *  matrices recorded by {@link #capture}. */
    public static void frame(float partialTick) {
        HyperionFx fx = HyperionFx.top();
        if (fx == null || !framed) return;

        if (HyperionFilm.foreign()) return;

        Minecraft mc = Minecraft.getInstance();
        float clock = fx.clock(partialTick);
        int impact = 636;
        float jump = jumpFlash(clock);
        float cut = cutFlash(clock);
        int star = fx.star();
        // Sol gets no away flash, and below it no swell.
        float away = star == HyperionStars.SOL ? 0f : awayFlash(clock);
        float near = near(fx);

        double radius = fx.radius();
        int blaze = HyperionVisuals.blazeFor(radius);
        int ember = HyperionVisuals.emberFor(radius);
        int amber = HyperionVisuals.emberFor(radius);
        int ozone = HyperionVisuals.rimFor(radius);
        int dark = HyperionVisuals.shadowFor(radius);

        // the effects settle over the last 90 ticks before this
        float end = impact + 600;
        float heat = 0f;
        if (clock > impact) {
            float a = clock - impact;
            float snap = smooth(a / 4f);
            // A fast and a slow decay: 44 ticks after impact, snap is 1 and envelope is about 0.29
            // + 0.35 = 0.65, then scaled by settle and nearness.
            float envelope = 0.8f * (float) Math.exp(-a / 44f)
                    + 0.38f * (float) Math.exp(-a / 560f);
            float settle = 1f - smooth((clock - (end - 90f)) / 90f);
            heat = snap * envelope * settle * near;
        }
        // Returns early when no jump or away flash runs, heat is negligible, and the clock is
        // before tick 222.6 (0.35 of impact) or after 1216; cut and launch flashes are not checked
        // here.
        if (jump <= 0f && away <= 0f && heat <= 0.0015f
                && (clock < impact * 0.35f || clock > end - 20f)) {
            return;
        }
        // Also returns when near falls below 0.02 and none of the jump, cut or away flashes runs.
        if (near < 0.02f && jump <= 0f && cut <= 0f && away <= 0f) return;

        screen.reset();

        float aberration = 0f;
        float zoomBlur = 0f;
        float bloom = 0f;
        float desaturate = 0f;
        float vignette = 0f;
        int vignetteRgb = amber;
        float contrast = 0f;
        float grain = 0f;
        float keepHot = 0f;
        float freeze = 0f;
        float since = clock - impact;
        float secs = since / 20f;

        // The film flashes combine through Math.max, so whichever source is strongest sets each
        // effect.
        if (cut > 0f) {
            flash(0xfff2dc, 1.3f * cut);
            flash(blaze, 0.50f * cut);
            bloom = Math.max(bloom, 0.55f * cut);
            aberration = Math.max(aberration, 0.40f * cut);
            zoomBlur = Math.max(zoomBlur, 0.25f * cut);
        }
        if (jump > 0f) {
            flash(0xffffff, 1.45f * jump);
            flash(WARM, 0.55f * jump);
            bloom = Math.max(bloom, 0.60f * jump);
            aberration = Math.max(aberration, 0.20f * jump);
        }
        if (away > 0f) {
            flash(0xffffff, 1.35f * away);
            flash(GOLD, 0.60f * away);
            bloom = Math.max(bloom, 0.65f * away);
            aberration = Math.max(aberration, 0.48f * away);
            zoomBlur = Math.max(zoomBlur, 0.36f * away);
        }
        float launch = launchFlash(clock);
        if (launch > 0f) {
            // Launch 1 gives a full impact frame of style 3; launch 0.5 gives 0.925.
            frame(Math.min(1f, 0.85f + launch * 0.15f), 3, fx.target());
            flash(0xfff3dc, 0.80f * launch);
            flash(WARM, 0.45f * launch);
            bloom = Math.max(bloom, 0.55f * launch);
            aberration = Math.max(aberration, 0.35f * launch);
        }
        if (since < 0f) {
            // before impact: the build-up of veil, vignette and grain
            float bite = smooth((clock - impact * 0.30f) / (impact * 0.53f));
            float release = smooth((clock - impact * 0.85f) / (impact * 0.15f));
            float tense = (0.40f * release + 0.06f * bite) * near;
            bloom = Math.max(bloom, (0.30f * release + 0.12f * bite) * near);
            float shock = 0.4f * release * near;
            // A short swell rising over ticks 171 to 191 and fading from 196 to 226.
            float swell = star == HyperionStars.SOL ? 0f : smooth((clock - 171f) / 20f) * (1f - smooth((clock - 196f) / 30f));
            zoomBlur = Math.max(zoomBlur, Math.max(shock, 0.50f * swell));
            aberration = Math.max(aberration, Math.max(tense, 0.28f * swell));
            vignette = (0.26f * bite + 0.44f * release) * near;
            // The vignette colour turns to the rim colour once release passes 0.35.
            vignetteRgb = release > 0.35f ? ozone : amber;
            contrast = (0.08f * bite + 0.26f * release) * near;
            grain = (0.10f * bite + 0.26f * release) * near;
            keepHot = (0.22f * bite + 0.40f * release) * near;
        } else if (secs < 12f) {
            // the first twelve seconds after impact: impact frames, flash and afterglow
            float shown = (fx.elapsed(partialTick) - HyperionTiming.IMPACT_TICK) / 20f;
            int slot = (int) (shown / 0.05f);
            if (slot >= 0 && slot < 8) {
                // The level is near clamped to 0.86..1, times 0.98 for slot 0 down to 0.9275 for
                // slot 7.
                frame(Math.min(1f, Math.max(0.86f, near)) * (0.98f - 0.06f * slot / 8f),
                        HyperionFrames.of(fx)[slot], fx.target());
                // The picture is frozen for the first 0.3 s of a collapse, 0.12 s otherwise.
                if (shown < (fx.collapse() ? 0.3f : 0.12f)) {
                    freeze = 1f;
                }
            }
            // The white spark holds at 1 for 0.05 s, then decays at 5 per second, and it is cut to
            // 0.34 while frames show; a plain star at near 1 flashes 0.595 at 0 s and about 0.18
            // at 0.5 s.
            float spark = secs < 0.05f ? 1f : (float) Math.exp(-(secs - 0.05) * 5.0);
            float dim = secs < 0.4f ? 0.34f : 1f;
            flash(0xffffff, (fx.collapse() ? 2.6f : 1.75f) * near * spark * dim);
            flash(blaze, 1.05f * near * (float) Math.exp(-secs / 0.55));
            flash(ember, 0.48f * near * (float) Math.exp(-secs / 1.3));
            zoomBlur = Math.max(zoomBlur, window(secs, 0f, 0.03f, 0.35f, 1.4f) * 1.1f * near);
            aberration = Math.max(aberration, window(secs, 0f, 0.05f, 0.7f, 3.0f) * 1.35f * near);
            bloom = Math.max(bloom, window(secs, 0f, 0.05f, 4.5f, 7.0f) * 1.25f * near);
            vignette = Math.max(vignette, 0.35f * window(secs, 0f, 0.05f, 4.5f, 7.0f) * near);
            // A second glow, full from 0.52 s to 1.1 s and gone by 2.4 s.
            float glow = window(secs, 0.4f, 0.52f, 1.1f, 2.4f);
            if (glow > 0f) {
                flash(blaze, 0.55f * near * glow);
                flash(ember, 0.3f * near * glow);
                bloom = Math.max(bloom, 0.7f * near * glow);
                aberration = Math.max(aberration, 0.3f * near * glow);
            }
            vignetteRgb = dark;
            desaturate = Math.max(desaturate, 0.25f * window(secs, 0.5f, 1.5f, 5.0f, 9.0f) * near);
            contrast = Math.max(contrast, 0.34f * window(secs, 0f, 0.08f, 3.5f, 9.0f) * near);
            grain = Math.max(grain, 0.34f * window(secs, 0f, 0.08f, 2.2f, 7.5f) * near);
            keepHot = Math.max(keepHot, 0.7f * window(secs, 0f, 0.08f, 5.0f, 11.0f) * near);
        }

        // collapse: three pulses over a rising glow, then a final white burst
        if (fx.collapse() && since >= 175f) {
            // tr runs from 0 to 1 over the 90 ticks starting 175 ticks after impact, the tick
            // where the HUD caption starts fading in.
            float tr = (since - 175f) / 90f;
            if (tr < 1f) {
                for (int i = 0; i < 3; i++) {
                    // Pulse i begins at tr 0.10, 0.39 or 0.68, lasts 0.34 of tr (about 31 ticks)
                    // and decays quadratically from 1.15.
                    float ri = (tr - (0.10f + 0.29f * i)) / 0.34f;
                    if (ri > 0f && ri < 1f) flash(0xffffff, 1.15f * (1f - ri) * (1f - ri) * near);
                }
                flash(0xffffff, 0.42f * tr * tr * near);
                flash(blaze, 0.24f * tr * near);
                bloom = Math.max(bloom, 0.24f * near);
                contrast = Math.max(contrast, 0.22f * tr * near);
                aberration = Math.max(aberration, 0.22f * tr * near);
                vignette = Math.max(vignette, 0.26f * tr * near);
            }
            // The final burst rises over tr 0.80 to 0.92 and falls from 0.94 to 1.0, so it is zero
            // once tr reaches 1, even outside the guard above.
            float up = smooth((tr - 0.80f) / 0.12f) * (1f - smooth((tr - 0.94f) / 0.06f));
            if (up > 0f) {
                flash(0xffffff, 2.6f * up * near);
                flash(blaze, 0.7f * up * near);
                bloom = Math.max(bloom, 0.9f * up * near);
                aberration = Math.max(aberration, 0.45f * up * near);
            }
        }

        screen.shake = 0f;
        screen.aberration = aberration;
        screen.desaturate = desaturate;
        screen.zoomBlur = zoomBlur;
        screen.bloom = bloom;
        screen.bloomRadius = bloom > 0.001f ? 2.2f : 0f;
        screen.contrast = contrast;
        screen.grain = grain;
        screen.keepHot = keepHot;
        screen.freeze = freeze;
        // Vignette strength and colour are written only above this threshold.
        if (vignette > 0.001f) {
            screen.vignette = vignette;
            screen.vignetteR = ((vignetteRgb >> 16) & 255) / 255f;
            screen.vignetteG = ((vignetteRgb >> 8) & 255) / 255f;
            screen.vignetteB = (vignetteRgb & 255) / 255f;
        }

        // nothing visible: skip the composite
        if (aberration <= 0.001f && zoomBlur <= 0.001f && bloom <= 0.001f
                && vignette <= 0.001f && heat <= 0.0015f && screen.flash <= 0.001f
                && screen.impact <= 0.001f && grain <= 0.001f && contrast <= 0.001f) return;

        // Created on the first composite and reused after that.
        if (renderer == null) renderer = new PostFxRenderer(COMPOSITOR);
        HyperionDiag.once("fx-target",
                "composite target: the main render target");
        // Game time wraps every 12,000 ticks, so the time passed below stays between 0 and 12,000.
        long time = mc.level == null ? 0L : mc.level.getGameTime() % 12_000L;

        // The heat fields are written only when the HEAT pass will run. The position is the star
        // target minus the camera, and the clock counts seconds since impact.
        boolean wavy = heat > 0.0015f;
        if (wavy) {
            Vec3 cam = HyperionGfx.camera().position();
            Vec3 c = fx.target();
            heatX = (float) (c.x - cam.x);
            heatY = (float) (c.y - cam.y);
            heatZ = (float) (c.z - cam.z);
            heatRadius = fx.radius();
            heatClock = since / 20f;
            heatAmount = heat;
        }
        List<PostPass> chain = new ArrayList<>(1);
        if (wavy) chain.add(HEAT);
        renderer.render(chain, screen, projection, view, time + partialTick);
        HyperionDiag.once("push", "screen effects: composited"
                + " (flash " + r2(screen.flash) + ", impact " + r2(screen.impact)
                + " mode " + r2(screen.impactMode) + ")");
        if (screen.impact > 0.5f) {
            HyperionDiag.once("impact-composite",
                    "screen effects: composited an impact frame, mode " + r2(screen.impactMode)
                            + " at " + r2(screen.impact));
        }
    }

    private static String name(Object o) {
        return o == null ? "null" : o.getClass().getSimpleName();
    }

    private static String r2(float v) {
        // Rounds to two decimals for the diagnostic text: 0.456 becomes 0.46.
        return String.valueOf(Math.round(v * 100f) / 100f);
    }

    /** 1 near the target, fading to 0 between 1200 and 3800 blocks of horizontal distance. */
    private static float near(HyperionFx fx) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return 1f;
        Vec3 center = fx.target();
        Vec3 player = mc.player.position();
        double distance = Math.hypot(player.x - center.x, player.z - center.z);
        // At 2500 blocks v is 0.5 and nearness is 0.5; with no player, nearness is 1.
        return 1f - smooth((distance - 1200.0) / 2600.0);
    }

    /** Sets the screen flash to this colour and level, unless a stronger flash is already set. */
    private static void flash(int rgb, float level) {
        // Only one colour survives: flash(white, 1.0) followed by flash(blaze, 0.5) leaves white
        // at 1.0.
        if (level <= screen.flash) return;
        screen.flash = level;
        screen.flashR = ((rgb >> 16) & 255) / 255f;
        screen.flashG = ((rgb >> 8) & 255) / 255f;
        screen.flashB = (rgb & 255) / 255f;
    }

    /** Shows an impact frame anchored at the screen position of {@code world}, unless a stronger
     *  one is already set. */
    private static void frame(float level, int style, Vec3 world) {
        if (level <= 0.001f) return;
        if (level <= screen.impact) return;
        // The first two entries of toScreen's result become the screen x and y of the frame
        // anchor.
        float[] at = HyperionStarRenderer.toScreen(world);
        HyperionDiag.once("impact-frame", "screen effects: impact frame " + style
                + " at " + r2(level) + " from " + r2(at[0]) + "," + r2(at[1]));
        screen.impact = level;
        screen.impactMode = style;
        screen.impactX = at[0];
        screen.impactY = at[1];
    }

    /** Smoothstep up from {@code a} to {@code ramp}, then down from {@code b} to {@code fade}. */
    private static float window(float t, float a, float ramp, float b, float fade) {
        // For window(t, 0, 0.05, 4.5, 7.0): 0 at t 0, full from 0.05 to 4.5, and 0 again by 7.
        return smooth((t - a) / (ramp - a)) * (1f - smooth((t - b) / (fade - b)));
    }

    /** While a film plays: rises over the five ticks before tick 436, fades over the eight after. */
    private static float cutFlash(float t) {
        if (!HyperionFilm.playing()) return 0f;
        float hit = 436f;
        // The min of rise and fall is 1 only at tick 436; at 440 the fall leaves 0.5.
        return Math.max(0f, Math.min(smooth((t - (hit - 5f)) / 5f), 1f - smooth((t - hit) / 8f)));
    }

    /** While a film plays: full at tick 316, fading out over the following ticks. */
    private static float launchFlash(float t) {
        if (!HyperionFilm.playing()) return 0f;
        float drop = 316f;
        if (t < drop || t > drop + 10f) return 0f;
        // Reaches 0 at tick 324; ticks 325 and 326 fall inside the window and still give 0.
        return 1f - smooth((t - drop) / 8f);
    }

    /** While a film plays: a one-tick rise at tick 124, fading over eighteen ticks. */
    private static float jumpFlash(float t) {
        if (!HyperionFilm.playing()) return 0f;
        // The rise is 0 at tick 124 and 1 at 125; the fall leaves 0.5 at 134 and 0 at 143.
        return Math.max(0f,
                Math.min(smooth((t - 124f) / 1f), 1f - smooth((t - 125f) / 18f)));
    }

    /** While a film plays: rises over the six ticks before tick 192, fades over twenty-two after. */
    private static float awayFlash(float t) {
        if (!HyperionFilm.playing()) return 0f;
        float breachAt = 192f;
        // Full only at tick 192; at 203 the fall leaves 0.5.
        return Math.max(0f, Math.min(smooth((t - (breachAt - 6f)) / 6f),
                1f - smooth((t - breachAt) / 22f)));
    }

    private static float smooth(double v) {
        return HyperionVisuals.smooth(v);
    }
}
