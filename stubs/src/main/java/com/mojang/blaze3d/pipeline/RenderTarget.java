/*
 * Stand-in for a render target: a named colour texture to draw into (nothing is kept in it).
 */
package com.mojang.blaze3d.pipeline;

import com.mojang.renderpearl.api.textures.GpuTextureView;

/** A colour target. */
public final class RenderTarget {

    private final GpuTextureView colour;

    /**
     * @param label  what the target is
     * @param width  its width in pixels
     * @param height its height in pixels
     */
    public RenderTarget(final String label, final int width, final int height) {
        this.colour = new GpuTextureView(label, width, height);
    }

    /** @return the colour texture's view */
    public GpuTextureView getColorTextureView() {
        return colour;
    }
}
