/*
 * Stand-in for a range of a GPU buffer, as uniforms, vertex input and uploads name it: here its
 * buffer and first byte.
 */
package com.mojang.renderpearl.api.buffers;

/**
 * A byte range of a buffer.
 *
 * @param buffer the buffer
 * @param offset the first byte
 */
public record GpuBufferSlice(GpuBuffer buffer, int offset) {
}
