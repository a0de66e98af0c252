/*
 * Stand-in for the game's feature submit collector: what a level pass hands to its features so they
 * can submit geometry for the frame.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

/** Collects a frame's submitted geometry. */
public interface SubmitNodeCollector {

    /**
     * Submits geometry that the renderer writes into a consumer of the render type.
     *
     * @param pose     the pose it is drawn under
     * @param type     the render type
     * @param renderer writes the vertices
     */
    void submitCustomGeometry(PoseStack pose, RenderType type, CustomGeometryRenderer renderer);

    /** Writes custom geometry. */
    @FunctionalInterface
    interface CustomGeometryRenderer {

        /**
         * @param pose     the current pose
         * @param consumer where the vertices go
         */
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }
}
