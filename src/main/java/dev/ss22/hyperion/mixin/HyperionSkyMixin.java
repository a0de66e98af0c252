/*
 * When ClientLevel finishes adding its environment attribute layers, passes the builder to
 * HyperionSkyProgram.addLayers, so the ember sky's layers join the vanilla ones. Errors are caught
 * and reported under the "layers" key.
 */
package dev.ss22.hyperion.mixin;

import dev.ss22.hyperion.client.HyperionGuard;
import dev.ss22.hyperion.client.sky.HyperionSkyProgram;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Adds the ember sky's layers to the builder the level's attribute system is built from. */
@Mixin(ClientLevel.class)
public abstract class HyperionSkyMixin {

    @Inject(
        method = "addEnvironmentAttributeLayers",
        at = @At("RETURN"))
    private void ss22$skyLayers(
        EnvironmentAttributeSystem.Builder builder, CallbackInfoReturnable<EnvironmentAttributeSystem.Builder> call
    ) {
        if (HyperionGuard.broken("layers")) {
            return;
        }
        try {
            // Uses the builder the method returned rather than the parameter, so the layers land
            // on whatever the original method handed back, after the vanilla layers are already
            // present.
            HyperionSkyProgram.addLayers(call.getReturnValue());
        } catch (Throwable fault) {
            HyperionGuard.fail("layers", "its sky attribute layers", fault);
        }
    }
}
