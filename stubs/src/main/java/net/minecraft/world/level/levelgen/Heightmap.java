/*
 * Stand-in for the game's height maps: only the kind enum is used (the level answers heights).
 */
package net.minecraft.world.level.levelgen;

/** Height maps of a level. */
public final class Heightmap {

    private Heightmap() {
    }

    /** Which blocks a height map counts. */
    public enum Types {
        /** Blocks that stop motion, leaves not counted. */
        MOTION_BLOCKING_NO_LEAVES
    }
}
