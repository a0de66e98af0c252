/*
 * Stand-in for the game's growable native byte builder; only the exactly-sized form the mod uses:
 * a fixed heap buffer that refuses to overflow.
 */
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Fixed-size storage that a BufferBuilder fills. */
public final class ByteBufferBuilder implements AutoCloseable {

    private final ByteBuffer bytes;
    private boolean closed;

    private ByteBufferBuilder(final int capacity) {
        this.bytes = ByteBuffer.allocate(capacity).order(ByteOrder.nativeOrder());
    }

    /**
     * @param capacity the bytes it holds, never more
     * @return the builder
     */
    public static ByteBufferBuilder exactlySized(final int capacity) {
        return new ByteBufferBuilder(capacity);
    }

    /** Takes the next {@code count} bytes and returns their offset; fails when they do not fit. */
    int reserve(final int count) {
        if (closed) {
            throw new IllegalStateException("byte builder is closed");
        }
        if (bytes.position() + count > bytes.capacity()) {
            throw new IllegalStateException("byte builder of " + bytes.capacity() + " bytes is full");
        }
        final int offset = bytes.position();
        bytes.position(offset + count);
        return offset;
    }

    /** The storage, written by absolute puts. */
    ByteBuffer bytes() {
        return bytes;
    }

    /** A copy of the bytes taken so far. */
    ByteBuffer copyWritten() {
        final ByteBuffer copy = ByteBuffer.allocate(bytes.position()).order(bytes.order());
        copy.put(0, bytes, 0, bytes.position());
        return copy;
    }

    /** Frees the storage. */
    @Override
    public void close() {
        closed = true;
    }
}
