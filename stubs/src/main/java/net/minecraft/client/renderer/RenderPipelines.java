/*
 * Stand-in for the game's built-in pipelines: only the one the mod borrows while a shader pack is
 * on. Its shaders are in the "minecraft" namespace, so they count as built in.
 */
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

/** Built-in pipelines. */
public final class RenderPipelines {

    /** The energy swirl (charged creeper) pipeline, with its texture on Sampler0. */
    public static final RenderPipeline ENERGY_SWIRL = RenderPipeline.builder()
        .withLocation(Identifier.fromNamespaceAndPath("minecraft", "pipeline/energy_swirl"))
        .withVertexShader(Identifier.fromNamespaceAndPath("minecraft", "core/entity"))
        .withFragmentShader(Identifier.fromNamespaceAndPath("minecraft", "core/entity"))
        .build();

    private RenderPipelines() {
    }
}
