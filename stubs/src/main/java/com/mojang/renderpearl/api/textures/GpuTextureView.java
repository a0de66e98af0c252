/*
 * Stand-in for a view of a GPU texture: its label and size (no texels are kept).
 */
package com.mojang.renderpearl.api.textures;

/**
 * A texture view.
 *
 * @param label  what the texture is
 * @param width  its width in pixels
 * @param height its height in pixels
 */
public record GpuTextureView(String label, int width, int height) {
}
