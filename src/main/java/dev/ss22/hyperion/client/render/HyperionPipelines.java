/*
 * Builds, once at class initialisation, the six render pipelines the mod draws with and exposes
 * them as public constants. Three helper methods share most of the settings. Glow and sky each
 * take a flag that swaps a blended colour target for one that writes all four channels directly,
 * while the void pipeline has fixed settings. Every pipeline starts from the shared projection
 * snippet. Glow pipelines also add fog and globals, and the two sky pipelines add their own bind
 * group with a uniform buffer and two image samplers.
 */
package dev.ss22.hyperion.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.pipeline.BindGroupLayout;
import com.mojang.renderpearl.api.pipeline.BlendFunction;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.CompareOp;
import com.mojang.renderpearl.api.pipeline.DepthStencilState;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.pipeline.UniformType;

import dev.ss22.hyperion.HyperionMod;

import java.util.Optional;

/**
 * The render pipelines used by the mod's visuals: the glow billboards, the void sphere and the sky.
 */
public final class HyperionPipelines {
    private HyperionPipelines() {
    }

    /**
     * Static fields initialise in textual order, so this layout must stay above SKY and SKY_PAINT;
     * if it were moved below them, sky() would read it as null while building those pipelines.
     */
    private static final BindGroupLayout SKY_UNIFORMS = BindGroupLayout.builder()
            .withUniform("HyperionSky", UniformType.UNIFORM_BUFFER)
            .withUniform("EarthMap", UniformType.COMBINED_IMAGE_SAMPLER)
            .withUniform("EarthCloud", UniformType.COMBINED_IMAGE_SAMPLER).build();

    /** Additive glow, depth-tested. */
    public static final RenderPipeline GLOW = glow("glow", true, false);
    /** Additive glow without a depth test. */
    public static final RenderPipeline GLARE = glow("glare", false, false);
    /** The void sphere: translucent and depth-tested. */
    public static final RenderPipeline VOID = voidPipe();
    /** The glow for baking: no depth test, no blending, with the BAKE define. */
    public static final RenderPipeline BAKE = glow("bake", false, true);
    /** The sky, blended with premultiplied alpha. */
    public static final RenderPipeline SKY = sky("sky", false);
    /** The same sky written without blending. */
    public static final RenderPipeline SKY_PAINT = sky("sky_paint", true);

    /**
     * The bake flag selects the bake variant: with it, the shader gets the BAKE define
     * and an unblended target; without it, the target uses additive blending and leaves alpha
     * unwritten. Each name produces its own pipeline location, so every constant needs a different
     * name.
     */
    private static RenderPipeline glow(String name, boolean depthTest, boolean bake) {
        RenderPipeline.Builder builder = RenderPipeline.builder(
                        HyperionSnippets.MATRICES_PROJECTION, HyperionSnippets.FOG, HyperionSnippets.GLOBALS)
                .withLocation(HyperionMod.id("pipeline/hyperion_" + name))
                .withVertexShader(HyperionMod.id("core/hyperion_glow"))
                .withFragmentShader(HyperionMod.id("core/hyperion_glow"))
                .withVertexBinding(0, DefaultVertexFormat.POSITION_TEX_COLOR)
                .withPrimitiveTopology(PrimitiveTopology.QUADS)
                .withDepthStencilState(new DepthStencilState(
                        depthTest ? CompareOp.GREATER_THAN_OR_EQUAL : CompareOp.ALWAYS_PASS, false))
                .withCull(false);
        if (bake) {
            // Baking writes all channels directly, without blending.
            builder.withShaderDefine("BAKE");
            // Write mask 15 covers all four channels, against 7 on the blended path, so the baked
            // output keeps the alpha the shader wrote.
            builder.withColorTargetState(new ColorTargetState(Optional.empty(), GpuFormat.RGBA8_UNORM, 15));
        } else {
            builder.withColorTargetState(new ColorTargetState(
                    Optional.of(BlendFunction.ADDITIVE), GpuFormat.RGBA8_UNORM, 7));
        }
        return builder.build();
    }

    private static RenderPipeline voidPipe() {
        // Unlike glow, only the projection snippet is used, with position-and-colour vertices
        // drawn as triangles instead of quads; no fog or globals bind group reaches this shader.
        return RenderPipeline.builder(HyperionSnippets.MATRICES_PROJECTION)
                .withLocation(HyperionMod.id("pipeline/hyperion_void"))
                .withVertexShader(HyperionMod.id("core/hyperion_void"))
                .withFragmentShader(HyperionMod.id("core/hyperion_void"))
                .withVertexBinding(0, DefaultVertexFormat.POSITION_COLOR)
                .withPrimitiveTopology(PrimitiveTopology.TRIANGLES)
                .withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, false))
                .withCull(false)
                // Translucent blend, colour channels only.
                .withColorTargetState(new ColorTargetState(
                        Optional.of(BlendFunction.TRANSLUCENT), GpuFormat.RGBA8_UNORM, 7))
                .build();
    }

    private static RenderPipeline sky(String name, boolean paintSky) {
        // The depth state is left empty, unlike the other pipelines. Vertices carry position only,
        // so any colour has to come from the shader and the SKY_UNIFORMS bindings.
        RenderPipeline.Builder builder = RenderPipeline.builder(HyperionSnippets.MATRICES_PROJECTION)
                .withLocation(HyperionMod.id("pipeline/hyperion_" + name))
                .withVertexShader(HyperionMod.id("core/hyperion_sky"))
                .withFragmentShader(HyperionMod.id("core/hyperion_sky"))
                .withBindGroupLayout(SKY_UNIFORMS)
                .withVertexBinding(0, DefaultVertexFormat.POSITION)
                .withPrimitiveTopology(PrimitiveTopology.QUADS)
                .withDepthStencilState(Optional.empty())
                .withCull(false);
        if (paintSky) {
            // Painting the sky writes all channels directly, without blending.
            builder.withColorTargetState(new ColorTargetState(Optional.empty(), GpuFormat.RGBA8_UNORM, 15));
        } else {
            // Premultiplied-alpha blending treats the shader's colour as already multiplied by its
            // alpha; the mask of 7 still keeps the stored alpha unwritten.
            builder.withColorTargetState(new ColorTargetState(
                    Optional.of(BlendFunction.TRANSLUCENT_PREMULTIPLIED_ALPHA), GpuFormat.RGBA8_UNORM, 7));
        }
        return builder.build();
    }
}
