/*
 * Stand-in for the game's playable sound: what the sound manager is given to play.
 */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A sound to play. */
public interface SoundInstance {

    /** @return a fresh unseeded random source for a sound's variations */
    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    /** @return the sound event's id */
    Identifier getLocation();

    /** @return the category (volume slider) */
    SoundSource getSource();

    /** @return the volume */
    float getVolume();

    /** @return the pitch */
    float getPitch();

    /** @return the x position */
    double getX();

    /** @return the y position */
    double getY();

    /** @return the z position */
    double getZ();

    /** @return true when the position is relative to the listener */
    boolean isRelative();

    /** How a sound fades with distance. */
    enum Attenuation {
        /** Not at all. */
        NONE,
        /** Linearly. */
        LINEAR
    }
}
