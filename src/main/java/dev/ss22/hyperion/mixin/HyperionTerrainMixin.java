/*
 * Clears LevelRenderer's visible chunk sections at the head of both chunk-preparation paths
 * whenever HyperionSkyProgram.space(0f) is above 0.999, so the preparation that follows starts
 * from an empty set. Below that value, terrain prepares normally.
 */
package dev.ss22.hyperion.mixin;

import dev.ss22.hyperion.client.sky.HyperionSkyProgram;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.chunk.ChunkSectionsToRender;

import org.joml.Matrix4fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Submits no chunk sections while the sky fully covers the view.
 */
@Mixin(LevelRenderer.class)
public abstract class HyperionTerrainMixin {

    /**
     * Shadowed, so the call reaches LevelRenderer's own clearVisibleSections.
     */
    @Shadow
    public abstract void clearVisibleSections();

    /**
     * Both the direct and the indirect preparation methods are hooked, so terrain is dropped
     * whichever path the renderer takes.
     */
    @Inject(
        method = {"prepareChunkRenders", "prepareChunkRendersIndirect"},
        at = @At("HEAD"))
    private void ss22$emptySections(Matrix4fc projection, boolean frameEnabled,
                                    CallbackInfoReturnable<ChunkSectionsToRender> call) {
        // Nothing of the terrain would show, so the visible sections are dropped before they
        // are prepared.
        if (HyperionSkyProgram.space(0f) > 0.999f) {
            // The cut is all or nothing: a space of 0.9995 clears every section, while 0.998
            // leaves them all.
            clearVisibleSections();
        }
    }
}
