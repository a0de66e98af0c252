/*
 * After the HUD has extracted its own render state, draws the custom-star plates and then the
 * telemetry into the same GuiGraphicsExtractor, both at the tick's partial time. Both are gated
 * by, and report failures under, one "hud" guard key.
 */
package dev.ss22.hyperion.mixin;

import dev.ss22.hyperion.client.HyperionGuard;
import dev.ss22.hyperion.client.HyperionStarHud;
import dev.ss22.hyperion.client.HyperionTelemetry;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Draws the custom-star plates and the telemetry in the HUD. */
@Mixin(Hud.class)
public abstract class HyperionGuiMixin {

    /**
     * require = 0 lets the mixin apply without error if extractRenderState cannot be matched; the
     * overlay is then simply absent.
     */
    @Inject(
        method = "extractRenderState",
        at = @At("TAIL"),
        require = 0)
    private void ss22$hud(GuiGraphicsExtractor graphics, DeltaTracker tracker, CallbackInfo call) {
        if (HyperionGuard.broken("hud")) {
            return;
        }
        try {
            // Plates draw first, so telemetry lands above them. If HyperionStarHud throws,
            // telemetry is skipped for that frame.
            HyperionStarHud.render(graphics, tracker.getGameTimeDeltaPartialTick(false));
            HyperionTelemetry.render(graphics, tracker.getGameTimeDeltaPartialTick(false));
        } catch (Throwable fault) {
            HyperionGuard.fail("hud", "its HUD", fault);
        }
    }
}
