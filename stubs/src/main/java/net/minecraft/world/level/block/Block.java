/*
 * Stand-in for the game's block type. Each block has one state, which is all the mod needs.
 */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

/** A kind of block. */
public class Block {

    private final BlockState defaultState = new BlockState(this);

    /** Makes a block with its default state. */
    public Block() {
    }

    /** @return the block's default (and only) state */
    public final BlockState defaultBlockState() {
        return defaultState;
    }
}
