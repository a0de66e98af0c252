/*
 * Stand-in for the sky state extracted for a frame: which skybox the dimension has.
 */
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.level.dimension.DimensionType;

/** What the sky renderer draws this frame. */
public final class SkyRenderState {

    /** The dimension's skybox; null when there is no level. */
    public DimensionType.Skybox skybox;
}
