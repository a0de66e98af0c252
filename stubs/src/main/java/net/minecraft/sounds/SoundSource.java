/*
 * Stand-in for the game's sound categories (the volume sliders a sound belongs to).
 */
package net.minecraft.sounds;

/** The category of a sound. */
public enum SoundSource {
    /** Sounds made by players. */
    PLAYERS,
    /** Weather sounds such as thunder. */
    WEATHER
}
