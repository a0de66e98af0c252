/*
 * Stand-in for the game's per-draw uniform writer: each transform (model-view matrix and colour
 * modulator, 80 bytes std140) goes into the next slot of a ring buffer, and the draw binds that
 * slot's slice.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.joml.Matrix4fc;
import org.joml.Vector4fc;

/** Writes per-draw transforms. */
public final class DynamicUniforms {

    private static final int SLOT = 80;
    private static final int SLOTS = 64;

    private GpuBuffer ring;
    private int next;

    /**
     * Writes one transform block.
     *
     * @param modelView the model-view matrix
     * @param colour    the colour modulator
     * @return the slice holding it
     */
    public GpuBufferSlice writeTransform(final Matrix4fc modelView, final Vector4fc colour) {
        if (ring == null) {
            ring = RenderSystem.getDevice().createBuffer(() -> "Dynamic Transforms", 136, SLOT * SLOTS);
        }
        final ByteBuffer block = ByteBuffer.allocateDirect(SLOT).order(ByteOrder.nativeOrder());
        modelView.get(0, block);
        colour.get(64, block);
        final int offset = next * SLOT;
        next = (next + 1) % SLOTS;
        ring.write(offset, block);
        return new GpuBufferSlice(ring, offset);
    }
}
