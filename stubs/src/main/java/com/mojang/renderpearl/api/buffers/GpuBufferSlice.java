/*
 * Stand-in for a range of a GPU buffer, as uniforms, vertex input and uploads name it.
 */
package com.mojang.renderpearl.api.buffers;

/**
 * A byte range of a buffer.
 *
 * @param buffer the buffer
 * @param offset the first byte
 * @param length the number of bytes
 */
public record GpuBufferSlice(GpuBuffer buffer, int offset, int length) {
}
