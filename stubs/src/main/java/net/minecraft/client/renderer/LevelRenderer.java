/*
 * Stand-in for the game's level renderer. One frame of the level: count the terrain sections in
 * view and prepare them, lit by the sky light of the environment attributes ("[terrain] N sections,
 * sky light F (r g b)"), compute the fog colour ("[fog] r g b from START to END", after the mod's
 * hook, with the fog distances of the attributes) and upload it, draw the sky and the clouds, run
 * the features pass and then Fabric's COLLECT_SUBMITS with a collector that runs each custom-geometry submit at once into a counting
 * consumer ("[light] <render type> <n> vertices", then "[light] <total> vertices"). A render type
 * whose pipeline did not compile is skipped ("[light] <render type> skipped ..."), and its textures
 * must load. All records are frame records.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.commands.CommandEncoder;
import com.mojang.renderpearl.api.commands.RenderPass;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Records;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.chunk.ChunkSectionsToRender;
import net.minecraft.client.renderer.fog.FogRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.state.level.SkyRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.levelgen.Heightmap;

import org.joml.Matrix4fc;
import org.joml.Vector3f;
import org.joml.Vector4f;

/** Renders the level. */
public class LevelRenderer {

    private final Minecraft minecraft;
    private final RenderTarget target;
    private final SkyRenderer skyRenderer;
    private final CloudRenderer cloudRenderer = new CloudRenderer();
    private final FogRenderer fogRenderer = new FogRenderer();
    private final LevelRenderState levelState = new LevelRenderState();
    private final GpuBuffer fog = RenderSystem.getDevice().createBuffer(() -> "Fog", 136, 16);
    private int visibleSections;

    /**
     * @param minecraft the client
     * @param target    the main colour target
     */
    public LevelRenderer(final Minecraft minecraft, final RenderTarget target) {
        this.minecraft = minecraft;
        this.target = target;
        this.skyRenderer = new SkyRenderer(target);
    }

    /**
     * Renders one frame of the level; the camera is set up and the matrices are set.
     *
     * @param camera      the camera
     * @param partialTick the frame's partial tick
     * @param view        the camera's view matrix
     * @param skyState    the extracted sky state
     */
    public void renderLevel(final Camera camera, final float partialTick, final Matrix4fc view,
                            final SkyRenderState skyState) {
        final ClientLevel level = minecraft.level;
        final int distance = minecraft.options.renderDistance().get();
        cullSections(camera, level, distance);
        final Vector3f light = camera.attributeProbe().getValue(EnvironmentAttributes.SKY_LIGHT_COLOR, partialTick);
        Records.frameLine("terrain", "%d sections, sky light %.2f (%.2f %.2f %.2f)",
            prepareChunkRenders(view, false).sections(),
            camera.attributeProbe().getValue(EnvironmentAttributes.SKY_LIGHT_FACTOR, partialTick), light.x, light.y, light.z);

        final Vector4f colour = new Vector4f();
        fogRenderer.computeFogColor(camera, partialTick, level, distance, 0f, colour);
        Records.frameLine("fog", "%.3f %.3f %.3f from %.0f to %.0f", colour.x, colour.y, colour.z,
            camera.attributeProbe().getValue(EnvironmentAttributes.FOG_START_DISTANCE, partialTick),
            camera.attributeProbe().getValue(EnvironmentAttributes.FOG_END_DISTANCE, partialTick));
        final CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        encoder.writeToBuffer(fog.slice(), colour.get(ByteBuffer.allocateDirect(16).order(ByteOrder.nativeOrder())));

        skyRenderer.render(fog.slice(), skyState);
        try (RenderPass pass = encoder.createRenderPass(() -> "Clouds", target.getColorTextureView(),
                Optional.empty())) {
            cloudRenderer.render(CloudStatus.FANCY, pass);
        }

        final Submits submits = new Submits();
        final PoseStack pose = new PoseStack();
        submitFeatures(levelState, submits, false);
        LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(new LevelRenderContext() {
            @Override
            public SubmitNodeCollector submitNodeCollector() {
                return submits;
            }

            @Override
            public PoseStack poseStack() {
                return pose;
            }
        });
        Records.frameLine("light", "%d vertices", submits.total);
    }

