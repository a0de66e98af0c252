/*
 * Stand-in for the game's sky renderer: the "vanilla sky" opens a pass on the main target with the
 * fog block bound and records "[sky] vanilla sky, sun A moon B" (the angles it reads from the
 * environment attributes) for the overworld's skybox (frame records only).
 * The mod hooks render at its head and tail and reads the target field.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;

import java.util.Optional;

import net.minecraft.client.main.Records;
import net.minecraft.client.renderer.state.level.SkyRenderState;
import net.minecraft.world.attribute.EnvironmentAttributeProbe;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.dimension.DimensionType;

/** Draws the sky. */
public class SkyRenderer {

    private final RenderTarget renderTarget;

    /** @param renderTarget the target the sky is drawn into */
    public SkyRenderer(final RenderTarget renderTarget) {
        this.renderTarget = renderTarget;
    }

    /**
     * Draws the sky of the frame.
     *
     * @param fog   the frame's fog block
     * @param state the extracted sky state
     */
    public void render(final GpuBufferSlice fog, final SkyRenderState state) {
        if (state.skybox != DimensionType.Skybox.OVERWORLD) {
            return;
        }
        try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder()
                .createRenderPass(() -> "Sky", renderTarget.getColorTextureView(), Optional.empty())) {
            pass.setUniform("Fog", fog);
            final EnvironmentAttributeProbe probe = new EnvironmentAttributeProbe();
            Records.frameLine("sky", "vanilla sky, sun %.1f moon %.1f",
                probe.getValue(EnvironmentAttributes.SUN_ANGLE, 0f), probe.getValue(EnvironmentAttributes.MOON_ANGLE, 0f));
        }
    }
}
