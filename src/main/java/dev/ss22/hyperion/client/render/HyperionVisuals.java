/*
 * The light of one strike, and the colours of the five spectral classes. Each HyperionFx makes
 * one HyperionVisuals before its pace is known, so nothing here reads the strike's clock until it
 * is handed one. The falling star hangs far up in the sky (12000 blocks out, at an azimuth from
 * the strike's seed) until launch at show tick 316, then falls to ground zero, arriving at impact
 * (tick 636) along an accelerating, steepening path. draw writes the strike's light as glow
 * billboards: before impact the star, its tail and the heat on the ground; after it the impact
 * flare, the fireball and the embers on the land around ground zero, and for a collapse the ring
 * around the black hole. Depth-tested light goes to one batch, the glare drawn over everything to
 * the other. The static helpers give each class its colours (M, K, G, A, O).
 */
package dev.ss22.hyperion.client.render;

import dev.ss22.hyperion.HyperionBlocks;
import dev.ss22.hyperion.client.HyperionFx;

import net.minecraft.world.phys.Vec3;

/** One strike's light in the world, plus the spectral-class colours. */
public final class HyperionVisuals {

    /** Show tick of impact. */
    private static final float IMPACT = 636f;
    /** Show tick the star starts falling. */
    private static final float LAUNCH = 316f;
    /** Show ticks from launch to impact. */
    private static final float FALL = IMPACT - LAUNCH;
    /** The star's distance from ground zero before it falls, in blocks. */
    private static final double FAR = 12000.0;
    /** Billboards along the star's tail. */
    private static final int TAIL = 14;
    /** Embers on the land after impact. */
    private static final int EMBERS = 40;
    /** Billboards around a collapse's hole. */
    private static final int RING = 32;
    /** Plain white. */
    private static final int WHITE = 0xFFFFFF;

    /** The class colours, M, K, G, A, O. */
    private static final int[] SPECTRUM = {0xFF7040, 0xFFA860, 0xFFF0C0, 0xDCEBFF, 0x9AC4FF};
    /** The class letters. */
    private static final String[] LETTER = {"M", "K", "G", "A", "O"};
    /** The section-sign colour code of each class: red, gold, yellow, white, aqua. */
    private static final char[] INK = {'c', '6', 'e', 'f', 'b'};
    /** The ember left behind by each class: hotter stars leave paler embers. */
    private static final int[] EMBER = {0xFF4A1A, 0xFF6420, 0xFF7A2E, 0xFF8C4A, 0xFF9E6A};
    /** The ozone rim of each class. */
    private static final int[] RIM = {0xC070FF, 0xA884FF, 0x8CB0FF, 0x78C8FF, 0x64DCFF};
    /** The dark of each class's aftermath. */
    private static final int[] SHADOW = {0x2A0804, 0x2A0C05, 0x24100A, 0x14121C, 0x0A1028};

    /** The strike. */
    private final HyperionFx fx;
    /** Ground zero. */
    private final Vec3 target;
    /** The strike's radius in blocks. */
    private final double radius;
    /** The azimuth the star comes in from, in radians. */
    private final double azimuth;
    /** The seed the embers are scattered by. */
    private final long seed;
    /** The star's class colour. */
    private final int colour;

    /** The visuals of {@code fx}; reads only what the payload gave, never the clock. */
    public HyperionVisuals(final HyperionFx fx) {
        this.fx = fx;
        this.target = fx.target();
        this.radius = Math.max(1.0, fx.radius());
        this.seed = fx.seed();
        this.azimuth = this.seed / 65536.0 * Math.PI * 2.0;
        this.colour = SPECTRUM[clamp(fx.spectralClass())];
    }

    // --- The falling star -------------------------------------------------

    /** How far the fall has gone at {@code clock}: 0 until launch, 1 at impact. */
    private static double fall(final float clock) {
        return Math.max(0.0, Math.min(1.0, (clock - LAUNCH) / FALL));
    }

    /** The direction from ground zero to the star at fall {@code u}: it steepens as it falls. */
    private Vec3 bearing(final double u) {
        final double elevation = Math.toRadians(64.0 - 26.0 * u);
        return new Vec3(Math.cos(elevation) * Math.cos(this.azimuth), Math.sin(elevation),
                Math.cos(elevation) * Math.sin(this.azimuth));
    }

    /** The falling star's world position at show tick {@code clock}; ground zero from impact. */
    public Vec3 star(final float clock) {
        final double u = fall(clock);
        // Slow at first, fastest at the end: the distance closes as the 2.2 power of the fall.
        return this.target.add(bearing(u).scale(FAR * (1.0 - Math.pow(u, 2.2))));
    }