    /**
     * Prepares the visible terrain sections for drawing.
     *
     * @param projection   the frame's matrix
     * @param frameEnabled whether frame capture is on
     * @return the sections to draw
     */
    public ChunkSectionsToRender prepareChunkRenders(final Matrix4fc projection, final boolean frameEnabled) {
        return new ChunkSectionsToRender(visibleSections);
    }

    /**
     * The indirect-draw form of {@link #prepareChunkRenders}; the stand-in's frame does not use it.
     *
     * @param projection   the frame's matrix
     * @param frameEnabled whether frame capture is on
     * @return the sections to draw
     */
    public ChunkSectionsToRender prepareChunkRendersIndirect(final Matrix4fc projection,
                                                             final boolean frameEnabled) {
        return new ChunkSectionsToRender(visibleSections);
    }

    /** Drops every visible section, so none is drawn this frame. */
    public void clearVisibleSections() {
        visibleSections = 0;
    }

    /**
     * Submits the level's features (the stand-in has no entities or block entities to submit).
     *
     * @param state              the extracted level state
     * @param collector          takes the submits
     * @param renderBlockOutline whether the block outline is drawn
     */
    public void submitFeatures(final LevelRenderState state, final SubmitNodeCollector collector,
                               final boolean renderBlockOutline) {
    }

    /**
     * Counts the sections in view: the chunk columns within the render distance (a circle) times
     * the sections from the bottom of the world up to the terrain top at the camera.
     */
    private void cullSections(final Camera camera, final ClientLevel level, final int distance) {
        final int x = (int) Math.floor(camera.position().x);
        final int z = (int) Math.floor(camera.position().z);
        final int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        final int layers = Math.max(0, Math.floorDiv(top - 1, 16) - Math.floorDiv(level.getMinY(), 16) + 1);
        int columns = 0;
        for (int dx = -distance; dx <= distance; dx++) {
            for (int dz = -distance; dz <= distance; dz++) {
                columns += dx * dx + dz * dz <= distance * distance ? 1 : 0;
            }
        }
        visibleSections = columns * layers;
    }

    /** Runs each custom-geometry submit at once into a counting consumer. */
    private static final class Submits implements SubmitNodeCollector {

        private int total;

        @Override
        public void submitCustomGeometry(final PoseStack pose, final RenderType type,
                                         final CustomGeometryRenderer renderer) {
            if (RenderSystem.getCompiledPipelineNullable(type.setup().pipeline()) == null) {
                Records.frameLine("light", "%s skipped, pipeline %s did not compile", type.name(),
                    type.setup().pipeline().getLocation());
                return;
            }
            for (final Identifier texture : type.setup().textures().values()) {
                Minecraft.getInstance().getTextureManager().getTexture(texture);
            }
            final Counter counter = new Counter();
            renderer.render(pose.last(), counter);
            total += counter.vertices;
            Records.frameLine("light", "%s %d vertices", type.name(), counter.vertices);
        }
    }

    /** Counts the vertices written into it. */
    private static final class Counter implements VertexConsumer {

        private int vertices;

        @Override
        public VertexConsumer addVertex(final float x, final float y, final float z) {
            vertices++;
            return this;
        }

        @Override
        public VertexConsumer setColor(final float r, final float g, final float b, final float a) {
            return this;
        }

        @Override
        public VertexConsumer setUv(final float u, final float v) {
            return this;
        }

        @Override
        public VertexConsumer setOverlay(final int overlay) {
            return this;
        }

        @Override
        public VertexConsumer setLight(final int light) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(final float x, final float y, final float z) {
            return this;
        }
    }
}
