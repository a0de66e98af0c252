/*
 * Draws the star overlay on the HUD each frame: projects every star visible at this time of day to
 * screen coordinates, stacks their name labels so they don't overlap, and draws brackets plus an
 * expanding info card on the star the player is aiming near. render is the only entry point; it
 * calls project, edgeFade and tracked per star, then clash for layout, then label, reticle and
 * card for drawing. The card's open animation keeps static state between frames (openAmount,
 * openIndex, lastFrameNanos), so render must run once per frame for the easing to be smooth.
 */
package dev.ss22.hyperion.client;

import cyou.rimuru.rimulib.client.api.UiApi;

import dev.ss22.hyperion.HyperionStars;
import dev.ss22.hyperion.client.render.HyperionGfx;
import dev.ss22.hyperion.client.sky.HyperionSkyProgram;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Screen-space name labels for the visible stars, plus a reticle and an info
 * card for the star in view.
 */
public final class HyperionStarHud {
    private static final float NAME_CAP = 2.3f;
    private static final float NAME_EM = 3.2857144f;
    private static final float LABEL_EM = 9.5f;
    private static final float TRACK = 0.6f;
    /**
     * Rounded height of one name line: (int)(3.2857144 * 1.2 + 0.5) = 4, so each lane step below
     * is 5.
     */
    private static final int NAME_BOX_H = (int) (NAME_EM * 1.2f + 0.5f);
    private static final int NAME_STEP = NAME_BOX_H + 1;
    /**
     * A label is pushed down at most seven times; after that it is placed where it is even if it
     * still overlaps.
     */
    private static final int NAME_TRIES = 7;
    private static final float HEAD_EM = 10.2f;
    private static final float BODY_EM = 9.2f;
    private static final float CARD_SCALE = 0.78f;
    private static final int PAD = 10;
    private static final int CARD_H = 80;

    private HyperionStarHud() {
    }

    /** Angle within which the aim counts as settled on a star. */
    private static final double SETTLE_DEGREES = 5.0;
    /**
     * Card open fraction 0..1, eased toward 1 while a star is gazed at and toward 0 otherwise.
     */
    private static float openAmount;
    /**
     * Star the card belongs to; a change restarts the opening from 0 so a new star's card never
     * appears half open.
     */
    private static int openIndex = -1;
    /**
     * Zero means no earlier frame, which delta reads as a nominal 16 ms frame.
     */
    private static long lastFrameNanos;

