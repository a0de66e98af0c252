/*
 * Stand-in for the game's plain sound: the values it was made with.
 */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A sound made from its values. */
public final class SimpleSoundInstance implements SoundInstance {
    private final Identifier location;
    private final SoundSource source;
    private final float volume;
    private final float pitch;
    private final double x;
    private final double y;
    private final double z;
    private final boolean relative;

    /**
     * A sound.
     *
     * @param location    the sound event's id
     * @param source      the category
     * @param volume      the volume
     * @param pitch       the pitch
     * @param random      the source of its variations
     * @param looping     whether it loops
     * @param delay       ticks before it starts
     * @param attenuation how it fades with distance
     * @param x           x position
     * @param y           y position
     * @param z           z position
     * @param relative    whether the position is relative to the listener
     */
    public SimpleSoundInstance(final Identifier location, final SoundSource source, final float volume,
            final float pitch, final RandomSource random, final boolean looping, final int delay,
            final SoundInstance.Attenuation attenuation, final double x, final double y, final double z,
            final boolean relative) {
        this.location = location;
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
        this.relative = relative;
    }

    @Override
    public Identifier getLocation() {
        return location;
    }

    @Override
    public SoundSource getSource() {
        return source;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public float getPitch() {
        return pitch;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getZ() {
        return z;
    }

    @Override
    public boolean isRelative() {
        return relative;
    }
}
