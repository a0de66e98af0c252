/*
 * Builds the per-frame light pass for active HyperionFx effects and submits it as custom geometry
 * to the frame's node collector: black void discs, then a glow pass, then a glare pass that can
 * also carry the space backdrop. The glow and glare passes each hand an effect two batches, one
 * that writes vertices and one whose sink discards them, and swap which one is real, so one draw
 * call splits an effect's output between the passes. render also stores the view-projection and
 * camera that toScreen uses afterwards. Every pass waits until the glow pipeline has compiled.
 */
package dev.ss22.hyperion.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import dev.ss22.hyperion.HyperionMod;
import dev.ss22.hyperion.HyperionStars;
import dev.ss22.hyperion.client.HyperionDiag;
import dev.ss22.hyperion.client.HyperionFilm;
import dev.ss22.hyperion.client.HyperionFx;
import dev.ss22.hyperion.client.HyperionPostFx;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.SS22RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/** The Hyperion light pass: void discs, glow and glare billboards and the sky stars, submitted
 *  as custom geometry to the frame's collector. */
public final class HyperionStarRenderer {

    private static final RenderType LIGHT = type("light", HyperionPipelines.GLOW);
    /**
     * Set the first time ready finds the glow pipeline missing and never cleared, so later calls
     * return false without asking RenderSystem again.
     */
    private static boolean pipelineBroken;
    /**
     * Counts how many times the glow pass has run, so the probe log can fire on every 60th run.
     */
    private static int PROBES;
    private static final RenderType GLARE = type("glare", HyperionPipelines.GLARE);
    /** The stock energy-swirl pipeline with the glow atlas bound as its sampler, used while a
     *  shader pack is active. */
    private static final RenderType PACK = atlas("pack", RenderPipelines.ENERGY_SWIRL, HyperionGlowAtlas.location());

    /**
     * Same as type, but binds the texture to the pipeline's Sampler0.
     */
    private static RenderType atlas(String name, RenderPipeline pipeline, Identifier texture) {
        return SS22RenderTypes.create("ss22_hyperion_" + name, RenderSetup
                .builder(pipeline)
                .withTexture("Sampler0", texture)
                .createRenderSetup());
    }

    private static final RenderType VOID = type("void", HyperionPipelines.VOID);
    /**
     * Reused matrix that remember overwrites on each render; toScreen reads whatever the last
     * render stored.
     */
    private static final Matrix4f VIEW_PROJECTION = new Matrix4f();
    /**
     * Starts as the Vec3.ZERO instance; toScreen compares by reference to tell whether remember
     * has run yet.
     */
    private static Vec3 lastCamera = Vec3.ZERO;

    private HyperionStarRenderer() {}

    /**
     * Names the render type ss22_hyperion_ plus name and binds no texture.
     */
    private static RenderType type(String name, RenderPipeline pipeline) {
        return SS22RenderTypes.create("ss22_hyperion_" + name, RenderSetup
                .builder(pipeline)
                .createRenderSetup());
    }

    /** True only when the glow pipeline compiled. If it did not, the light pass stays off for
     *  good and says so once in the log. */
    private static boolean ready() {
        if (pipelineBroken) return false;
        if (RenderSystem.getCompiledPipelineNullable(HyperionPipelines.GLOW) != null) return true;
        pipelineBroken = true;
        HyperionDiag.once("light-pipeline", "light: the glow pipeline did not compile, the strike will draw no light");
        return false;
    }

    /** Push the whole light pass into the frame's geometry collector as custom-geometry nodes. */
    public static void render(SubmitNodeCollector collector, PoseStack stack, float partialTick) {
        // points asks for the space backdrop, so the pass still runs when no effect is active.
        boolean points = HyperionShaderPacks.points();
        if (HyperionFx.ACTIVE.isEmpty() && !points) return;
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) return;

        /* Nothing is drawn while an impact frame is on screen. */
        for (HyperionFx fx : HyperionFx.ACTIVE) {
            if (HyperionPostFx.framesShowing(fx, partialTick)) {
                HyperionDiag.once("light-frames", "light: held back, an impact frame is on screen");
                return;
            }
        }
        if (!ready()) return;

