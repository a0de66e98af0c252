/*
 * Stand-in for the game's std140 writer: it lays vec4 values out by the std140 rules (16-byte
 * aligned) into memory taken from a real LWJGL MemoryStack.
 */
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

import org.lwjgl.system.MemoryStack;

/** Writes a std140 uniform block. */
public final class Std140Builder {

    private final ByteBuffer bytes;

    private Std140Builder(final ByteBuffer bytes) {
        this.bytes = bytes;
    }

    /**
     * Takes {@code size} bytes, 16-byte aligned, from the stack.
     *
     * @param stack the caller's open stack frame
     * @param size  the block's size in bytes
     * @return the builder, writing from the start
     */
    public static Std140Builder onStack(final MemoryStack stack, final int size) {
        return new Std140Builder(stack.malloc(16, size));
    }

    /**
     * Writes a vec4 at the next 16-byte boundary.
     *
     * @param x the first component
     * @param y the second component
     * @param z the third component
     * @param w the fourth component
     * @return this builder
     * @throws java.nio.BufferOverflowException when the block is full
     */
    public Std140Builder putVec4(final float x, final float y, final float z, final float w) {
        bytes.position((bytes.position() + 15) & ~15);
        bytes.putFloat(x).putFloat(y).putFloat(z).putFloat(w);
        return this;
    }

    /** @return the bytes written so far, readable from the start */
    public ByteBuffer get() {
        return bytes.duplicate().order(bytes.order()).flip();
    }
}
