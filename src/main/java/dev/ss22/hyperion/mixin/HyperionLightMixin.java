/*
 * Once LevelRenderer.submitFeatures returns, submits HyperionClient's light pass into the same
 * SubmitNodeCollector the level features went to. The pass gets a new PoseStack and the partial
 * tick recorded by HyperionGfx, not anything from the LevelRenderState.
 */
package dev.ss22.hyperion.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ss22.hyperion.client.HyperionClient;
import dev.ss22.hyperion.client.render.HyperionGfx;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Submits the light pass once the level's features have been submitted. */
@Mixin(LevelRenderer.class)
public abstract class HyperionLightMixin {

    @Inject(
        method = "submitFeatures",
        at = @At("RETURN"))
    private void ss22$light(
        LevelRenderState state, SubmitNodeCollector submit, boolean renderBlockOutline, CallbackInfo ci
    ) {
        // Unlike the sky hooks, this call has no HyperionGuard check or catch, so a throw reaches
        // submitFeatures' caller.
        HyperionClient.renderLight(submit, new PoseStack(), HyperionGfx.framePartial());
    }
}
