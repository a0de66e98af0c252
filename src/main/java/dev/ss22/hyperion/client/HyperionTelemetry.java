/*
 * Draws a strike's heads-up telemetry and full-screen flash each frame from one clock value.
 * render picks the topmost active HyperionFx and works out the interpolated clock, a fade alpha,
 * the player's horizontal distance to the target and two times capped at impact. It then passes
 * these to one private drawing routine per screen region, in a fixed order. All routines share the
 * 0x00RRGGBB palette and use argb and smooth to pack alpha and ease values. Only the warning line
 * and the flash layer take the shared fade alpha; the other readouts use their own opacity and are
 * drawn only while render lets the frame through.
 */
package dev.ss22.hyperion.client;

import dev.ss22.hyperion.HyperionText;
import dev.ss22.hyperion.HyperionTiming;
import dev.ss22.hyperion.client.render.HyperionVisuals;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * The strike's telemetry HUD: strike name and spectrum tag, mission-elapsed clock, the T-
 * countdown with range or blast-front readout, the phase pill, the centred banners, the warning
 * line, the progress bar and the full-screen flash after impact. Everything is read off
 * {@link HyperionFx#clock}; nothing is drawn while a {@link HyperionFilm} is playing.
 */
public final class HyperionTelemetry {
    /**
     * Static-only holder; the class is never instantiated.
     */
    private HyperionTelemetry() {}

    // The panel palette, as 0x00RRGGBB.
    private static final int WHITE = 0x00FFFFFF;
    private static final int DIM = 0x009FB2C4;
    private static final int CYAN = 0x007FE8FF;
    private static final int AMBER = 0x00FFC24A;
    private static final int RED = 0x00FF4030;
    /**
     * Background of the thermal bar, always drawn at 30% alpha under the coloured fill.
     */
    private static final int TRACK = 0x001A2836;

    /**
     * Draws the HUD and flash layer for the topmost active strike.
     *
     * @param extractor the GUI feature-extraction sink
     * @param partialTick the frame's interpolation fraction for smooth clock display
     */
    public static void render(GuiGraphicsExtractor extractor, float partialTick) {
        HyperionFx fx = HyperionFx.top();
        if (fx == null) {
            return;
        }
        // Nothing is drawn while a film is playing.
        if (HyperionFilm.filming()) {
            return;
        }
        HyperionDiag.once("hud", "hud: drawing the strike's readout and tints");
        // This call runs before the level check, so it still draws when no level is loaded;
        // everything below needs a level.
        HyperionHud.render(extractor, partialTick);
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        int width = extractor.guiWidth();
        int height = extractor.guiHeight();
        int pad = 6;
        float clock = fx.clock(partialTick);
        // The strike-relative tick at which every region treats impact as happening; the phase,
        // banner, bar and flash timings are all fractions or offsets of it.
        int impactAt = 636;
        // The HUD fades in over the first 0.6s and fades out over the 24 ticks before impact + 60.
        float hudAlpha = smooth(clock / 12f) * (1f - smooth((clock - (impactAt + 60f - 24f)) / 24f));
        if (hudAlpha <= 0.01f) {
            return;
        }

        Vec3 target = fx.target();
        // With no player the eye sits on the target, so distance is 0 and the warning line shows.
        Vec3 eye = (minecraft.player == null) ? target : minecraft.player.position();
        // Only x and z count, so height above or below ground zero does not change the range
        // readout or the flash falloff.
        double distance = Math.hypot(eye.x - target.x, eye.z - target.z);

        // Clock capped at impact, for the range, phase and bar readouts.
        float cappedClock = Math.min(clock, impactAt);
        // Elapsed strike time capped at impact, for the T- countdown and the mission clock.
        float elapsed = Math.min(fx.elapsed(partialTick), HyperionTiming.IMPACT_TICK);

        uplinkBlock(extractor, width, pad, elapsed);
        lockBlock(extractor, width, pad, clock, cappedClock, elapsed, distance, fx);
        phasePill(extractor, width, pad, cappedClock, impactAt);
        statusBanner(extractor, width, height, clock, impactAt);
        approachVeil(extractor, width, height, clock, distance, fx.radius() * 1.25, hudAlpha);
        thermalBar(extractor, width, height, pad, cappedClock, impactAt);
        burstFlash(extractor, width, height, clock, impactAt, distance, fx.radius(), hudAlpha);
        HyperionGlitch.render(extractor, width, height, clock, impactAt, fx.seed(), fx.radius());
    }

    // ---------------- top-left: the uplink tag ----------------

    /**
     * The strike name with its spectrum tag, and the mission-elapsed clock below it.
     */
    private static void uplinkBlock(GuiGraphicsExtractor extractor, int width, int pad, float elapsed) {
        HyperionFx fx = HyperionFx.top();
        String name = HyperionText.get("ss22.hyperion.hud.name");
        // The spectrum tag follows the name, drawn in the strike's spectrum colour.
        text(extractor, name, pad, pad, CYAN, 0.9f);
        if (fx != null) {
            int spectrum = fx.spectralClass();
            String tag = " [" + HyperionVisuals.spectrumOf(spectrum) + "]";
            text(extractor, tag, pad + Math.round(HyperionType.width(extractor, name)), pad,
                    HyperionVisuals.inkRgbOf(spectrum), 0.9f);
        }
        // elapsed is in ticks at 20 per second, and %06.2f pads to six characters including the
        // point. For example, 123 ticks gives "T+006.15".
        String clock = String.format("T+%06.2f", elapsed / 20f);
        text(extractor, clock, pad, pad + 10, WHITE, 0.85f);
    }

    // ---------------- top-right: the LOCK readout ----------------

    /**
     * The T- countdown to impact, turning amber under three seconds and red under one, and below
     * it the range to ground zero or, after impact, the blast front radius.
     */
    private static void lockBlock(GuiGraphicsExtractor extractor, int width, int pad, float clock,
                                  float cappedClock, float elapsed, double distance,
                                  HyperionFx fx) {
        // row is the top edge for the countdown; the range line sits 10 px below it.
        int row = pad;
        String lock;
        int lockColor;
        if (elapsed < HyperionTiming.IMPACT_TICK) {
            float tMinus = HyperionTiming.IMPACT_TICK - elapsed; // counts down to impact
            lock = String.format("T-%05.2f", tMinus / 20f);
            // With 50 ticks left, tMinus/20 = 2.5 s, which is under 3 but not under 1, so the
            // colour is amber and the text reads "T-02.50".
            lockColor = tMinus / 20f < 1f ? RED : (tMinus / 20f < 3f ? AMBER : WHITE);
        } else {
            lock = "T+00.00"; // held at zero after impact
            lockColor = RED;
        }
        right(extractor, lock, width - pad, row, lockColor, 1f);
        String range;
        // cappedClock is capped at 636, so this branch switches to the blast front exactly at
        // impact and stays there.
        if (cappedClock < 636f) {
            // Approach: the player's distance to ground zero.
            range = HyperionText.get("ss22.hyperion.hud.range", (int) Math.round(distance));
        } else {
            // After impact the readout shows the expanding blast front.
            float frontM = blastFront(clock, 636, fx.radius());
            range = HyperionText.get("ss22.hyperion.hud.front", Math.round(frontM));
        }
        right(extractor, range, width - pad, row + 10, DIM, 0.85f);
    }

    // ---------------- centre: the choreography phase pill ----------------

    /** The strike's phase, chosen by the share of the time to impact that has passed. */
    private static void phasePill(GuiGraphicsExtractor extractor, int width, int pad,
                                  float cappedClock, int impactAt) {
        // With impactAt 636 the bounds are 235.32 and 445.2 ticks, so the lock phase covers about
        // 37% of the approach, entry the next 33% and descent the rest.
        float approach = impactAt * 0.37f, reentry = impactAt * 0.70f;
        String phase;
        if (cappedClock < approach) {
            phase = HyperionText.get("ss22.hyperion.hud.phase.lock");
        } else if (cappedClock < reentry) {
            phase = HyperionText.get("ss22.hyperion.hud.phase.entry");
        } else if (cappedClock < impactAt) {
            phase = HyperionText.get("ss22.hyperion.hud.phase.descent");
        } else {
            phase = HyperionText.get("ss22.hyperion.hud.phase.impact");
        }
        // Gentle pulse on the phase word until impact.
        float pulse = (cappedClock < impactAt)
                ? 0.65f + 0.35f * (float) Math.sin(cappedClock * 0.35) : 1f;
        centred(extractor, "[ " + phase + " ]", width / 2, pad + 20, RED, 0.95f * pulse);
    }

    // ---------------- centred banner: strike announce + zero ----------------

    /**
     * The centred wordage: the strike name over the banner line for the first 28 ticks, and the
     * zero banner for the 50 ticks from impact.
     */
    private static void statusBanner(GuiGraphicsExtractor extractor, int width, int height,
                                     float clock, int impactAt) {
        // No centred wordage while a film is on screen.
        if (HyperionFilm.filmed() != null) {
            return;
        }
        int y = height / 2 - 40;
        // Before tick 28 only the announce banner can show, and ticks 28 up to impact draw no
        // centred wordage.
        if (clock < 28) {
            // First ~1.4s of the strike: hold the banner in, then let it get out of the way.
            float a = smooth(clock / 5f) * (1f - smooth((clock - 20f) / 8f));
            if (a > 0.01f) {
                String strike = HyperionText.get("ss22.hyperion.hud.name");
                HyperionType.centre(extractor, strike, width / 2f, y, 13.6f, argb(a, WHITE));
                centred(extractor, HyperionText.get("ss22.hyperion.hud.banner.strike"),
                        width / 2, y + 22, CYAN, a * 0.9f);
                int halfHyperion = Math.round(HyperionType.width(extractor, strike, 13.6f) * 0.5f);
                // The one-pixel rule spans half the measured word width on each side of centre,
                // one pixel below y + 17.
                extractor.fill(width / 2 - halfHyperion, y + 17, width / 2 + halfHyperion, y + 18,
                        argb(a * 0.55f, AMBER)); // amber underline
            }
        } else if (clock >= impactAt && clock < impactAt + 50) {
            // ZERO: stamp in fast, then let the screen clear around it.
            float a = smooth((clock - impactAt) / 2f) * (1f - smooth((clock - impactAt - 28f) / 18f));
            if (a > 0.01f) {
                String zero = HyperionText.get("ss22.hyperion.hud.banner.zero");
                float s = 16.320002f;
                float hw = HyperionType.width(extractor, zero, s) * 0.5f;
                float off = 5f;
                // The three copies share one scale and baseline. The red and blue ones sit 5 px
                // either side of the white word at 65% alpha, and the white one is drawn last so it
                // lies on top.
                HyperionType.left(extractor, zero, width / 2f - hw - off, y, s, argb(a * 0.65f, RED));
                HyperionType.left(extractor, zero, width / 2f - hw + off, y, s, argb(a * 0.65f, 0x0030D8FF));
                HyperionType.left(extractor, zero, width / 2f - hw, y, s, argb(a, WHITE));
            }
        }
    }

    // ---------------- the blast front ----------------

    /** Blast front radius at {@code clock}: grows from {@code radius} to 1.35x over 26 ticks after
     *  impact, then creeps outward until tick 42. Zero before impact and after 75 ticks. */
    private static float blastFront(float clock, int impactAt, double radius) {
        float post = clock - impactAt;
        if (post < 0 || post > 75) {
            return 0f; // no front before impact or after 75 ticks
        }
        // The easing exponent 0.6 makes the front move fastest early. With radius 100 at post 10
        // the ratio is 10/26 ≈ 0.385, pow gives ≈ 0.564, so the front is 100 + 35 × 0.564 ≈ 119.7.
        // At post 42 it is 135 + 16 × 0.6 = 144.6, and it holds that value until post 75.
        return (float) (radius + (radius * 1.35 - radius) * Math.pow(Mth.clamp(Math.min(post, 42f) / 26f, 0, 1), 0.6)
                + Math.max(0, Math.min(post, 42f) - 26.0) * 0.60);
    }

    // ---------------- inside the kill range: the warning veil ----------------

    /** A flickering warning line while the player is inside the warning range. */
    private static void approachVeil(GuiGraphicsExtractor extractor, int width, int height,
                                     float clock, double distance, double warnRange, float hudAlpha) {
        // render passes 1.25 radii as the range, so a radius of 100 shows the line below 125
        // blocks.
        if (distance >= warnRange) {
            return;
        }
        // The factor swings between 0.1 and 1.0, and at 1.5 rad per tick it repeats about every 4
        // ticks.
        float flicker = 0.55f + 0.45f * (float) Math.sin(clock * 1.5);
        centred(extractor, HyperionText.get("ss22.hyperion.hud.warn"), width / 2, height / 2 + 30,
                RED, hudAlpha * flicker);
    }

    // ---------------- bottom: the thermal progress bar ----------------

    private static void thermalBar(GuiGraphicsExtractor extractor, int width, int height, int pad,
                                   float cappedClock, int impactAt) {
        // A 2 px bar along the bottom edge, inset by pad on both sides.
        int left = pad, right = width - pad, y = height - 3;
        float progress = Mth.clamp(cappedClock / impactAt, 0f, 1f);
        // Cyan until the last 40 ticks before impact (tick 596 with impactAt 636), then amber. It
        // turns red once cappedClock, which is capped at impactAt, reaches impact.
        int fill = (cappedClock < impactAt - 40) ? CYAN
                : (cappedClock < impactAt) ? AMBER : RED;
        extractor.fill(left, y, right, y + 2, argb(0.30f, TRACK));
        // Skips a zero-width fill at the very first tick.
        if (progress > 0) {
            extractor.fill(left, y, left + (int) ((right - left) * progress), y + 2, argb(0.85f, fill));
        }
    }

    // ---------------- full-screen flash ----------------

    /**
     * A fast white flash and a slower amber wash over the whole screen after impact, both dimmer
     * the further the player is from ground zero.
     */
    private static void burstFlash(GuiGraphicsExtractor extractor, int width, int height,
                                   float clock, int impactAt, double distance, double radius,
                                   float hudAlpha) {
        float e = clock - impactAt;
        // Written as !(e >= 0) so that a NaN clock is also rejected, not only negative values.
        if (!(e >= 0) || e > 115) {
            return;
        }
        // Proximity: full within two radii, down to 0.45 from nine radii out.
        float near = 1f - 0.55f * smooth((distance - radius * 2.0) / (radius * 7.0));
        // White flash: fast decay.
        float whiteFlash = near * (float) Math.exp(-e / 4.5) * hudAlpha;
        if (whiteFlash > 0.004f) {
            extractor.fill(0, 0, width, height, argb(whiteFlash, WHITE));
        }
        // Amber wash: slower decay.
        float wash = near * 0.40f * (float) Math.exp(-e / 34.0) * hudAlpha;
        if (wash > 0.004f) {
            extractor.fill(0, 0, width, height, argb(wash, AMBER));
        }
    }

    // ---------------- glyph + colour helpers ----------------

    private static void text(GuiGraphicsExtractor extractor, String s, int x, int y, int rgb, float a) {
        HyperionType.left(extractor, s, x, y, argb(a, rgb));
    }

    private static void centred(GuiGraphicsExtractor extractor, String s, int x, int y, int rgb, float a) {
        HyperionType.centre(extractor, s, x, y, argb(a, rgb));
    }

    private static void right(GuiGraphicsExtractor extractor, String s, int x, int y, int rgb, float a) {
        HyperionType.right(extractor, s, x, y, argb(a, rgb));
    }

    /** Pack a 0..1 alpha with a 0x00RRGGBB into 0xAARRGGBB — the fill-colour form this HUD uses. */
    private static int argb(float a, int rgb) {
        // Alpha is truncated, not rounded: 0.5 gives 127 (0x7F), and out-of-range inputs are
        // clamped to 0 or 255.
        int alpha = (int) (Mth.clamp(a, 0f, 1f) * 255f);
        // Any alpha bits in rgb are masked off, so only the computed alpha reaches the top byte.
        return (alpha << 24) | (rgb & 0x00FFFFFF);
    }

    /** Smoothstep of {@code t} clamped to 0..1. */
    private static float smooth(double t) {
        t = Mth.clamp(t, 0.0, 1.0);
        // Gives 0 and 1 with zero slope at both ends; for example, t = 0.25 gives 0.0625 × 2.5 =
        // 0.15625.
        return (float) (t * t * (3.0 - 2.0 * t));
    }
}
