/*
 * Stand-in for the game's RenderSystem: the one GPU device, the pipeline compiler (a pipeline
 * compiles only when its shader sources exist on the class path at
 * assets/<ns>/shaders/<path>.vsh and .fsh; the "minecraft" namespace counts as built in), the
 * sampler cache, the dynamic transforms, the model-view and projection matrices the frame set, and
 * the sequential index buffers that draw quads as triangles.
 */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.device.GpuDevice;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.textures.SamplerCache;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.renderer.DynamicUniforms;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;

/** Global render state. */
public final class RenderSystem {

    private static final GpuDevice DEVICE = new GpuDevice();
    private static final SamplerCache SAMPLERS = new SamplerCache();
    private static final DynamicUniforms DYNAMIC_UNIFORMS = new DynamicUniforms();
    private static final Map<RenderPipeline, Optional<CompiledRenderPipeline>> COMPILED = new HashMap<>();
    private static final Map<PrimitiveTopology, AutoStorageIndexBuffer> SEQUENCES =
        new EnumMap<>(PrimitiveTopology.class);
    private static final GpuBuffer PROJECTION = DEVICE.createBuffer(() -> "Projection", 128, 64);
    private static final Matrix4f MODEL_VIEW = new Matrix4f();

    private RenderSystem() {
    }

    /** @return the GPU device */
    public static GpuDevice getDevice() {
        return DEVICE;
    }

    /**
     * Compiles a pipeline the first time it is asked for: only when both its shader sources exist.
     *
     * @param pipeline the pipeline
     * @return the compiled pipeline, or null when a shader source is missing
     */
    public static CompiledRenderPipeline getCompiledPipelineNullable(final RenderPipeline pipeline) {
        return COMPILED.computeIfAbsent(pipeline, p ->
            shaderExists(p.getVertexShader(), ".vsh") && shaderExists(p.getFragmentShader(), ".fsh")
                ? Optional.of(new CompiledRenderPipeline(p)) : Optional.empty()).orElse(null);
    }

    /**
     * @param pipeline the pipeline
     * @return the compiled pipeline
     * @throws IllegalStateException when it did not compile
     */
    public static CompiledRenderPipeline getCompiledPipeline(final RenderPipeline pipeline) {
        final CompiledRenderPipeline compiled = getCompiledPipelineNullable(pipeline);
        if (compiled == null) {
            throw new IllegalStateException("pipeline " + pipeline.getLocation() + " did not compile");
        }
        return compiled;
    }

    /** @return the sampler cache */
    public static SamplerCache getSamplerCache() {
        return SAMPLERS;
    }

    /** @return the per-draw transform writer */
    public static DynamicUniforms getDynamicUniforms() {
        return DYNAMIC_UNIFORMS;
    }

    /** @return a copy of the model-view matrix the frame set */
    public static Matrix4f getModelViewMatrixCopy() {
        return new Matrix4f(MODEL_VIEW);
    }

    /**
     * Sets the frame's matrices (the game renderer calls this each frame).
     *
     * @param modelView  the camera's view
     * @param projection the projection
     */
    public static void setMatrices(final Matrix4fc modelView, final Matrix4fc projection) {
        MODEL_VIEW.set(modelView);
        PROJECTION.write(0, projection.get(ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder())));
    }

    /**
     * @param topology the primitive topology
     * @return the shared sequential index buffer for it
     */
    public static AutoStorageIndexBuffer getSequentialBuffer(final PrimitiveTopology topology) {
        return SEQUENCES.computeIfAbsent(topology, AutoStorageIndexBuffer::new);
    }

    /**
     * Binds the uniforms every pass shares: the projection.
     *
     * @param pass the open pass
     */
    public static void bindDefaultUniforms(final RenderPass pass) {
        pass.setUniform("Projection", PROJECTION.slice());
    }

    private static boolean shaderExists(final Identifier shader, final String extension) {
        return "minecraft".equals(shader.getNamespace()) || RenderSystem.class.getClassLoader()
            .getResource("assets/" + shader.getNamespace() + "/shaders/" + shader.getPath() + extension) != null;
    }

    /** An index buffer that grows to hold the sequence that draws a topology's primitives. */
    public static final class AutoStorageIndexBuffer {

        private final PrimitiveTopology topology;
        private GpuBuffer buffer;
        private int indices;
        private VertexFormat.IndexType type = VertexFormat.IndexType.SHORT;

        private AutoStorageIndexBuffer(final PrimitiveTopology topology) {
            this.topology = topology;
        }

        /**
         * @param indexCount the indices the draw reads
         * @return a buffer holding at least that many indices of the sequence
         */
        public GpuBuffer getBuffer(final int indexCount) {
            if (buffer == null || buffer.isClosed() || indices < indexCount) {
                type = indexCount > 0xFFFF ? VertexFormat.IndexType.INT : VertexFormat.IndexType.SHORT;
                final int bytes = type.bytes();
                final ByteBuffer data = ByteBuffer.allocate(indexCount * bytes).order(ByteOrder.nativeOrder());
                for (int i = 0; i < indexCount; i++) {
                    // A quad's six indices are 0 1 2 2 3 0 from its first vertex.
                    final int index = topology == PrimitiveTopology.QUADS
                        ? i / 6 * 4 + new int[]{0, 1, 2, 2, 3, 0}[i % 6] : i;
                    if (bytes == 2) {
                        data.putShort((short) index);
                    } else {
                        data.putInt(index);
                    }
                }
                buffer = DEVICE.createBuffer(() -> "Sequential " + topology, 64, data.flip());
                indices = indexCount;
            }
            return buffer;
        }

        /** @return the width of the indices in the current buffer */
        public VertexFormat.IndexType type() {
            return type;
        }
    }
}
