/*
 * Stand-in for a sampler's address mode.
 */
package com.mojang.renderpearl.api.textures;

/** How a sampler reads outside [0, 1]. */
public enum AddressMode {
    /** Wraps around. */
    REPEAT,
    /** Holds the edge texel. */
    CLAMP_TO_EDGE
}
