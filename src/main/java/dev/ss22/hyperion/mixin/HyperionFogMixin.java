/*
 * Runs after vanilla has computed the fog colour and passes that same Vector4f to
 * HyperionSkyProgram.fogColor, so whatever it writes into the vector is the colour the caller
 * receives.
 */
package dev.ss22.hyperion.mixin;

import dev.ss22.hyperion.client.HyperionGuard;
import dev.ss22.hyperion.client.sky.HyperionSkyProgram;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogRenderer;

import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets the ember sky adjust the computed fog colour, so fogged geometry meets the sky in its
 * palette.
 */
@Mixin(FogRenderer.class)
public abstract class HyperionFogMixin {

    @Inject(
        method = "computeFogColor",
        at = @At("RETURN"))
    private void ss22$fogColor(
        Camera camera, float partialTick, ClientLevel level, int renderDistance, float darkenWorld,
        Vector4f color, CallbackInfo ci
    ) {
        // With the "fog" key marked broken, the vanilla colour passes through untouched.
        if (HyperionGuard.broken("fog")) {
            return;
        }
        try {
            // Injected at RETURN, so the vector already holds vanilla's result when fogColor sees
            // it. A throw is caught, so the caller still gets a colour.
            HyperionSkyProgram.fogColor(color);
        } catch (Throwable fault) {
            HyperionGuard.fail("fog", "the ember fog colour", fault);
        }
    }
}
