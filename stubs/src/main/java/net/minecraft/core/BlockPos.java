/*
 * Stand-in for the game's block position: three integer coordinates with value equality, so it can
 * key the level's map of changed blocks.
 */
package net.minecraft.core;

/**
 * A block position.
 *
 * @param x block x
 * @param y block y
 * @param z block z
 */
public record BlockPos(int x, int y, int z) {

    /** @return block x */
    public int getX() {
        return x;
    }

    /** @return block y */
    public int getY() {
        return y;
    }

    /** @return block z */
    public int getZ() {
        return z;
    }
}
