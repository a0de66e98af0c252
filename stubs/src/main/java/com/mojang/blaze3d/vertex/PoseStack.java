/*
 * Stand-in for the game's pose stack: one pose (the stand-in never pushes or pops), whose matrix
 * the camera shakes multiply into.
 */
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;

/** A transform stack with a single entry. */
public final class PoseStack {

    private final Pose pose = new Pose();

    /** @return the current pose */
    public Pose last() {
        return pose;
    }

    /**
     * Multiplies a transform into the current pose.
     *
     * @param transform the transform, applied before the pose's own
     */
    public void mulPose(final Matrix4fc transform) {
        pose.matrix.mul(transform);
    }

    /** One entry of the stack. */
    public static final class Pose {

        private final Matrix4f matrix = new Matrix4f();

        private Pose() {
        }

        /** @return the pose's matrix (live) */
        public Matrix4f pose() {
            return matrix;
        }
    }
}
