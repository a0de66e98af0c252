/*
 * Carries one frame's ember sky state as blend factors, directions and shifts, and derives from
 * them how much vanilla sky is hidden and whether any layer needs drawing.
 */
package dev.ss22.hyperion.client.sky;

import net.minecraft.world.phys.Vec3;

/**
 * Where the ember sky stands this frame: how much of the vanilla sky it hides, and how strongly
 * its stars, embers, halo and flash show.
 */
public record HyperionLook(
    float night, float stars, float embers, float veil, float halo, float flash, Vec3 starDir,
    float starGlow, float starHeat, Vec3 tailDir, float darkLand, float seed, float timeShift) {

    /** How much of the vanilla sky it covers. */
    public float cover() {
        // Night and the veil stack like two opacities, with the veil counted at three quarters.
        // Night 0.5 and veil 0.4 give 1 - 0.5 × 0.7 = 0.65, and veil alone never exceeds 0.75.
        return 1f - (1f - night) * (1f - veil * 0.75f);
    }

    /** Whether anything of the ember sky is drawn at all. */
    public boolean visible() {
        return cover() > 0.002f || stars > 0.002f || embers > 0.002f || halo > 0.002f
            || flash > 0.002f || starGlow > 0.002f;
    }
}
