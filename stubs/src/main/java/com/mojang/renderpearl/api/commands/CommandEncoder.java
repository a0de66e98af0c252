/*
 * Stand-in for the GPU command encoder: it opens render passes and uploads bytes into buffers,
 * recording each upload as "[gpu] write <n> bytes" in a frame the player asked for.
 */
package com.mojang.renderpearl.api.commands;

import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import java.nio.ByteBuffer;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.client.main.Records;

/** Encodes GPU work. */
public final class CommandEncoder {

    /**
     * Opens a render pass onto a colour target.
     *
     * @param label  the pass's debug label
     * @param colour the colour target
     * @param depth  the depth target, if any
     * @return the open pass
     */
    public RenderPass createRenderPass(final Supplier<String> label, final GpuTextureView colour,
                                       final Optional<GpuTextureView> depth) {
        return new RenderPass(label.get());
    }

    /**
     * Uploads bytes into a slice of a buffer.
     *
     * @param slice the destination; the data must fit in it
     * @param data  the readable bytes to copy
     */
    public void writeToBuffer(final GpuBufferSlice slice, final ByteBuffer data) {
        slice.buffer().write(slice.offset(), data);
        Records.frameLine("gpu", "write %d bytes", data.remaining());
    }
}
