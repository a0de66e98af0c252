/*
 * Stand-in for the client's copy of a level. The game loop copies the server overworld's clocks
 * and weather into it every client tick. Its environment attribute system is built through
 * addEnvironmentAttributeLayers (a mixin target) when first asked for.
 */
package net.minecraft.client.multiplayer;

import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.level.Level;

/** The level the client shows. */
public class ClientLevel extends Level {

    /**
     * Adds the client level's layers to its attribute system's builder (the stand-in's client has
     * none of its own).
     *
     * @param builder the builder
     * @return the builder
     */
    @Override
    public EnvironmentAttributeSystem.Builder addEnvironmentAttributeLayers(
            final EnvironmentAttributeSystem.Builder builder) {
        return builder;
    }
}
