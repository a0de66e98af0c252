/*
 * Runs after WhiteSpace.click returns and, only when that click reported false, offers the mouse
 * button to CustomStarPanel. A true answer from the panel rewrites the result to true.
 */
package dev.ss22.hyperion.mixin;

import dev.ss22.hyperion.client.CustomStarPanel;

import net.minecraft.client.input.MouseButtonInfo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Offers a click that WhiteSpace did not handle to the custom-star panel. Clicks WhiteSpace
 * handled itself are left alone.
 */
@Pseudo
@Mixin(targets = "cyou.rimuru.rimulib.client.magic.WhiteSpace", remap = false)
public class WhiteSpaceMixin {

    @Inject(
        method = "click",
        at = @At("RETURN"),
        cancellable = true,
        require = 0)
    private static void ss22$placeCustomStar(
        MouseButtonInfo input, CallbackInfoReturnable<Boolean> call
    ) {
        if (call.getReturnValueZ()) {
            return;
        }
        if (CustomStarPanel.click(input.button())) {
            // Reporting true tells WhiteSpace's caller that the click was consumed.
            call.setReturnValue(true);
        }
    }
}
