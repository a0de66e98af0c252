/*
 * Defines three reusable pipeline snippets, each bundling one or two of the game's shared bind
 * group layouts. HyperionPipelines passes them to RenderPipeline.builder so every pipeline starts
 * with those bindings.
 */
package dev.ss22.hyperion.client.render;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.client.renderer.BindGroupLayouts;

/**
 * Bind group snippets shared by the mod's pipelines.
 */
public final class HyperionSnippets {
    private HyperionSnippets() {
    }

    /**
     * Used by every pipeline in HyperionPipelines, while FOG and GLOBALS are added only to the
     * glow pipelines.
     */
    public static final RenderPipeline.Snippet MATRICES_PROJECTION = RenderPipeline.builder()
            .withBindGroupLayout(BindGroupLayouts.PROJECTION)
            .withBindGroupLayout(BindGroupLayouts.DYNAMIC_TRANSFORMS)
            .buildSnippet();

    public static final RenderPipeline.Snippet FOG = RenderPipeline.builder()
            .withBindGroupLayout(BindGroupLayouts.FOG)
            .buildSnippet();

    public static final RenderPipeline.Snippet GLOBALS = RenderPipeline.builder()
            .withBindGroupLayout(BindGroupLayouts.GLOBALS)
            .buildSnippet();
}
