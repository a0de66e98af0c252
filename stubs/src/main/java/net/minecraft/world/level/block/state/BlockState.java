/*
 * Stand-in for the game's block state: here just its block.
 */
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** One state of a block. */
public final class BlockState {

    private final Block block;

    /**
     * Makes the state of a block; Block makes its own.
     *
     * @param block the block
     */
    public BlockState(final Block block) {
        this.block = block;
    }

    /** @return true for air */
    public boolean isAir() {
        return block == Blocks.AIR;
    }
}
