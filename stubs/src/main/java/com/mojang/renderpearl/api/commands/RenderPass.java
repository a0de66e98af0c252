/*
 * Stand-in for a render pass: it keeps the pipeline, the bound uniforms and the vertex and index
 * buffers, checks a draw has what it needs (every uniform block the pipeline's layouts declare is
 * bound, the buffers are open, the index range fits), and records each draw as
 * "[gpu] pass "<label>" pipeline <location> drawIndexed <n>" followed by one
 * "[gpu] uniform <name>" per bound uniform (frame records only). It draws nothing.
 */
package com.mojang.renderpearl.api.commands;

import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.pipeline.BindGroupLayout;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.pipeline.UniformType;
import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.main.Records;

/** One render pass; close it when done. */
public final class RenderPass implements AutoCloseable {

    private final String label;
    private final Map<String, Object> uniforms = new LinkedHashMap<>();
    private CompiledRenderPipeline pipeline;
    private GpuBufferSlice vertices;
    private GpuBuffer indices;
    private VertexFormat.IndexType indexType;
    private boolean closed;

    RenderPass(final String label) {
        this.label = label;
    }

    /** @param pipeline the compiled pipeline the next draws use */
    public void setPipeline(final CompiledRenderPipeline pipeline) {
        open();
        this.pipeline = pipeline;
    }

    /**
     * Binds a uniform block from a buffer slice.
     *
     * @param name  the block's name in the shader
     * @param slice the bytes
     */
    public void setUniform(final String name, final GpuBufferSlice slice) {
        bind(name, slice.buffer());
        uniforms.put(name, slice);
    }

    /**
     * Binds a uniform block from a whole buffer.
     *
     * @param name   the block's name in the shader
     * @param buffer the bytes
     */
    public void setUniform(final String name, final GpuBuffer buffer) {
        bind(name, buffer);
        uniforms.put(name, buffer);
    }

    /**
     * Binds a texture with its sampler.
     *
     * @param name    the sampler's name in the shader
     * @param view    the texture view
     * @param sampler the sampler
     */
    public void setUniform(final String name, final GpuTextureView view, final GpuSampler sampler) {
        open();
        uniforms.put(name, view);
    }

    /**
     * Binds vertex input.
     *
     * @param slot  the binding slot
     * @param slice the vertex bytes
     */
    public void setVertexBuffer(final int slot, final GpuBufferSlice slice) {
        bind("vertex slot " + slot, slice.buffer());
        vertices = slice;
    }

    /**
     * Binds the index buffer.
     *
     * @param buffer the indices
     * @param type   their width
     */
    public void setIndexBuffer(final GpuBuffer buffer, final VertexFormat.IndexType type) {
        bind("index buffer", buffer);
        indices = buffer;
        indexType = type;
    }

    /**
     * Checks the draw's inputs and records it.
     *
     * @param indexCount    the number of indices
     * @param instances     the number of instances
     * @param firstIndex    the first index read
     * @param baseVertex    added to every index
     * @param firstInstance the first instance
     */
    public void drawIndexed(final int indexCount, final int instances, final int firstIndex,
                            final int baseVertex, final int firstInstance) {
        open();
        if (pipeline == null || vertices == null || indices == null) {
            throw new IllegalStateException("pass \"" + label + "\" draws without a pipeline, vertices or indices");
        }
        if (vertices.buffer().isClosed() || indices.isClosed()) {
            throw new IllegalStateException("pass \"" + label + "\" draws from a closed buffer");
        }
        if ((long) (firstIndex + indexCount) * indexType.bytes() > indices.size()) {
            throw new IllegalStateException("pass \"" + label + "\" reads past its " + indices.size()
                + "-byte index buffer");
        }
        for (final BindGroupLayout layout : pipeline.pipeline().getBindGroupLayouts()) {
            for (final Map.Entry<String, UniformType> entry : layout.entries().entrySet()) {
                if (entry.getValue() == UniformType.UNIFORM_BUFFER && !uniforms.containsKey(entry.getKey())) {
                    throw new IllegalStateException("pass \"" + label + "\" misses uniform block " + entry.getKey());
                }
            }
        }
        Records.frameLine("gpu", "pass \"%s\" pipeline %s drawIndexed %d", label,
            pipeline.pipeline().getLocation(), indexCount);
        for (final String name : uniforms.keySet()) {
            Records.frameLine("gpu", "uniform %s", name);
        }
    }

    /** Ends the pass. */
    @Override
    public void close() {
        closed = true;
    }

    private void bind(final String what, final GpuBuffer buffer) {
        open();
        if (buffer.isClosed()) {
            throw new IllegalStateException(what + " of pass \"" + label + "\" is a closed buffer");
        }
    }

    private void open() {
        if (closed) {
            throw new IllegalStateException("pass \"" + label + "\" is closed");
        }
    }
}
