/*
 * Stand-in for a pipeline the device compiled; RenderSystem makes one only when the pipeline's
 * shader sources exist.
 */
package com.mojang.renderpearl.api.pipeline;

/** A compiled pipeline. */
public final class CompiledRenderPipeline {

    private final RenderPipeline pipeline;

    /** @param pipeline the pipeline it was compiled from */
    public CompiledRenderPipeline(final RenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    /** @return the pipeline it was compiled from */
    public RenderPipeline pipeline() {
        return pipeline;
    }
}
