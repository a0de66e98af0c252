/*
 * Stand-in for a sampler's filter.
 */
package com.mojang.renderpearl.api.textures;

/** How a sampler mixes texels. */
public enum FilterMode {
    /** Linear interpolation. */
    LINEAR
}
