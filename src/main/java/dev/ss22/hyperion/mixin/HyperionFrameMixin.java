/*
 * Hands the renderer's DeltaTracker to HyperionClient.frameStart at the head of
 * GameRenderer.extract, before the rest of that method runs.
 */
package dev.ss22.hyperion.mixin;

import dev.ss22.hyperion.client.HyperionClient;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Marks the start of each frame at the top of the renderer's extract. */
@Mixin(GameRenderer.class)
public abstract class HyperionFrameMixin {

    @Inject(
        method = "extract",
        at = @At("HEAD"))
    private void ss22$frameStart(DeltaTracker tracker, boolean advanceTick, CallbackInfo call) {
        // No guard or catch wraps this call, so a throw here propagates into the renderer.
        HyperionClient.frameStart(tracker);
    }
}
