/*
 * The glow shapes as a texture, for shader packs. While an Iris pack is on, the glow goes through
 * the game's ENERGY_SWIRL pipeline (which packs know how to light) with this atlas as Sampler0.
 * The atlas is a grid of 8 columns (the shape, 0 to 7) by 2 rows (the variant): cell (s, v) spans
 * u from s/8 to (s+1)/8 and v from v/2 to (v+1)/2. The sink reads the shape-encoded uv of
 * HyperionGlowBatch (cell = floor(uv / 4), point = uv - 4 * cell - 2, from -1 to 1) and writes
 * the matching atlas uv into a full entity vertex. The additive blend ignores alpha, so the sink
 * folds alpha into the colour and leaves the vertex alpha at 1 for the pipeline's cutout to test
 * the atlas alone.
 */
package dev.ss22.hyperion.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.ss22.hyperion.HyperionMod;

import net.minecraft.resources.Identifier;

/** The glow atlas and the sink that writes billboards into the ENERGY_SWIRL format. */
final class HyperionGlowAtlas {

    /** The atlas texture. */
    private static final Identifier LOCATION = HyperionMod.id("textures/effect/hyperion_glow.png");
    /** Columns of the atlas: one per shape. */
    private static final float COLUMNS = 8f;
    /** Rows of the atlas: one per variant. */
    private static final float ROWS = 2f;
    /** How far the uv keeps off a cell's edge, as a fraction of the cell, against bleeding. */
    private static final float INSET = 0.02f;
    /** The overlay coordinate of no overlay: u 0, v 10. */
    private static final int NO_OVERLAY = 10 << 16;
    /** Full block and sky light, so the glow is never darkened. */
    private static final int FULL_BRIGHT = 0xF000F0;

    private HyperionGlowAtlas() {}

    /** The atlas texture's location. */
    static Identifier location() {
        return LOCATION;
    }

    /** A sink writing glow billboards into {@code consumer} as entity vertices on the atlas. */
    static HyperionGlowBatch.Sink sink(final VertexConsumer consumer) {
        return (x, y, z, u, v, r, g, b, a) -> consumer
                .addVertex(x, y, z)
                .setColor(r * a, g * a, b * a, 1f)
                .setUv(atlas(u, COLUMNS), atlas(v, ROWS))
                .setOverlay(NO_OVERLAY)
                .setLight(FULL_BRIGHT)
                .setNormal(0f, 1f, 0f);
    }

    /** Maps one shape-encoded coordinate to the atlas: its cell, then its point inside. */
    private static float atlas(final float encoded, final float cells) {
        final float cell = Math.max(0f, Math.min(cells - 1f, (float) Math.floor(encoded / 4f)));
        final float point = Math.max(-1f, Math.min(1f, encoded - 4f * cell - 2f));
        final float inside = INSET + (1f - 2f * INSET) * (point + 1f) * 0.5f;
        return (cell + inside) / cells;
    }
}
