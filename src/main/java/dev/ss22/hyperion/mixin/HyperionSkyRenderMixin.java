/*
 * Hooks both ends of SkyRenderer.render and uses one cover threshold, 0.85, to pick a single place
 * for the ember dome. Above it, the head hook draws the dome and cancels the vanilla sky.
 * Otherwise the tail hook draws it over the finished vanilla sky. Both hooks require
 * HyperionShaderPacks.dome() and share the "dome" guard key.
 */
package dev.ss22.hyperion.mixin;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;

import dev.ss22.hyperion.client.HyperionGuard;
import dev.ss22.hyperion.client.HyperionSky;
import dev.ss22.hyperion.client.render.HyperionShaderPacks;
import dev.ss22.hyperion.client.sky.HyperionSkyProgram;

import net.minecraft.client.renderer.SkyRenderer;
import net.minecraft.client.renderer.state.level.SkyRenderState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Paints the ember dome: in place of the vanilla sky when the ember sky covers nearly all of it,
 * otherwise on top of the vanilla sky.
 */
@Mixin(SkyRenderer.class)
public abstract class HyperionSkyRenderMixin {

    /**
     * The sky renderer's own target, which both hooks draw the dome into.
     */
    @Shadow
    @Final
    private RenderTarget renderTarget;

    /** Draws the dome and skips the vanilla sky while the ember sky covers nearly all of it. */
    @Inject(
        method = "render(Lcom/mojang/renderpearl/api/buffers/GpuBufferSlice;"
            + "Lnet/minecraft/client/renderer/state/level/SkyRenderState;)V",
        at = @At("HEAD"), cancellable = true)
    private void ss22$ownSun(GpuBufferSlice fog, SkyRenderState state, CallbackInfo call) {
        if (HyperionGuard.broken("dome")) {
            return;
        }
        try {
            // With the shader-pack check saying no dome, the vanilla sky renders untouched.
            if (!HyperionShaderPacks.dome()) {
                return;
            }
            // Cover 0.9 draws the dome here and cancels, so neither the vanilla sky nor the tail
            // hook runs. Cover 0.7 falls through to vanilla, and the tail hook draws the dome
            // afterward.
            if (HyperionSky.cover() > 0.85f) {
                HyperionSkyProgram.renderDome(state, renderTarget);
                // Cancelling at HEAD returns from render before vanilla draws anything.
                call.cancel();
            }
        } catch (Throwable fault) {
            HyperionGuard.fail("dome", "the ember dome over the vanilla sun", fault);
        }
    }

    /**
     * Reached only when render runs to its end, meaning the head hook did not cancel.
     */
    @Inject(
        method = "render(Lcom/mojang/renderpearl/api/buffers/GpuBufferSlice;"
            + "Lnet/minecraft/client/renderer/state/level/SkyRenderState;)V",
        at = @At("TAIL"))
    private void ss22$dome(GpuBufferSlice fog, SkyRenderState state, CallbackInfo call) {
        if (HyperionGuard.broken("dome")) {
            return;
        }
        try {
            if (!HyperionShaderPacks.dome()) {
                return;
            }
            // At this cover the dome was already drawn in place of the vanilla sky.
            if (HyperionSky.cover() > 0.85f) {
                return;
            }
            // Drawn after vanilla, so the dome lies over the vanilla sky.
            HyperionSkyProgram.renderDome(state, renderTarget);
        } catch (Throwable fault) {
            HyperionGuard.fail("dome", "the ember dome", fault);
        }
    }

}