    /** The unit direction the star's tail points in: back along its path. */
    public Vec3 tailDirection(final float clock) {
        final Vec3 back = star(clock - 3f).subtract(star(clock));
        return back.length() < 1.0e-3 ? bearing(fall(clock)) : back.normalize();
    }

    /** The star's speed in blocks per show tick at this frame's partial tick. */
    public double starSpeed(final float partialTick) {
        final float clock = this.fx.clock(partialTick);
        return star(clock).distanceTo(star(clock - 1f));
    }

    // --- Drawing ----------------------------------------------------------

    /**
     * Writes the strike's light at show tick {@code clock}: depth-tested light into
     * {@code batch}, glare into {@code atmosphere}. {@code fade} is the render distance in blocks,
     * which bounds the ember field; {@code land} gives the surface the embers lie on.
     */
    public void draw(final HyperionGlowBatch batch, final HyperionGlowBatch atmosphere,
                     final float clock, final double fade, final Land land) {
        final double field = Math.max(8.0, Math.min(this.radius * 1.6, fade));
        final Vec3 ground = new Vec3(this.target.x, surface(land), this.target.z);
        if (clock < IMPACT) {
            falling(batch, atmosphere, clock);
            final float heat = smooth((clock - 560f) / 76f);
            if (heat > 0.001f) {
                batch.billboard(ground.add(0, 1.0, 0), this.radius * 0.8, 0, 0,
                        emberFor(this.radius), 0.5f * heat, 0.0);
                atmosphere.billboard(ground.add(0, 1.0, 0), this.radius * 2.5, 0, 1,
                        rimFor(this.radius), 0.25f * heat, 0.0);
            }
            return;
        }
        final float age = clock - IMPACT;
        impact(batch, atmosphere, age);
        final float embers = smooth(age / 10f) * (1f - smooth((clock - 746f) / 60f));
        if (embers > 0.005f) {
            embers(batch, land, clock, age, field, embers);
            atmosphere.billboard(ground.add(0, this.radius * 0.2, 0), this.radius * 2.0, 0, 1,
                    emberFor(this.radius), 0.25f * embers, 0.0);
        }
        if (this.fx.collapse()) ring(batch, hole(clock), clock);
    }

    /** The falling star and its tail, with the glare around it. */
    private void falling(final HyperionGlowBatch batch, final HyperionGlowBatch atmosphere, final float clock) {
        final float show = smooth((clock - 20f) / 40f);
        if (show <= 0.001f) return;
        final Vec3 star = star(clock);
        final double u = fall(clock);
        final double distance = star.distanceTo(this.target);
        // Never smaller than a third of a degree across, so it reads from anywhere.
        final double core = Math.max(this.radius * 0.35, distance * 0.006);
        final int blaze = blazeFor(this.radius);
        batch.billboard(star, core, 7, 0, blaze, show, 0.0);
        batch.billboard(star, core * 3.0, 0, 0, this.colour, 0.7f * show, 0.0);
        batch.billboard(star, core * 6.0, 2, 0, mix(this.colour, WHITE, 0.5), 0.5f * show, 0.0);
        batch.billboard(star, core * 4.0, 2, 0, this.colour, 0.25f * show, Math.PI / 4.0);
        final Vec3 tail = tailDirection(clock);
        final double length = core * 4.0 + star.distanceTo(star(clock - 1f)) * 20.0;
        final int ember = emberFor(this.radius);
        for (int i = 1; i <= TAIL; i++) {
            final double t = (double) i / TAIL;
            batch.billboard(star.add(tail.scale(length * t)), core * (1.6 - 1.2 * t), 0, 0,
                    t < 0.5 ? blaze : ember, show * 0.55f * (float) Math.pow(1.0 - t, 1.5), 0.0);
        }
        atmosphere.billboard(star, core * 14.0, 0, 1, this.colour, 0.22f * show * (float) (0.5 + 0.5 * u), 0.0);
    }

