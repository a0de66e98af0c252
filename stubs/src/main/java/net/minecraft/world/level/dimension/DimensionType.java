/*
 * Stand-in for the game's dimension type: only its sky kind enum is used.
 */
package net.minecraft.world.level.dimension;

/** Properties of a dimension. */
public final class DimensionType {

    private DimensionType() {
    }

    /** Which sky a dimension draws. */
    public enum Skybox {
        /** No sky. */
        NONE,
        /** The overworld's sky with sun, moon and stars. */
        OVERWORLD
    }
}
