/*
 * Stand-in for a GPU sampler: its settings as a value.
 */
package com.mojang.renderpearl.api.textures;

/**
 * A sampler.
 *
 * @param addressU  the address mode along u
 * @param addressV  the address mode along v
 * @param minFilter the minifying filter
 * @param magFilter the magnifying filter
 * @param mipmaps   whether mipmaps are used
 */
public record GpuSampler(AddressMode addressU, AddressMode addressV, FilterMode minFilter,
                         FilterMode magFilter, boolean mipmaps) {
}
