/*
 * Draws a 2D overlay for each active star from its tick p, with impact at tick 636. The layers are
 * a short colour tint after impact, a night gradient scaled by sky cover, a collapse caption and
 * an ember glow. Nothing is drawn while the active set is empty or a film is being made.
 */
package dev.ss22.hyperion.client;

import dev.ss22.hyperion.HyperionText;
import dev.ss22.hyperion.client.render.HyperionVisuals;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class HyperionHud {

    private HyperionHud() {
    }

    /** 2D overlay for active stars: the fading tint after impact, the night gradient, the collapse
     *  caption and the ember glow from below. Silent while {@link HyperionFilm} is filming. */
    public static void render(GuiGraphicsExtractor gfx, float partialTick) {
        if (HyperionFx.ACTIVE.isEmpty()) return;
        if (HyperionFilm.filming()) return;
        int sw = gfx.guiWidth();
        int sh = gfx.guiHeight();

        for (HyperionFx fx : HyperionFx.ACTIVE) {
            int p = fx.showTick();
            int impact = 636;
            double size = fx.radius();
            int blaze = HyperionVisuals.blazeFor(size);
            int ember = HyperionVisuals.emberFor(size);

            // impactTicks() is 8, so flashTicks is ceil(11.2) = 12 and this branch covers p 636 to
            // 658; its continue skips every later layer for this star, so the ember glow below
            // only appears from 23 ticks after impact.
            int flashTicks = (int) Math.ceil(HyperionPostFx.impactTicks() * 1.4f);
            if (p >= impact && p <= impact + flashTicks + 10) {
                if (p < impact + flashTicks) continue; // no tint during the first ticks after impact.
                // Quadratic fade over 10 ticks: p 648 gives alpha 120, p 653 gives 30 and p 658
                // gives 0.
                float k = 1f - (p - impact - flashTicks) / 10f;
                int a = (int) (k * k * 120);
                if (a <= 0) continue;
                gfx.fill(0, 0, sw, sh, (a << 24) | blaze);
                continue;
            }

            // Full before impact, then fades out between 150 and 230 ticks after it; with cover 1,
            // night is 24 and the top edge alpha is 30.
            float env = p < impact ? 1f : 1f - smooth((p - impact - 150) / 80.0);
            int night = (int) (24 * HyperionSky.cover() * env);

            if (night > 0) {
                int top = 0x180820 | (Math.min(255, night * 5 / 4) << 24);
                int bottom = 0x2a1008 | (night << 24);
                gfx.fillGradient(0, 0, sw, sh, top, bottom);
            }

            if (fx.collapse()) {
                int at = p - impact;
                if (at > 175) {
                    // Fades in over ticks 175 to 215 after impact and out over 400 to 480.
                    float tag = smooth((at - 175) / 40.0) * (1f - smooth((at - 400) / 80.0));
                    if (tag > 0.01f) {
                        int cx = sw / 2;
                        int cy = sh / 3;
                        HyperionType.centre(gfx, HyperionText.get("ss22.hyperion.hud.collapse.title"), cx, cy, 7.6f,
                                ((int) (240 * tag) << 24) | 0xf6efe4);
                        HyperionType.centre(gfx, HyperionText.get("ss22.hyperion.hud.collapse.line"), cx, cy + 14,
                                5.9f, ((int) (150 * tag) << 24) | 0xa79c90);
                    }
                }
            }

            // ember glow rising from the lower half for three seconds after impact
            int after = p - impact;
            if (after >= 0 && after <= 60) {
                int glowAlpha = (int) (66 * (1f - after / 60f));
                if (glowAlpha <= 0) continue;
                gfx.fillGradient(0, sh / 2, sw, sh, 0, (glowAlpha << 24) | ember);
            }
        }
    }

    private static float smooth(double v) {
        v = v < 0 ? 0 : (v > 1 ? 1 : v);
        return (float) (v * v * (3 - 2 * v));
    }
}
