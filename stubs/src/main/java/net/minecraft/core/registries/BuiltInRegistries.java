/*
 * Stand-in for the game's built-in registries: the sound-event and block registries the mod
 * registers into.
 */
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.Block;

/** The registries that exist before any level. */
public final class BuiltInRegistries {

    /** All sound events, by id. */
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>();

    /** All blocks, by id. */
    public static final Registry<Block> BLOCK = new Registry<>();

    private BuiltInRegistries() {
    }
}