        Camera camera = HyperionGfx.camera();
        Vec3 cameraPos = camera.position();
        // When HyperionGfx reports a framed render, its own partial tick replaces the caller's.
        float tick = HyperionGfx.framed() ? HyperionGfx.framePartial() : partialTick;
        float viewFar = HyperionGfx.depthFar() * 0.9F;
        // Render distance in chunks times 16 gives blocks, e.g. 12 chunks gives 192.
        double renderDistance = mc.options.renderDistance().get() * 16.0;
        HyperionVisuals.Land land = land(level);
        Vector3f cameraLeft = new Vector3f(camera.leftVector());
        Vector3f cameraUp = new Vector3f(camera.upVector());
        // Stored before any geometry is submitted, so toScreen matches this frame's camera.
        remember(cameraPos);

        /* The glare pass is skipped on a foreign film. */
        boolean foreign = HyperionFilm.foreign();
        // Sky distance is 72% of the far limit but never below 64, e.g. a far limit of 450 gives
        // 324.
        double sky = Math.max(64.0, viewFar * 0.72);

        /* With a shader pack active both passes go through the atlas render type. */
        boolean packOn = HyperionShaderPacks.active();
        RenderType glow = packOn ? PACK : LIGHT;
        RenderType glare = packOn ? PACK : GLARE;

        // Finished effects are skipped in every pass.
        collector.submitCustomGeometry(stack, VOID, (pose, consumer) -> {
            for (HyperionFx fx : HyperionFx.ACTIVE) {
                if (fx.finished()) continue;
                voids(consumer, fx, cameraPos, cameraLeft, cameraUp);
            }
        });
        /* Vertex count and first vertex of the glow pass, logged every 60th pass. */
        int[] vertices = {0};
        float[] first = new float[9];
        // Each effect draws into kept, which counts its vertices and writes them, and into dropped,
        // whose output is dropped here. The title is drawn only into the counted batch.
        collector.submitCustomGeometry(stack, glow, (pose, consumer) -> {
            // With a shader pack the atlas sink writes the vertices for PACK; otherwise the plain
            // sink writes them.
            HyperionGlowBatch.Sink sink = packOn ? HyperionGlowAtlas.sink(consumer) : sink(consumer);
            HyperionGlowBatch kept = new HyperionGlowBatch(counting(sink, vertices, first), cameraPos,
                    cameraLeft, cameraUp, viewFar);
            HyperionGlowBatch dropped = new HyperionGlowBatch(sink(null), cameraPos,
                    cameraLeft, cameraUp, viewFar);
            for (HyperionFx fx : HyperionFx.ACTIVE) {
                if (fx.finished()) continue;
                fx.draw(kept, dropped, tick, renderDistance, land);
                HyperionStarTitle.draw(kept, fx, tick, renderDistance);
            }
            // The counter goes up each time the collector runs this lambda, not each time render
            // is called.
            if (++PROBES % 60 == 0) {
                HyperionMod.LOG.info("SS-22 light probe: {} vertices, first at {}, {}, {} uv {}, {} rgba {}, {}, {}, {} (camera {}, {}, {})",
                        vertices[0], first[0], first[1], first[2], first[3], first[4],
                        first[5], first[6], first[7], first[8],
                        cameraPos.x, cameraPos.y, cameraPos.z);
            }
        });

