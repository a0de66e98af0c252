/*
 * Stand-in for the game's BufferBuilder: it really stores each vertex into its byte builder at the
 * format's offsets (position as floats, colour as RGBA bytes, uv as floats; elements the format
 * lacks, and overlay, light and normal, which no format here has, are skipped) and builds the mesh from the bytes written.
 */
package com.mojang.blaze3d.vertex;

import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;

/** Writes vertices of one format into a byte builder. */
public final class BufferBuilder implements VertexConsumer {

    private final ByteBufferBuilder bytes;
    private final VertexFormat format;
    private int vertex = -1;
    private int count;

    /**
     * @param bytes    where the vertices go
     * @param topology how they make primitives
     * @param format   their layout
     */
    public BufferBuilder(final ByteBufferBuilder bytes, final PrimitiveTopology topology,
                         final VertexFormat format) {
        this.bytes = bytes;
        this.format = format;
    }

    /** {@inheritDoc} */
    @Override
    public VertexConsumer addVertex(final float x, final float y, final float z) {
        vertex = bytes.reserve(format.getVertexSize());
        count++;
        bytes.bytes().putFloat(vertex, x).putFloat(vertex + 4, y).putFloat(vertex + 8, z);
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public VertexConsumer setColor(final float r, final float g, final float b, final float a) {
        final int at = element("Color");
        if (at >= 0) {
            bytes.bytes().put(at, unit(r)).put(at + 1, unit(g)).put(at + 2, unit(b)).put(at + 3, unit(a));
        }
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public VertexConsumer setUv(final float u, final float v) {
        final int at = element("UV0");
        if (at >= 0) {
            bytes.bytes().putFloat(at, u).putFloat(at + 4, v);
        }
        return this;
    }

    /** Skipped: none of the stand-in's formats carries an overlay. */
    @Override
    public VertexConsumer setOverlay(final int overlay) {
        element("Overlay");
        return this;
    }

    /** Skipped: none of the stand-in's formats carries light. */
    @Override
    public VertexConsumer setLight(final int light) {
        element("Light");
        return this;
    }

    /** Skipped: none of the stand-in's formats carries a normal. */
    @Override
    public VertexConsumer setNormal(final float x, final float y, final float z) {
        element("Normal");
        return this;
    }

    /**
     * @return the mesh of the vertices written
     * @throws IllegalStateException when there are none
     */
    public MeshData buildOrThrow() {
        if (count == 0) {
            throw new IllegalStateException("no vertices to build");
        }
        return new MeshData(bytes.copyWritten());
    }

    private int element(final String name) {
        if (vertex < 0) {
            throw new IllegalStateException("no vertex started");
        }
        final int offset = format.offsetOf(name);
        return offset < 0 ? -1 : vertex + offset;
    }

    private static byte unit(final float value) {
        return (byte) Math.round(Math.max(0f, Math.min(1f, value)) * 255f);
    }
}