    public static void render(GuiGraphicsExtractor graphics, float deltaTick) {
        // Hiding the overlay resets the animation state so it opens fresh the next time it shows.
        if (!HyperionStarsClient.showing()) {
            openAmount = 0f;
            openIndex = -1;
            lastFrameNanos = 0L;
            return;
        }

        var client = Minecraft.getInstance();
        if (client.player == null || client.level == null || client.gui.hud.isHidden()) return;
        float strength = HyperionStarsClient.strength(deltaTick);
        // A faint overlay is skipped entirely rather than drawn almost invisible.
        if (strength <= 0.05f) return;
        boolean day = client.level.isBrightOutside();

        double clock = client.level.getOverworldClockTime() + deltaTick;
        int guiWidth = graphics.guiWidth();
        int guiHeight = graphics.guiHeight();
        Matrix4f view = HyperionGfx.viewRotation();
        Matrix4f projection = HyperionGfx.projection();
        Vec3 look = client.player.getViewVector(deltaTick);
        Vec3 sunDir = HyperionSkyProgram.sunDirection(deltaTick);

        // Index of the star nearest the aim (9 is passed as the search limit), or negative when
        // none.
        int looking = HyperionStars.looking(look, 9.0, clock, day, sunDir);
        int locked = HyperionStarsClient.locked();
        int alpha = (int) (255 * Math.min(1f, strength * 1.4f));

        if (looking != openIndex) {
            openIndex = looking;
            openAmount = 0f;
        }
        float target = looking >= 0 ? 1f : 0f;
        // Exponential easing: at 60 fps delta is about 0.016, so each frame closes about 21% of
        // the remaining gap; a 0.1 s hitch gives step 1 and snaps straight to the target.
        float step = Math.min(1f, delta() * 13f);
        openAmount += (target - openAmount) * step;
        // Snaps a nearly closed card to exactly zero so it stops drawing.
        if (openAmount < 0.004f && target == 0f) openAmount = 0f;

        // Per-star scratch arrays indexed like HyperionStars.ALL; on stays false for stars skipped
        // below, and the later passes ignore those.
        int count = HyperionStars.ALL.size();
        int[] sx = new int[count], sy = new int[count], ly = new int[count];
        int[] ca = new int[count], col = new int[count];
        float[] nw = new float[count];
        float[] turn = new float[count];
        float[] fade = new float[count];
        String[] upper = new String[count];
        boolean[] on = new boolean[count], settled = new boolean[count], placed = new boolean[count];
        float ls = NAME_EM / LABEL_EM;

        for (int i = 0; i < count; i++) {
            var star = HyperionStars.ALL.get(i);
            // Only stars of the current time of day are shown; the daytime star sits at the sun's
            // direction.
            if (star.daytime() != day) continue;
            Vec3 direction = star.daytime() ? sunDir : HyperionStars.direction(i, clock);
            // Night stars at or below the horizon get no label.
            if (!star.daytime() && direction.y <= HyperionStars.HORIZON) continue;

            float[] ndc = project(direction, view, projection);
            if (ndc == null) continue;
            sx[i] = Math.round(ndc[0] * guiWidth);
            sy[i] = Math.round(ndc[1] * guiHeight);
            // Angle between the star and the aim, with the dot product clamped so rounding can't
            // push acos out of range.
            double angle = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, direction.dot(look)))));
            // turn is 1 at the exact aim and falls linearly to 0 at 5 degrees: 2.5 degrees off
            // gives 0.5.
            turn[i] = (float) Math.max(0, Math.min(1, 1.0 - angle / SETTLE_DEGREES));
            settled[i] = angle <= SETTLE_DEGREES;
            fade[i] = edgeFade(ndc[0], ndc[1]);

            boolean isLooking = i == looking;
            upper[i] = star.name().toUpperCase(Locale.ROOT);
            col[i] = isLooking ? 0xFFFFFF :
                    i == locked ? star.colour() :
                            day ? 0xFFE6A0 :
                                    0xC3CFE3;
            // Labels of stars other than the gazed one are dimmed to 72% and all fade near the
            // screen edges.
            ca[i] = (int) (alpha * fade[i] * (isLooking ? 1f : 0.72f));
            nw[i] = tracked(graphics, upper[i], ls);
            // Labels start 9 units below the star; the stem drawn later joins them.
            ly[i] = sy[i] + 9;
            on[i] = true;
        }

        // Settle crowded labels into lanes; the gazed star is placed first,
        // the rest in list order.
        for (int i = 0; i < count; i++) {
            // who is the star placed in this pass; only stars still marked on are placed.
            int who = -1;
            if (i == 0 && looking >= 0 && looking < count && on[looking]) who = looking;
            else {
                int rank = i - (looking >= 0 && looking < count && on[looking] ? 1 : 0);
                int seen = 0;
                for (int k = 0; k < count; k++) {
                    if (!on[k] || k == looking) continue;
                    if (seen++ == rank) {
                        who = k;
                        break;
                    }
                }
            }
            // No star left to place in this pass.
            if (who < 0) continue;
            for (int attempt = 0; attempt < NAME_TRIES; attempt++) {
                // Each clash moves the label down one lane and tests again against everything
                // already placed.
                if (!clash(who, sx, ly, nw, placed)) break;
                ly[who] += NAME_STEP;
            }
            placed[who] = true;
        }

        for (int i = 0; i < count; i++) {
            if (!on[i]) continue;
            int x = sx[i];
            int y = sy[i];
            int c = col[i];
            // One-unit-wide stem from just under the star down to its label, at 45% of the label
            // alpha.
            graphics.fill(x, y + 7, x + 1, ly[i], argb((int) (ca[i] * 0.45f), c));
            label(graphics, upper[i], x, ly[i], ca[i], c);
            if (i == looking) {
                // The reticle uses the star's own colour only when it is the locked star.
                int[] anchor = reticle(graphics, x, y,
                        i == locked ? HyperionStars.ALL.get(i).colour() : 0xFFFFFF,
                        alpha, turn[i], settled[i], i == locked);
                // The card hangs from the point the reticle returns, its right bracket edge.
                if (openAmount > 0.01f) {
                    card(graphics, anchor[0], anchor[1], guiWidth, guiHeight,
                            HyperionStars.ALL.get(i), i == locked, settled[i], alpha, openAmount);
                }
            }
        }
    }

    /** Whether a label overlaps one that is already placed. */
    private static boolean clash(int who, int[] sx, int[] ly, float[] nw, boolean[] placed) {
        // Tests the label against every placed label other than itself; two labels clash only when
        // both their horizontal spans and their vertical boxes overlap.
        for (int other = 0; other < placed.length; other++) {
            if (!placed[other] || other == who) continue;
            // Centred spans overlap when the distance between centres is under half the summed
            // widths; doubling the distance avoids dividing.
            if (Math.abs(sx[who] - sx[other]) * 2f >= nw[who] + nw[other]) continue;
            if (ly[who] < ly[other] + NAME_BOX_H && ly[other] < ly[who] + NAME_BOX_H) return true;
        }
        return false;
    }

    /** Draws a tracked, centred label with a drop shadow, one glyph at a time. */
    private static void label(GuiGraphicsExtractor graphics, String text, int cx, int top, int alpha, int rgb) {
        float size = NAME_EM / LABEL_EM;
        // Labels are positioned by their top; NAME_CAP moves the draw point down to the baseline.
        float baseline = top + NAME_CAP;
        float x = cx - tracked(graphics, text, size) / 2f;
        for (int i = 0; i < text.length(); i++) {
            String glyph = text.substring(i, i + 1);
            // Blank glyphs are not drawn but still advance.
            if (!glyph.isBlank()) {
                // Shadow pass: the same glyph, offset by 0.575 and drawn at 55% alpha with black
                // before the coloured glyph.
                UiApi.text(graphics, UiApi.Font.LABEL, glyph, x + 0.575f, baseline + 0.575f, 0f, size, argb((int) (alpha * 0.55f), 0));
                UiApi.text(graphics, UiApi.Font.LABEL, glyph, x, baseline, 0f, size, argb(alpha, rgb));
            }
            // Advances by the glyph's own width plus the TRACK spacing, matching what tracked
            // measured, so the centring stays exact.
            x += UiApi.measure(graphics, UiApi.Font.LABEL, glyph, size) + TRACK;
        }
    }

    private static float tracked(GuiGraphicsExtractor graphics, String text, float scale) {
        // Spacing counts only between glyphs: "ABC" gets 2 × 0.6 = 1.2 plus the three glyph
        // widths; an empty string measures 0.
        float width = Math.max(0, text.length() - 1) * TRACK;
        for (int i = 0; i < text.length(); i++)
            width += UiApi.measure(graphics, UiApi.Font.LABEL, text.substring(i, i + 1), scale);
        return width;
    }

    /** Draws card text at the given em size. */
    private static void text(GuiGraphicsExtractor graphics, String text, float x, float y, float size, int rgb) {
        // Scale relative to the label font's natural em.
        UiApi.text(graphics, UiApi.Font.LABEL,
                text, x, y + size * 0.7f, 0f, size / LABEL_EM, rgb);
    }

    /**
     * Width of card text at an em size, scaled by the same ratio as text so measurement and
     * drawing agree.
     */
    private static float textWidth(GuiGraphicsExtractor graphics, String text, float size) {
        return UiApi.measure(graphics, UiApi.Font.LABEL, text, size / LABEL_EM);
    }

    /**
     * Draws the finder brackets around the gazed star. They tighten and brighten
     * as the aim settles, and a lock keeps them bright. Returns the point the
     * card hangs from.
     */
    private static int[] reticle(GuiGraphicsExtractor graphics, int x, int y, int rgb, int alpha, float turn, boolean settled, boolean locked) {
        // Bracket half-size shrinks from 9 at turn 0 to 6 at full aim.
        int half = 6 + Math.round(3 * (1f - turn));
        int arm = 3;
        // Brightness mixes turn with a floor of 0.85 when locked, cut to 55% until settled:
        // unlocked, unsettled at turn 0.4 gives alpha × 0.61.
        int a = (int) (alpha * (0.5f + 0.5f * Math.max(turn, locked ? 0.85f : 0f) * (settled ? 1f : 0.55f)));
        int c = argb(a, rgb);
        // Four corners, sx and sy picking the side; each corner is a horizontal and a vertical
        // arm, arm units long and 1 thick.
        for (int sx = -1; sx <= 1; sx += 2)
            for (int sy = -1; sy <= 1; sy += 2) {
                graphics.fill(sx < 0 ? x - half : x + half - arm, sy < 0 ? y - half : y + half - 1, sx < 0 ? x - half + arm : x + half, sy < 0 ? y - half + 1 : y + half, c);
                graphics.fill(sx < 0 ? x - half : x + half - 1, sy < 0 ? y - half : y + half - arm, sx < 0 ? x - half + 1 : x + half, sy < 0 ? y - half + arm : y + half, c);
            }
        // Side ticks fade in as the aim settles.
        float check = Math.max(0f, (turn - 0.62f) / 0.38f);
        // check starts above turn 0.62 and reaches 1 at full aim, so at turn 0.81 the ticks are
        // half strength.
        if (check > 0.01f) {
            int mark = (int) (a * check * 0.9f);
            graphics.fill(x - (half + 3) - 2, y, x - (half + 3), y + 1, argb(mark, rgb));
            graphics.fill(x + (half + 3), y, x + (half + 3) + 2, y + 1, argb(mark, rgb));
        }
        if (locked) {
            // Underline marks a locked star.
            graphics.fill(x - 3, y + half + 3, x + 4, y + half + 4, argb((int) (alpha * 0.85f), rgb));
        }
        return new int[]{x + half, y};
    }

    /**
     * Lays the card out in unscaled coordinates, width from its widest text and CARD_H tall, then
     * scales by CARD_SCALE through the pose stack; placement uses the scaled size.
     */
    private static void card(GuiGraphicsExtractor graphics, int x, int y, int guiWidth, int guiHeight, HyperionStars.Star star, boolean locked, boolean settled, int alpha, float open) {
        String title = star.name().toUpperCase(Locale.ROOT);
        String type = star.spectrum();
        String[][] rows = {
                {"DISTANCE", star.distance()},
                {"RADIUS", star.size()},
                {"BLAST", Math.round(star.radius()) + " block radius"}
        };
        String footer = locked ? "LOCKED  \u00b7  CLICK THE GROUND" : settled ? "RIGHT-CLICK TO LOCK" : "CENTRE ON THE STAR";

        float labelWidth = 0f, valueWidth = 0f;
        for (String[] row : rows) {
            labelWidth = Math.max(labelWidth, textWidth(graphics, row[0], BODY_EM));
            valueWidth = Math.max(valueWidth, textWidth(graphics, row[1], BODY_EM));
        }
        // Width always includes the longest footer text, so the card doesn't resize when the
        // footer changes with lock state.
        int width = Math.round(Math.max(Math.max(textWidth(graphics, title, HEAD_EM) + 4, textWidth(graphics, type, BODY_EM)), Math.max(labelWidth + 14 + valueWidth, textWidth(graphics, "LOCKED  \u00b7  CLICK THE GROUND", BODY_EM)))) + PAD * 2;
        int scaledWidth = Math.round(width * CARD_SCALE);
        int height = Math.round(CARD_H * CARD_SCALE);
        // Card goes 16 to the right of the anchor if it fits inside a 6-unit margin, otherwise to
        // the left; the result is still clamped into the screen.
        boolean right = x + 16 + scaledWidth <= guiWidth - 6;
        int cardX = right ? x + 16 : x - 16 - scaledWidth;
        cardX = Math.max(6, Math.min(guiWidth - scaledWidth - 6, cardX));
        // While opening, (1 - open) × 4 starts the card 4 units lower and it rises into place.
        int cardY = Math.max(6, Math.min(guiHeight - height - 6, Math.round(y - height / 2f + (1f - open) * 4f)));

        int a = (int) (alpha * open);
        // Horizontal connector from the anchor to the card's near edge, clamped to the screen
        // vertically.
        graphics.fill(right ? x + 2 : cardX + scaledWidth + 2, Math.max(6, Math.min(guiHeight - 1, y)), right ? cardX - 3 : x - 2, Math.max(7, Math.min(guiHeight, y + 1)), argb((int) (a * 0.45f), 0x6E86A4));
        graphics.pose().pushMatrix();
        graphics.pose().translate(cardX, cardY);
        graphics.pose().scale(CARD_SCALE, CARD_SCALE);

        graphics.fillGradient(0, 0, width, CARD_H, argb((int) (a * 0.82f), 0x0B1220), argb((int) (a * 0.58f), 0x05080F));
        graphics.fill(0, 0, 2, CARD_H, argb((int) (a * 0.95f), star.colour()));
        graphics.outline(0, 0, width, CARD_H, argb((int) (a * 0.55f), 0x2B3A4E));
        text(graphics, title, PAD + 2, 8, HEAD_EM, argb(a, star.colour()));
        text(graphics, type, PAD + 2, 19, BODY_EM, argb((int) (a * 0.72f), 0x93A6BC));
        graphics.fill(PAD, 28, width - PAD, 29, argb((int) (a * 0.45f), 0x33445C));

        for (int i = 0; i < rows.length; i++) {
            int rowY = 34 + i * 9;
            text(graphics, rows[i][0], PAD + 2, rowY, BODY_EM, argb((int) (a * 0.6f), 0x7E90A8));
            text(graphics, rows[i][1], width - PAD - 2 - textWidth(graphics, rows[i][1], BODY_EM), rowY, BODY_EM, argb((int) (a * 0.92f), 0xD9E4F2));
        }

        graphics.fill(PAD, 61, width - PAD, 62, argb((int) (a * 0.45f), 0x33445C));
        text(graphics, footer, PAD + 2, 65, BODY_EM, argb(a, locked ? 0xFFC984 : settled ? 0x9ED9F0 : 0x93A6BC));
        if (locked) {
            // Lock countdown bar: the full inner width at lock, shrinking to nothing as lockLeft
            // reaches 0.
            int barWidth = Math.round((width - PAD * 2) * HyperionStarsClient.lockLeft(0f));
            graphics.fill(PAD, 75, width - PAD, 77, argb((int) (a * 0.22f), 0xFFC984));
            if (barWidth > 0) graphics.fill(PAD, 75, PAD + barWidth, 77, argb((int) (a * 0.85f), 0xFFB964));
        }

        graphics.pose().popMatrix();
    }

    private static float edgeFade(float nx, float ny) {
        // Distance to the nearest screen edge in 0..1 screen units; the fade runs over the last
        // 0.06.
        float edgeDistance = Math.min(Math.min(nx, 1f - nx), Math.min(ny, 1f - ny));
        return Math.max(0f, Math.min(1f, edgeDistance / 0.06f));
    }

    /** Seconds since the previous frame, clamped to 0..0.1. */
    private static float delta() {
        long now = System.nanoTime();
        // A first frame counts as 16 ms; the result is clamped to 0..0.1 s so a stall can't
        // overshoot the easing.
        float frame = lastFrameNanos == 0L ? 0.016f : (now - lastFrameNanos) / 1_000_000_000f;
        lastFrameNanos = now;
        return Math.max(0f, Math.min(0.1f, frame));
    }

    private static float[] project(Vec3 direction, Matrix4f view, Matrix4f projection) {
        // The direction is treated as a point 100 units out so the projection divide works on it.
        Vector4f clip = new Vector4f((float) direction.x * 100f, (float) direction.y * 100f, (float) direction.z * 100f, 1f);
        view.transform(clip);
        projection.transform(clip);
        // A w near or below zero means the point is behind the camera.
        if (clip.w <= 0.01f) return null;
        float screenX = clip.x / clip.w * 0.5f + 0.5f;
        // GUI y grows downward, so the normalised y is flipped.
        float screenY = 1f - (clip.y / clip.w * 0.5f + 0.5f);
        // Points within 1% of the border are dropped, so edgeFade's smallest value is about 0.17.
        if (screenX < 0.01f || screenX > 0.99f || screenY < 0.01f || screenY > 0.99f) return null;
        return new float[]{screenX, screenY};
    }

    private static int argb(int alpha, int rgb) {
        // Alpha is clamped to 0..255 and placed in the top byte; rgb is ORed in as given.
        return Math.max(0, Math.min(255, alpha)) << 24 | rgb;
    }
}
