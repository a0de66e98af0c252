/*
 * Stand-in for Fabric API's level render context: what a level-render callback may draw into.
 */
package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;

/** The state handed to level-render callbacks. */
public interface LevelRenderContext {

    /** @return the collector that takes this frame's submits */
    SubmitNodeCollector submitNodeCollector();

    /** @return the camera-relative pose */
    PoseStack poseStack();
}
