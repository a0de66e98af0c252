/*
 * Stand-in for the game's fog renderer: the vanilla fog colour is the environment attributes' fog
 * colour where the camera is, dimmed by rain and by the darkening factor. The mod adjusts the
 * colour after this returns.
 */
package net.minecraft.client.renderer.fog;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.attribute.EnvironmentAttributes;

import org.joml.Vector3f;
import org.joml.Vector4f;

/** Computes the fog. */
public class FogRenderer {

    /**
     * Writes the fog colour into {@code color}.
     *
     * @param camera         the camera
     * @param partialTick    the frame's partial tick
     * @param level          the level
     * @param renderDistance the render distance in chunks
     * @param darkenWorld    0 to 1, how much the world is darkened
     * @param color          receives the colour, alpha 1
     */
    public void computeFogColor(final Camera camera, final float partialTick, final ClientLevel level,
                                final int renderDistance, final float darkenWorld, final Vector4f color) {
        final Vector3f base = camera.attributeProbe().getValue(EnvironmentAttributes.FOG_COLOR, partialTick);
        final float dim = (1f - 0.5f * level.getRainLevel(partialTick)) * (1f - darkenWorld);
        color.set(base.x, base.y, base.z, 1f);
        color.mul(dim, dim, dim, 1f);
    }
}
