/*
 * Stand-in for the client's sound manager: it plays nothing and records each sound it is given as
 * "[sound] <id> at x y z volume pitch <source>[ relative]".
 */
package net.minecraft.client.sounds;

import java.util.Locale;

import net.minecraft.client.main.Records;
import net.minecraft.client.resources.sounds.SoundInstance;

/** Plays sounds on the client. */
public final class SoundManager {

    /**
     * Plays a sound.
     *
     * @param sound the sound
     */
    public void play(final SoundInstance sound) {
        Records.line("sound", "%s at %.1f %.1f %.1f %.2f %.2f %s%s", sound.getLocation(), sound.getX(),
                sound.getY(), sound.getZ(), sound.getVolume(), sound.getPitch(),
                sound.getSource().name().toLowerCase(Locale.ROOT), sound.isRelative() ? " relative" : "");
    }
}
