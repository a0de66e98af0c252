/*
 * Stand-in for a GPU buffer: a plain heap byte store with a label. Writes are refused once it is
 * closed.
 */
package com.mojang.renderpearl.api.buffers;

import java.nio.ByteBuffer;

/** A buffer in (stand-in) GPU memory. */
public final class GpuBuffer {

    private final String label;
    private final ByteBuffer storage;
    private boolean closed;

    /**
     * Makes a buffer of {@code size} zero bytes.
     *
     * @param label the debug label
     * @param size  the size in bytes
     */
    public GpuBuffer(final String label, final int size) {
        this.label = label;
        this.storage = ByteBuffer.allocate(size);
    }

    /** @return the size in bytes */
    public int size() {
        return storage.capacity();
    }

    /** @return whether {@link #close()} has run */
    public boolean isClosed() {
        return closed;
    }

    /** @return a slice over the whole buffer */
    public GpuBufferSlice slice() {
        return new GpuBufferSlice(this, 0);
    }

    /**
     * Copies the readable bytes of {@code data} in at {@code offset}; the caller's position is left
     * as it was.
     *
     * @param offset where the bytes go
     * @param data   the bytes
     * @throws IllegalStateException when the buffer is closed
     */
    public void write(final int offset, final ByteBuffer data) {
        if (closed) {
            throw new IllegalStateException("buffer \"" + label + "\" is closed");
        }
        storage.put(offset, data.duplicate(), data.position(), data.remaining());
    }

    /** Frees the buffer; later writes and draws from it fail. */
    public void close() {
        closed = true;
    }
}