    /** The impact flare and fireball above ground zero, {@code age} show ticks after impact. */
    private void impact(final HyperionGlowBatch batch, final HyperionGlowBatch atmosphere, final float age) {
        final Vec3 hot = this.target.add(0, this.radius * 0.35, 0);
        final int blaze = blazeFor(this.radius);
        final int ember = emberFor(this.radius);
        final float flare = (float) Math.exp(-age / 14.0);
        final float fireball = smooth(age / 6f) * (1f - smooth((age - 60f) / 110f));
        batch.billboard(hot, this.radius * (0.5 + 0.4 * smooth(age / 8f)), 7, 0, blaze, flare, 0.0);
        batch.billboard(hot, this.radius * 2.2, 0, 0, blaze, 0.8f * flare, 0.0);
        batch.billboard(hot, this.radius * 5.0, 2, 0, WHITE, 0.6f * flare, 0.0);
        batch.billboard(hot, this.radius * 3.5, 2, 0, blaze, 0.3f * flare, Math.PI / 4.0);
        batch.billboard(hot, this.radius * 1.6, 0, 0, ember, 0.7f * fireball, 0.0);
        atmosphere.billboard(hot, this.radius * 8.0, 0, 1, blaze, 0.55f * (float) Math.exp(-age / 30.0), 0.0);
        atmosphere.billboard(hot, this.radius * 10.0, 2, 0, WHITE, 0.3f * (float) Math.exp(-age / 20.0), 0.0);
        atmosphere.billboard(hot, this.radius * 4.0, 0, 1, ember, 0.3f * fireball, 0.0);
    }

    /** Embers glowing on the land around ground zero, drifting up as they cool. */
    private void embers(final HyperionGlowBatch batch, final Land land, final float clock,
                        final float age, final double field, final float level) {
        final int ember = emberFor(this.radius);
        final int blaze = blazeFor(this.radius);
        final double scale = Math.max(1.0, this.radius / 60.0);
        for (int i = 0; i < EMBERS; i++) {
            final long hash = hash(this.seed * 0x9E3779B97F4A7C15L + i);
            final double angle = (hash & 0xFFFF) / 65536.0 * Math.PI * 2.0;
            // The square root spreads the embers evenly over the disc.
            final double reach = field * Math.sqrt(((hash >>> 16) & 0xFFFF) / 65536.0);
            final double x = this.target.x + Math.cos(angle) * reach;
            final double z = this.target.z + Math.sin(angle) * reach;
            if (!land.has(x, z)) continue;
            final double y = land.surface(x, z);
            if (Double.isNaN(y)) continue;
            final double rise = 0.5 + ((hash >>> 32) & 0xFF) / 255.0 * age * 0.04;
            final double size = (0.5 + 1.5 * ((hash >>> 40) & 0xFF) / 255.0) * scale;
            final float flicker = 0.7f + 0.3f * (float) Math.sin(clock * 0.37 + i * 1.7);
            final Vec3 at = new Vec3(x, y + rise, z);
            batch.billboard(at, size, 0, 0, ember, 0.8f * level * flicker, 0.0);
            batch.billboard(at, size * 0.25, 7, 0, blaze, 0.6f * level * flicker, 0.0);
        }
    }

    /** The glowing ring turning around a collapse's hole. */
    private void ring(final HyperionGlowBatch batch, final Hole hole, final float clock) {
        if (hole.on <= 0.01f || hole.radius <= 1.0e-3) return;
        final int rim = rimFor(this.radius);
        final float alpha = 0.5f * Math.min(1f, hole.on);
        for (int i = 0; i < RING; i++) {
            final double angle = (double) i / RING * Math.PI * 2.0 + clock * 0.02;
            final Vec3 at = hole.at.add(Math.cos(angle) * hole.radius * 1.25, 0, Math.sin(angle) * hole.radius * 1.25);
            batch.billboard(at, hole.radius * 0.18, 0, 0, rim, alpha, 0.0);
        }
    }

    /** The surface height at ground zero, or the payload's ground where the land is unknown. */
    private double surface(final Land land) {
        final double y = land.has(this.target.x, this.target.z) ? land.surface(this.target.x, this.target.z) : Double.NaN;
        return Double.isNaN(y) ? this.fx.ground() : y;
    }

    // --- The collapse's hole ----------------------------------------------

    /** The black disc of a collapse this frame; off ({@code on} 0) for any other strike. */
    public Hole hole() {
        if (!this.fx.collapse()) return hole(0f);
        return hole(this.fx.clock(HyperionGfx.framed() ? HyperionGfx.framePartial() : 0f));
    }

    /**
     * The hole at show tick {@code clock}: it opens over ground zero after impact, grows, shudders
     * with the three beats of the collapse (175 to 265 ticks after impact) and is gone with the
     * final burst.
     */
    private Hole hole(final float clock) {
        final Hole hole = new Hole();
        hole.at = this.target.add(0, this.radius * 0.35, 0);
        if (!this.fx.collapse() || clock < IMPACT) return hole;
        final float age = clock - IMPACT;
        hole.on = smooth((age - 8f) / 24f) * (1f - smooth((age - 262f) / 6f));
        double size = this.radius * (0.12 + 0.3 * smooth(age / 60f));
        final double beat = (age - 175.0) / 90.0;
        for (int i = 0; i < 3; i++) {
            final double d = (beat - (0.10 + 0.29 * i)) / 0.34;
            if (d > 0 && d < 1) size *= 1.0 - 0.12 * (1 - d) * (1 - d);
        }
        hole.radius = size * (1.0 - smooth((beat - 0.80) / 0.14));
        return hole;
    }

