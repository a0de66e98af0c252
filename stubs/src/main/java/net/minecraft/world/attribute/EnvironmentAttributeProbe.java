/*
 * Stand-in for the game's camera attribute probe: reads an attribute's value where the camera is,
 * through the client level's attribute system.
 */
package net.minecraft.world.attribute;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;

/** Reads environment attributes for the camera. */
public final class EnvironmentAttributeProbe {

    /** Makes a probe over the client's current level. */
    public EnvironmentAttributeProbe() {
    }

    /**
     * Evaluates an attribute in the client level at its day clock plus the partial tick (base
     * value, then the level's layers). Without a level, the base value at noon.
     *
     * @param attribute   the attribute
     * @param partialTick the fraction of the tick
     * @param <V>         the value type
     * @return the value
     */
    public <V> V getValue(final EnvironmentAttribute<V> attribute, final float partialTick) {
        final Level level = Minecraft.getInstance().level;
        if (level == null) {
            return attribute.base(6000.0);
        }
        return level.environmentAttributes().getValue(attribute, level.getDayTime() + (double) partialTick);
    }
}
