/*
 * Stand-in for the game's table of vanilla blocks: the four that make the flat overworld,
 * registered in the block registry.
 */
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** Vanilla blocks. */
public final class Blocks {

    /** Empty space. */
    public static final Block AIR = register("air");
    /** Stone, the flat world's body. */
    public static final Block STONE = register("stone");
    /** Dirt under the grass. */
    public static final Block DIRT = register("dirt");
    /** The flat world's surface. */
    public static final Block GRASS_BLOCK = register("grass_block");

    private Blocks() {
    }

    private static Block register(final String path) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.fromNamespaceAndPath("minecraft", path), new Block());
    }
}
