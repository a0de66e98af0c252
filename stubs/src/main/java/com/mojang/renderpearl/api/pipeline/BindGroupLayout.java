/*
 * Stand-in for a bind group layout: the named uniforms and samplers a pipeline declares. The
 * stand-in only builds it; nothing is bound against it.
 */
package com.mojang.renderpearl.api.pipeline;

import java.util.LinkedHashMap;
import java.util.Map;

/** A set of named uniform entries. */
public final class BindGroupLayout {

    private final Map<String, UniformType> entries;

    private BindGroupLayout(final Map<String, UniformType> entries) {
        this.entries = Map.copyOf(entries);
    }

    /** @return a new, empty builder */
    public static Builder builder() {
        return new Builder();
    }

    /** @return the declared entries by name */
    public Map<String, UniformType> entries() {
        return entries;
    }

    /** Collects entries in order. */
    public static final class Builder {

        private final Map<String, UniformType> entries = new LinkedHashMap<>();

        private Builder() {
        }

        /**
         * Declares one entry.
         *
         * @param name its name in the shader
         * @param type its kind
         * @return this builder
         */
        public Builder withUniform(final String name, final UniformType type) {
            entries.put(name, type);
            return this;
        }

        /** @return the layout */
        public BindGroupLayout build() {
            return new BindGroupLayout(entries);
        }
    }
}
