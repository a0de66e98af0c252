/*
 * Stand-in for the GPU device: it makes command encoders and buffers (plain heap storage).
 */
package com.mojang.renderpearl.api.device;

import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.commands.CommandEncoder;

import java.nio.ByteBuffer;
import java.util.function.Supplier;

/** The device every GPU object comes from. */
public final class GpuDevice {

    private final CommandEncoder encoder = new CommandEncoder();

    /** @return the command encoder */
    public CommandEncoder createCommandEncoder() {
        return encoder;
    }

    /**
     * Makes a zeroed buffer.
     *
     * @param label the debug label
     * @param usage the usage bits
     * @param size  the size in bytes
     * @return the open buffer
     */
    public GpuBuffer createBuffer(final Supplier<String> label, final int usage, final int size) {
        return new GpuBuffer(label.get(), size);
    }

    /**
     * Makes a buffer holding a copy of the readable bytes of {@code data}.
     *
     * @param label the debug label
     * @param usage the usage bits
     * @param data  the initial contents
     * @return the open buffer
     */
    public GpuBuffer createBuffer(final Supplier<String> label, final int usage, final ByteBuffer data) {
        final GpuBuffer buffer = new GpuBuffer(label.get(), data.remaining());
        buffer.write(0, data);
        return buffer;
    }
}
