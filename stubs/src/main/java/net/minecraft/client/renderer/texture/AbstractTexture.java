/*
 * Stand-in for a loaded texture: it has a view once uploaded.
 */
package net.minecraft.client.renderer.texture;

import com.mojang.renderpearl.api.textures.GpuTextureView;

/** A texture known to the texture manager. */
public class AbstractTexture {

    private final GpuTextureView view;

    /** @param view the uploaded texture's view */
    public AbstractTexture(final GpuTextureView view) {
        this.view = view;
    }

    /** @return the view, or null before upload */
    public GpuTextureView getTextureView() {
        return view;
    }
}
