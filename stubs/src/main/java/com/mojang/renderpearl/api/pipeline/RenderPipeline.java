/*
 * Stand-in for a render pipeline description: the mod builds its pipelines and snippets through
 * the mutable builder. The pipeline keeps its location, shaders and bind group layouts (what the
 * stand-in checks); the fixed-function settings are accepted and dropped, since nothing is drawn.
 */
package com.mojang.renderpearl.api.pipeline;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/** A render pipeline. */
public final class RenderPipeline {

    private final Identifier location;
    private final Identifier vertexShader;
    private final Identifier fragmentShader;
    private final List<BindGroupLayout> layouts;

    private RenderPipeline(final Builder builder) {
        this.location = builder.location;
        this.vertexShader = builder.vertexShader;
        this.fragmentShader = builder.fragmentShader;
        this.layouts = List.copyOf(builder.layouts);
    }

    /**
     * Starts a builder that already holds the snippets' bind group layouts.
     *
     * @param snippets shared parts, in order
     * @return the builder
     */
    public static Builder builder(final Snippet... snippets) {
        final Builder builder = new Builder();
        for (final Snippet snippet : snippets) {
            builder.layouts.addAll(snippet.layouts);
        }
        return builder;
    }

    /** @return the pipeline's id */
    public Identifier getLocation() {
        return location;
    }

    /** @return the vertex shader id, under {@code shaders/} */
    public Identifier getVertexShader() {
        return vertexShader;
    }

    /** @return the fragment shader id, under {@code shaders/} */
    public Identifier getFragmentShader() {
        return fragmentShader;
    }

    /** @return the bind group layouts, snippets first */
    public List<BindGroupLayout> getBindGroupLayouts() {
        return layouts;
    }

    /** A reusable part of a pipeline: its bind group layouts. */
    public static final class Snippet {

        private final List<BindGroupLayout> layouts;

        private Snippet(final List<BindGroupLayout> layouts) {
            this.layouts = List.copyOf(layouts);
        }
    }

    /** A mutable builder: every {@code with} method changes it and returns it. */
    public static final class Builder {

        private final List<BindGroupLayout> layouts = new ArrayList<>();
        private Identifier location;
        private Identifier vertexShader;
        private Identifier fragmentShader;

        private Builder() {
        }

        /**
         * @param id the pipeline's id
         * @return this builder
         */
        public Builder withLocation(final Identifier id) {
            location = id;
            return this;
        }

        /**
         * @param id the vertex shader, found at {@code assets/<ns>/shaders/<path>.vsh}
         * @return this builder
         */
        public Builder withVertexShader(final Identifier id) {
            vertexShader = id;
            return this;
        }

        /**
         * @param id the fragment shader, found at {@code assets/<ns>/shaders/<path>.fsh}
         * @return this builder
         */
        public Builder withFragmentShader(final Identifier id) {
            fragmentShader = id;
            return this;
        }

        /**
         * Adds a bind group layout.
         *
         * @param layout the layout
         * @return this builder
         */
        public Builder withBindGroupLayout(final BindGroupLayout layout) {
            layouts.add(layout);
            return this;
        }

        /**
         * Accepted and dropped.
         *
         * @param slot   the binding slot
         * @param format the vertex format
         * @return this builder
         */
        public Builder withVertexBinding(final int slot, final VertexFormat format) {
            return this;
        }

        /**
         * Accepted and dropped.
         *
         * @param topology the primitive topology
         * @return this builder
         */
        public Builder withPrimitiveTopology(final PrimitiveTopology topology) {
            return this;
        }

        /**
         * Accepted and dropped.
         *
         * @param state the depth state
         * @return this builder
         */
        public Builder withDepthStencilState(final DepthStencilState state) {
            return this;
        }

        /**
         * Accepted and dropped.
         *
         * @param state the depth state, or empty for none
         * @return this builder
         */
        public Builder withDepthStencilState(final Optional<DepthStencilState> state) {
            return this;
        }

        /**
         * Accepted and dropped.
         *
         * @param cull whether back faces are culled
         * @return this builder
         */
        public Builder withCull(final boolean cull) {
            return this;
        }

        /**
         * Accepted and dropped.
         *
         * @param define a preprocessor flag for both shaders
         * @return this builder
         */
        public Builder withShaderDefine(final String define) {
            return this;
        }

        /**
         * Accepted and dropped.
         *
         * @param state the colour target state
         * @return this builder
         */
        public Builder withColorTargetState(final ColorTargetState state) {
            return this;
        }

        /** @return the pipeline */
        public RenderPipeline build() {
            return new RenderPipeline(this);
        }

        /** @return a snippet holding this builder's bind group layouts */
        public Snippet buildSnippet() {
            return new Snippet(layouts);
        }
    }
}
