/*
 * Stand-in for the setup of a render type: its pipeline and the textures bound to its samplers.
 */
package net.minecraft.client.renderer.rendertype;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** A pipeline with its textures. */
public final class RenderSetup {

    private final RenderPipeline pipeline;
    private final Map<String, Identifier> textures;

    private RenderSetup(final RenderPipeline pipeline, final Map<String, Identifier> textures) {
        this.pipeline = pipeline;
        this.textures = Map.copyOf(textures);
    }

    /**
     * @param pipeline the pipeline
     * @return a builder for a setup on it
     */
    public static Builder builder(final RenderPipeline pipeline) {
        return new Builder(pipeline);
    }

    /** @return the pipeline */
    public RenderPipeline pipeline() {
        return pipeline;
    }

    /** @return the texture ids by sampler name */
    public Map<String, Identifier> textures() {
        return textures;
    }

    /** Builds a setup. */
    public static final class Builder {

        private final RenderPipeline pipeline;
        private final Map<String, Identifier> textures = new LinkedHashMap<>();

        private Builder(final RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        /**
         * Binds a texture to a sampler.
         *
         * @param sampler the sampler's name in the shader
         * @param texture the texture's id
         * @return this builder
         */
        public Builder withTexture(final String sampler, final Identifier texture) {
            textures.put(sampler, texture);
            return this;
        }

        /** @return the setup */
        public RenderSetup createRenderSetup() {
            return new RenderSetup(pipeline, textures);
        }
    }
}
