/*
 * Stand-in for the kinds of entries a bind group layout declares.
 */
package com.mojang.renderpearl.api.pipeline;

/** The kind of a bind group entry. */
public enum UniformType {
    /** A std140 uniform block. */
    UNIFORM_BUFFER,
    /** A texture with its sampler. */
    COMBINED_IMAGE_SAMPLER
}
