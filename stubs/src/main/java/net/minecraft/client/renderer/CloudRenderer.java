/*
 * Stand-in for the game's cloud renderer: drawing the clouds records "[clouds] drawn at y H colour r g b a"
 * with the height and colour read from the environment attributes (frame records only). The mod may
 * cancel it at the head.
 */
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.commands.RenderPass;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.main.Records;
import net.minecraft.world.attribute.EnvironmentAttributeProbe;
import net.minecraft.world.attribute.EnvironmentAttributes;

import org.joml.Vector4f;

/** Draws the cloud layer. */
public class CloudRenderer {

    /**
     * Draws the clouds into an open pass.
     *
     * @param status the cloud setting; OFF draws none
     * @param pass   the pass
     */
    public void render(final CloudStatus status, final RenderPass pass) {
        if (status != CloudStatus.OFF) {
            final EnvironmentAttributeProbe probe = new EnvironmentAttributeProbe();
            final Vector4f colour = probe.getValue(EnvironmentAttributes.CLOUD_COLOR, 0f);
            Records.frameLine("clouds", "drawn at y %.0f colour %.2f %.2f %.2f %.2f",
                probe.getValue(EnvironmentAttributes.CLOUD_HEIGHT, 0f), colour.x, colour.y, colour.z, colour.w);
        }
    }
}
