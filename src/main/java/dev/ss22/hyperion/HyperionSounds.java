/*
 * Registers the mod's twelve sound cues in the sound-event registry, each as a variable-range
 * event keyed by its own name. The static fields are filled by register while the class
 * initialises. Calling bootstrap is what triggers that initialisation during mod setup. bootstrap
 * then passes on to HyperionBlocks, so the sounds and the blocks register in one step.
 */
package dev.ss22.hyperion;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * The mod's sound events, all registered as variable-range events.
 */
public final class HyperionSounds {

    public static final SoundEvent MARK = register("hyperion_mark");
    public static final SoundEvent RISER = register("hyperion_riser");
    public static final SoundEvent WIND = register("hyperion_wind");
    public static final SoundEvent BOOM = register("hyperion_boom");
    public static final SoundEvent BURST = register("hyperion_burst");
    public static final SoundEvent CRACK = register("hyperion_crack");
    public static final SoundEvent SIZZLE = register("hyperion_sizzle");
    public static final SoundEvent DUSK = register("hyperion_dusk");
    public static final SoundEvent HUM = register("hyperion_hum");
    public static final SoundEvent AFTER = register("hyperion_after");
    public static final SoundEvent TITLE = register("hyperion_title");
    /** The cue for picking a star out of the sky. */
    public static final SoundEvent PICK = register("hyperion_pick");

    private HyperionSounds() {
    }

    private static SoundEvent register(final String key) {
        // The namespace is repeated here rather than read from HyperionMod.MOD_ID, so both must be
        // kept in step.
        final Identifier id = Identifier.fromNamespaceAndPath("shooting_star_ss22", key);
        // The same id serves as the registry key and as the event's location; a variable-range
        // event's audible distance scales with the volume it is played at.
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    /** Forces this class to load, and with it the registrations. */
    public static void bootstrap() {
        // The blocks are bootstrapped along with the sounds.
        HyperionBlocks.bootstrap();
    }
}
