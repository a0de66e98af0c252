/*
 * Stand-in for the game's sound event: the id of a sound, played at a distance that scales with
 * volume.
 */
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** A sound event, named by its location id. */
public final class SoundEvent {

    private final Identifier location;

    private SoundEvent(final Identifier location) {
        this.location = location;
    }

    /**
     * @param location the sound's id
     * @return an event whose range scales with volume
     */
    public static SoundEvent createVariableRangeEvent(final Identifier location) {
        return new SoundEvent(location);
    }

    /** @return the sound's id */
    public Identifier location() {
        return location;
    }
}
