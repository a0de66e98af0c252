/*
 * Registers the blocks a strike leaves in the world: the fused glass that lines a crater and the
 * ash that scorches the ground around it. It also holds the radius from which a cast counts as
 * O-class, the only class that may collapse into a hole without a custom star's own odds.
 */
package dev.ss22.hyperion;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

/** The mod's blocks. */
public final class HyperionBlocks {

    /**
     * The smallest strike radius that counts as O-class: that of Alnitak, the built-in O-class
     * star. HyperionVisuals.spectralClass uses the same threshold.
     */
    public static final float O_CLASS_RADIUS = 480.0f;

    /** Fused glass lining the floor of a crater. */
    public static final Block STAR_GLASS = register("star_glass");

    /** Scorched ground around a crater. */
    public static final Block STAR_ASH = register("star_ash");

    private HyperionBlocks() {
    }

    private static Block register(final String name) {
        return Registry.register(BuiltInRegistries.BLOCK, HyperionMod.id(name), new Block());
    }

    /** Forces this class to load, and with it the registrations. */
    static void bootstrap() {
        // Reaching this body has already run the static registrations above.
    }
}
