/*
 * Stand-in for the terrain sections a frame draws: only their number.
 */
package net.minecraft.client.renderer.chunk;

/**
 * The prepared terrain sections.
 *
 * @param sections how many sections are drawn
 */
public record ChunkSectionsToRender(int sections) {
}
