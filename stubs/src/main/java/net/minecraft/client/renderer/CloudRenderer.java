/*
 * Stand-in for the game's cloud renderer: drawing the clouds records "[clouds] drawn" (frame records
 * only). The mod may cancel it at the head.
 */
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.commands.RenderPass;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.main.Records;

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
            Records.frameLine("clouds", "drawn");
        }
    }
}
