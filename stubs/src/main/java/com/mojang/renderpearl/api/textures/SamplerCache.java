/*
 * Stand-in for the game's sampler cache: one sampler per distinct setting.
 */
package com.mojang.renderpearl.api.textures;

import java.util.HashMap;
import java.util.Map;

/** Hands out shared samplers. */
public final class SamplerCache {

    private final Map<GpuSampler, GpuSampler> samplers = new HashMap<>();

    /**
     * Returns the shared sampler for these settings, making it the first time.
     *
     * @param addressU  the address mode along u
     * @param addressV  the address mode along v
     * @param minFilter the minifying filter
     * @param magFilter the magnifying filter
     * @param mipmaps   whether mipmaps are used
     * @return the sampler
     */
    public GpuSampler getSampler(final AddressMode addressU, final AddressMode addressV,
                                 final FilterMode minFilter, final FilterMode magFilter,
                                 final boolean mipmaps) {
        final GpuSampler key = new GpuSampler(addressU, addressV, minFilter, magFilter, mipmaps);
        return samplers.computeIfAbsent(key, k -> k);
    }
}
