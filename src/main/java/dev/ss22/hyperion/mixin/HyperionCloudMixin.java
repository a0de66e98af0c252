/*
 * Cancels the vanilla cloud pass at its start once the ember sky's cover passes a threshold. Cover
 * is read from HyperionSkyProgram.space while quiet-sky shader packs are active, and from
 * HyperionSky otherwise. Any throw is reported to HyperionGuard under the same "clouds" key that
 * the opening check consults.
 */
package dev.ss22.hyperion.mixin;

import com.mojang.renderpearl.api.commands.RenderPass;

import dev.ss22.hyperion.client.HyperionDiag;
import dev.ss22.hyperion.client.HyperionGuard;
import dev.ss22.hyperion.client.HyperionSky;
import dev.ss22.hyperion.client.render.HyperionShaderPacks;
import dev.ss22.hyperion.client.sky.HyperionSkyProgram;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.renderer.CloudRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips the cloud layer while the ember sky covers most of the view, so no cloud plates float
 * through the embers.
 */
@Mixin(CloudRenderer.class)
public abstract class HyperionCloudMixin {

    @Inject(
        method = "render(Lnet/minecraft/client/CloudStatus;"
            + "Lcom/mojang/renderpearl/api/commands/RenderPass;)V",
        at = @At("HEAD"), cancellable = true)
    private void ss22$emberSky(CloudStatus cloudStatus, RenderPass pass, CallbackInfo call) {
        // With the "clouds" key reading as broken, the hook returns without cancelling, so vanilla
        // clouds draw as normal.
        if (HyperionGuard.broken("clouds")) {
            return;
        }
        try {
            float cover = HyperionShaderPacks.quietSky()
                ? HyperionSkyProgram.space(0f)
                : HyperionSky.cover();
            // Clouds hide well below the 0.85 at which the dome hook replaces the vanilla sky: a
            // cover of 0.6 cancels them here, while 0.5 leaves them.
            if (cover > 0.55f) {
                HyperionDiag.once("clouds", "clouds: hidden, the ember sky is up");
                call.cancel();
            }
        } catch (Throwable fault) {
            HyperionGuard.fail("clouds", "the cloud layer", fault);
        }
    }
}
