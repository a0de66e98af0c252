/*
 * Stand-in for a built mesh: the vertex bytes a BufferBuilder produced.
 */
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

/** Built vertices, ready to upload. */
public final class MeshData implements AutoCloseable {

    private final ByteBuffer vertices;
    private boolean closed;

    MeshData(final ByteBuffer vertices) {
        this.vertices = vertices;
    }

    /** @return the vertex bytes, readable from the start */
    public ByteBuffer vertexBuffer() {
        if (closed) {
            throw new IllegalStateException("mesh is closed");
        }
        return vertices.duplicate().order(vertices.order());
    }

    /** Frees the mesh. */
    @Override
    public void close() {
        closed = true;
    }
}
