/*
 * Stand-in for the game's table of environment attributes, with the flat overworld's base values
 * computed from the day clock: the sun angle is 0 degrees at noon (6000) and 90 at sunset (12000),
 * the moon is opposite, stars shine up to 0.5 at night, sky light is full by day, fog sits at the
 * edge of a 12-chunk view and clouds at y=192.
 */
package net.minecraft.world.attribute;

import java.util.function.DoubleFunction;

import net.minecraft.util.Mth;

import org.joml.Vector3f;
import org.joml.Vector4f;

/** The environment attributes. */
public final class EnvironmentAttributes {

    /** Sun angle in degrees, 0 = straight up. */
    public static final EnvironmentAttribute<Float> SUN_ANGLE = of("sun_angle", EnvironmentAttributes::sunAngle);
    /** Moon angle in degrees, opposite the sun. */
    public static final EnvironmentAttribute<Float> MOON_ANGLE = of("moon_angle", t -> sunAngle(t) + 180f);
    /** Star brightness, 0 by day to 0.5 at night. */
    public static final EnvironmentAttribute<Float> STAR_BRIGHTNESS =
            of("star_brightness", t -> 0.5f * Mth.clamp((0.25f - sunHeight(t)) / 0.5f, 0f, 1f));
    /** Sky light factor, 1 by day, 0.24 at night. */
    public static final EnvironmentAttribute<Float> SKY_LIGHT_FACTOR = of("sky_light_factor", EnvironmentAttributes::light);
    /** Distance where fog starts, in blocks. */
    public static final EnvironmentAttribute<Float> FOG_START_DISTANCE = of("fog_start_distance", t -> 176f);
    /** Distance where fog is full, in blocks. */
    public static final EnvironmentAttribute<Float> FOG_END_DISTANCE = of("fog_end_distance", t -> 192f);
    /** Height of the cloud layer. */
    public static final EnvironmentAttribute<Float> CLOUD_HEIGHT = of("cloud_height", t -> 192f);
    /** Colour of sky light (RGB). */
    public static final EnvironmentAttribute<Vector3f> SKY_LIGHT_COLOR = of("sky_light_color", t -> new Vector3f(1f, 1f, 1f));
    /** Fog colour (RGB), darker at night. */
    public static final EnvironmentAttribute<Vector3f> FOG_COLOR =
            of("fog_color", t -> new Vector3f(0.75f, 0.85f, 1f).mul(light(t)));
    /** Cloud colour (RGBA), darker at night. */
    public static final EnvironmentAttribute<Vector4f> CLOUD_COLOR =
            of("cloud_color", t -> new Vector4f(light(t), light(t), light(t), 0.8f));

    private EnvironmentAttributes() {
    }

    private static <V> EnvironmentAttribute<V> of(final String name, final DoubleFunction<V> base) {
        return new EnvironmentAttribute<>("minecraft:" + name, base);
    }

    private static float sunAngle(final double dayTime) {
        return (float) ((floorMod(dayTime) - 6000.0) / 24000.0 * 360.0);
    }

    private static double floorMod(final double dayTime) {
        return dayTime - Math.floor(dayTime / 24000.0) * 24000.0;
    }

    /** Cosine of the sun angle: 1 at noon, -1 at midnight. */
    private static float sunHeight(final double dayTime) {
        return (float) Math.cos(sunAngle(dayTime) * Mth.DEG_TO_RAD);
    }

    private static float light(final double dayTime) {
        return Mth.clamp(sunHeight(dayTime) * 2f + 0.5f, 0.24f, 1f);
    }
}