    /** The black disc of a collapse: how much it shows, its radius in blocks and its centre. */
    public static final class Hole {
        /** How much the hole shows, 0 to about 1. */
        public float on;
        /** The disc's radius in blocks. */
        public double radius;
        /** The disc's centre in the world. */
        public Vec3 at = Vec3.ZERO;
    }

    /** The land the light lies on. */
    public interface Land {
        /** Whether the column at (x, z) is loaded. */
        boolean has(double x, double z);

        /** The surface height of the column at (x, z), or NaN where it is unknown. */
        double surface(double x, double z);
    }

    // --- Colours ----------------------------------------------------------

    /** Smoothstep: t clamped to 0..1, then 3t² - 2t³; smooth(0.25) = 0.15625. */
    public static float smooth(final double t) {
        final double v = Math.max(0.0, Math.min(1.0, t));
        return (float) (v * v * (3.0 - 2.0 * v));
    }

    /** The spectral class of a star of {@code radius} blocks: 0 M, 1 K, 2 G, 3 A, 4 O. */
    public static int spectralClass(final float radius) {
        if (radius >= HyperionBlocks.O_CLASS_RADIUS) return 4;
        if (radius >= 150f) return 3;
        if (radius >= 50f) return 2;
        return radius >= 30f ? 1 : 0;
    }

    /** The bright flash colour for a radius: the class colour burnt toward white, 0xRRGGBB. */
    public static int blazeFor(final double radius) {
        return mix(SPECTRUM[spectralClass((float) radius)], WHITE, 0.55);
    }

    /** The ember colour for a radius, 0xRRGGBB. */
    public static int emberFor(final double radius) {
        return EMBER[spectralClass((float) radius)];
    }

    /** The ozone rim colour for a radius, 0xRRGGBB. */
    public static int rimFor(final double radius) {
        return RIM[spectralClass((float) radius)];
    }

    /** The dark aftermath colour for a radius, 0xRRGGBB. */
    public static int shadowFor(final double radius) {
        return SHADOW[spectralClass((float) radius)];
    }

    /** The spectrum tag of a class, as "O-CLASS". */
    public static String spectrumOf(final int cls) {
        return LETTER[clamp(cls)] + "-CLASS";
    }

    /** The text colour of a class, 0xRRGGBB. */
    public static int inkRgbOf(final int cls) {
        return SPECTRUM[clamp(cls)];
    }

    /** The tint a class gives the sky's stars: its colour halfway to white, r, g, b in 0..1. */
    public static float[] spectrumTintOf(final int cls) {
        final int rgb = SPECTRUM[clamp(cls)];
        return new float[] {
            0.45f + 0.55f * ((rgb >> 16) & 0xFF) / 255f,
            0.45f + 0.55f * ((rgb >> 8) & 0xFF) / 255f,
            0.45f + 0.55f * (rgb & 0xFF) / 255f,
        };
    }

    /** The section-sign colour code of the class for {@code radius}. */
    public static char inkFor(final float radius) {
        return INK[spectralClass(radius)];
    }

    /** The spectrum tag of the class for {@code radius}. */
    public static String spectrum(final float radius) {
        return spectrumOf(spectralClass(radius));
    }

    /** A class index kept within 0..4. */
    private static int clamp(final int cls) {
        return Math.max(0, Math.min(4, cls));
    }

    /** Blends two 0xRRGGBB colours channel by channel. */
    private static int mix(final int from, final int to, final double fraction) {
        int out = 0;
        for (int shift = 16; shift >= 0; shift -= 8) {
            final int a = (from >> shift) & 0xFF;
            final int b = (to >> shift) & 0xFF;
            out |= (int) Math.round(a + (b - a) * fraction) << shift;
        }
        return out;
    }

    /** Scrambles the bits of {@code x}, for placing embers. */
    private static long hash(final long x) {
        long h = (x ^ (x >>> 33)) * 0xFF51AFD7ED558CCDL;
        h = (h ^ (h >>> 33)) * 0xC4CEB9FE1A85EC53L;
        return h ^ (h >>> 33);
    }
}
