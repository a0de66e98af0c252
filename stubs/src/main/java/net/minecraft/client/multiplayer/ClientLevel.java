/*
 * Stand-in for the client's copy of a level. The game loop copies the server overworld's clocks
 * and weather into it every client tick; its blocks are read from the server level it mirrors
 * (one process, so nothing is sent). Its environment attribute system is built through
 * addEnvironmentAttributeLayers (a mixin target) when first asked for.
 */
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** The level the client shows. */
public class ClientLevel extends Level {
    private final Level mirrored;

    /**
     * The client's copy of a server level.
     *
     * @param mirrored the server level whose blocks it shows
     */
    public ClientLevel(final Level mirrored) {
        this.mirrored = mirrored;
    }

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

    /**
     * @param pos the position
     * @return the block the server level has there
     */
    @Override
    public BlockState getBlockState(final BlockPos pos) {
        return mirrored.getBlockState(pos);
    }

    /**
     * @param type the height map kind
     * @param x    block x
     * @param z    block z
     * @return the server level's height there
     */
    @Override
    public int getHeight(final Heightmap.Types type, final int x, final int z) {
        return mirrored.getHeight(type, x, z);
    }
}