        // Runs the same effects with the two batches swapped, so the output that the glow pass
        // dropped is kept here. The space backdrop is drawn into the real batch after all effects.
        if (!foreign) collector.submitCustomGeometry(stack, glare, (pose, consumer) -> {
            HyperionGlowBatch.Sink sink = packOn ? HyperionGlowAtlas.sink(consumer) : sink(consumer);
            HyperionGlowBatch kept = new HyperionGlowBatch(sink, cameraPos,
                    cameraLeft, cameraUp, viewFar);
            /* Here the first batch is discarded and the glare goes to the second one. */
            HyperionGlowBatch dropped = new HyperionGlowBatch(sink(null), cameraPos,
                    cameraLeft, cameraUp, viewFar);
            for (HyperionFx fx : HyperionFx.ACTIVE) {
                if (fx.finished()) continue;
                fx.draw(dropped, kept, tick, renderDistance, land);
            }
            if (points) HyperionSpace.draw(kept, cameraPos, tick, sky, HyperionShaderPacks.starField());
        });
        // HyperionDiag.once logs this line only once under its key.
        HyperionDiag.once("light", "light: submitted to the frame's geometry collector");

    }

    /**
     * Submits the sky stars, only while a shader pack is active.
     */
    public static void collectStars(LevelRenderContext context) {
        // No stars are submitted if the glow pipeline failed to compile, even when a shader pack
        // is active.
        if (!ready()) return;
        boolean packOn = HyperionShaderPacks.active();
        if (!packOn) return;
        boolean points = HyperionShaderPacks.points();
        // Without points the first six stars are skipped, so the pass needs more than six stars to
        // draw anything.
        if (!points && HyperionStars.ALL.size() <= HyperionStars.BASE_SIZE) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        Camera camera = HyperionGfx.camera();
        Vec3 cameraPos = camera.position();
        // Outside a framed render the partial tick comes from the game's delta tracker.
        float tick = HyperionGfx.framed() ? HyperionGfx.framePartial()
                : mc.getDeltaTracker().getGameTimeDeltaPartialTick(true);
        Vec3 viewVec = mc.player.getViewVector(tick);
        float viewFar = HyperionGfx.depthFar() * 0.9F;
        double sky = Math.max(64.0, viewFar * 0.72);
        Vector3f cameraLeft = new Vector3f(camera.leftVector());
        Vector3f cameraUp = new Vector3f(camera.upVector());

        /* Without points the first six stars are skipped. */
        int first = points ? 0 : HyperionStars.BASE_SIZE;
        // The pass goes into the collector and pose stack of the level render context, not the
        // ones render receives.
        context.submitNodeCollector().submitCustomGeometry(context.poseStack(),
                packOn ? PACK : GLARE, (pose, consumer) -> {
            HyperionGlowBatch.Sink sink = packOn ? HyperionGlowAtlas.sink(consumer) : sink(consumer);
            HyperionSkyStars.draw(new HyperionGlowBatch(sink,
                            cameraPos, cameraLeft, cameraUp, viewFar),
                    cameraPos, viewVec, tick, sky, first);
        });
    }

    /** Writes position, color and uv into the consumer; a null consumer discards everything. */
    private static HyperionGlowBatch.Sink sink(VertexConsumer consumer) {
        // The discarding sink is what the dropped batches use: their vertices are computed but never
        // reach a buffer.
        if (consumer == null) return (x, y, z, u, v, r, g, b, a) -> {};
        // The Sink passes uv before color, but the consumer gets position, then color, then uv.
        return (x, y, z, u, v, r, g, b, a) -> consumer
                .addVertex(x, y, z)
                .setColor(r, g, b, a)
                .setUv(u, v);
    }

    /** Counts vertices on their way to the inner sink and keeps the first one. */
    private static HyperionGlowBatch.Sink counting(HyperionGlowBatch.Sink inner, int[] count, float[] first) {
        // count[0] also serves as the first-vertex flag: the values are copied only while it is 0.
        // Arrays let the lambda update values the caller reads once the batch is done.
        return (x, y, z, u, v, r, g, b, a) -> {
            if (count[0] == 0) {
                first[0] = x; first[1] = y; first[2] = z; first[3] = u; first[4] = v;
                first[5] = r; first[6] = g; first[7] = b; first[8] = a;
            }
            count[0]++;
            inner.vertex(x, y, z, u, v, r, g, b, a);
        };
    }

    /** Black camera-facing discs over a collapsing hole: a faint wide rim and a near-opaque core. */
    private static void voids(VertexConsumer consumer, HyperionFx fx, Vec3 cam, Vector3f left, Vector3f up) {
        // Only collapsing effects draw a void; the others leave this pass empty.
        if (!fx.collapse()) return;
        HyperionVisuals.Hole hole = fx.visuals().hole();
        // Skipped when the hole is barely on or its radius is under 1.0e-3.
        if (hole.on <= 0.01F || hole.radius <= 1.0e-3) return;
        float alpha = Math.min(1.0F, hole.on);
        // The wider rim is drawn first at 30% of the alpha; the core then goes on top at 98.5%.
        disc(consumer, hole.at, hole.radius * 1.14, cam, left, up, 72, alpha * 0.30F);
        disc(consumer, hole.at, hole.radius, cam, left, up, 96, alpha * 0.985F);
    }

    /**
     * Emits segments triangles as a fan, each built from the center and two rim points, in
     * camera-relative coordinates and black with the given alpha.
     */
    private static void disc(VertexConsumer consumer, Vec3 center, double radius,
                             Vec3 camera, Vector3f left, Vector3f up, int segments, float alpha) {
        double cx = center.x - camera.x;
        double cy = center.y - camera.y;
        double cz = center.z - camera.z;
        // Negating the left vector gives the camera's right, so angle 0 lies to the right of the
        // center and a quarter turn lies straight up in view.
        double lx = -left.x, ly = -left.y, lz = -left.z;
        for (int i = 0; i < segments; i++) {
            double a0 = (double) i / segments * (Math.PI * 2.0);
            // With 96 segments each triangle spans 2π/96, about 3.75 degrees, and the last a1 is
            // exactly 2π, so the fan closes.
            double a1 = (double) (i + 1) / segments * (Math.PI * 2.0);
            double r0c = Math.cos(a0) * radius;
            double r0s = Math.sin(a0) * radius;
            double r1c = Math.cos(a1) * radius;
            double r1s = Math.sin(a1) * radius;
            consumer.addVertex((float) cx, (float) cy, (float) cz).setColor(0.0F, 0.0F, 0.0F, alpha);
            consumer.addVertex((float) (cx + lx * r0c + up.x * r0s),
                            (float) (cy + ly * r0c + up.y * r0s),
                            (float) (cz + lz * r0c + up.z * r0s))
                    .setColor(0.0F, 0.0F, 0.0F, alpha);
            consumer.addVertex((float) (cx + lx * r1c + up.x * r1s),
                            (float) (cy + ly * r1c + up.y * r1s),
                            (float) (cz + lz * r1c + up.z * r1s))
                    .setColor(0.0F, 0.0F, 0.0F, alpha);
        }
    }

    /** Keeps the view-projection and camera position of the last pass for toScreen. */
    private static void remember(Vec3 cameraPos) {
        // Projection times view rotation only, with no translation; toScreen therefore subtracts
        // the camera position before transforming.
        VIEW_PROJECTION.set(HyperionGfx.projection()).mul(HyperionGfx.viewRotation());
        lastCamera = cameraPos;
    }

    private static HyperionVisuals.Land land(ClientLevel level) {
        return new HyperionVisuals.Land() {
            @Override
            public boolean has(double x, double z) {
                // Block coordinates floored and shifted right by 4 give chunk coordinates, e.g. x
                // = -0.5 floors to -1 and maps to chunk -1.
                return level.hasChunk(Mth.floor(x) >> 4, Mth.floor(z) >> 4);
            }

            @Override
            public double surface(double x, double z) {
                int bx = Mth.floor(x);
                int bz = Mth.floor(z);
                // NaN for an unloaded chunk lets callers tell missing data apart from a real
                // height.
                if (!level.hasChunk(bx >> 4, bz >> 4)) return Double.NaN;
                // This heightmap counts the first block that blocks motion and ignores leaves.
                int height = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
                /* A height at the column bottom means no surface. */
                return height <= level.getMinY() ? Double.NaN : height;
            }
        };
    }

    /** Where a world point lands on screen from the pass that just ran: {x, y, behind} with x and y
     *  in normalized device coordinates and behind 1 when the point is behind the camera, or null
     *  before any frame has. */
    public static float[] toScreen(Vec3 world) {
        // Returns null until remember has stored a camera.
        if (lastCamera == Vec3.ZERO) return null;
        Vec3 d = world.subtract(lastCamera);
        Vector4f clip = VIEW_PROJECTION.transform(new Vector4f((float) d.x, (float) d.y, (float) d.z, 1.0F));
        // Dividing by |w| rather than w stops x and y from flipping sign behind the camera, and
        // the clamp avoids dividing by zero. For example, w = -2 with x = 1 gives 0.5 and the
        // behind flag 1.
        float w = Math.max(Math.abs(clip.w), 1.0e-4F);
        return new float[]{ clip.x / w, clip.y / w, clip.w <= 1.0e-4F ? 1.0F : 0.0F };
    }

    public static void release() {}
}
