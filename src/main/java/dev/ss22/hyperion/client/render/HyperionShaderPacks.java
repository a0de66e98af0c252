/*
 * Tracks whether an Iris shader pack is active and reads a configured sky mode, so render code can
 * choose what to draw alongside a pack's sky. update() must run each frame first. It asks Iris
 * through reflection, looked up only once, and stores the answer that active(), points(),
 * starField(), quietSky() and dome() combine with the mode. The mode is read from the config file
 * on first use and then cached. If Iris is absent or any reflective call fails, the class reports
 * no pack and stops asking.
 */
package dev.ss22.hyperion.client.render;

import dev.ss22.hyperion.HyperionMod;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Whether an Iris shader pack is in use, and the sky mode configured for that case.
 */
public final class HyperionShaderPacks {
    /** The config file holding the sky mode. */
    private static final String FILE = "ss22-hyperion.properties";

    /** The key that file sets. */
    private static final String KEY = "shader_sky";

    /** Whether Iris has been looked up yet; that happens only once. */
    private static boolean looked;

    /** The Iris API instance; null when Iris is absent or a call to it has failed. */
    private static Object api;

    /**
     * The isShaderPackInUse method found on the Iris API class. It stays set even after api is
     * cleared, so the query checks both.
     */
    private static Method inUse;

    /** Whether a shader pack was in use at the last {@link #update()}. */
    private static boolean thisFrame;

    /** What is drawn for the sky while a shader pack is in use. */
    public enum Sky {
        HOLD,
        POINTS,
        STARS,
        DRAW
    }

    private HyperionShaderPacks() {
    }

    /**
     * Asks Iris once a frame; the other methods answer from that.
     */
    public static void update() {
        // Every query below answers from this cached value, so before the first call they all
        // behave as if no pack were in use.
        thisFrame = irisPackInUse();
    }

    /** Whether a shader pack is in use. */
    public static boolean active() {
        return thisFrame;
    }

    private static Sky mode;

    /**
     * The configured sky mode, read from the config file on first use.
     */
    public static Sky sky() {
        if (mode == null) {
            // Once read, the mode is kept for as long as the class is loaded; later edits to the
            // file are not picked up.
            mode = readMode();
        }
        return mode;
    }

    /** Whether points are drawn: a pack is in use and the mode is points or stars. */
    public static boolean points() {
        return thisFrame && (sky() == Sky.POINTS || sky() == Sky.STARS);
    }

    /** Whether the star field is drawn with them. */
    public static boolean starField() {
        return thisFrame && sky() == Sky.STARS;
    }

    /** Whether a pack is in use and the mode is anything but draw. */
    public static boolean quietSky() {
        // HOLD, POINTS and STARS all count as quiet. dome() is exactly the negation of this, so
        // each frame gets one answer or the other, never both.
        return thisFrame && sky() != Sky.DRAW;
    }

    /** Whether the dome is drawn: with no pack in use, or in draw mode. */
    public static boolean dome() {
        return !thisFrame || sky() == Sky.DRAW;
    }

    /** The mode as it is written, for the screen. */
    public static String label() {
        // This calls sky(), so it can trigger the config read; irisPackInUse relies on that when
        // it logs the mode.
        return sky().name().toLowerCase(Locale.ROOT);
    }

    /**
     * Reads the mode from the config file; points when the file is missing, unreadable or holds an unknown value.
     */
    private static Sky readMode() {
        File file = new File(FabricLoader.getInstance().getConfigDir().toFile(), FILE);
        if (!file.isFile()) {
            return Sky.POINTS;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (Exception e) {
            HyperionMod.LOG.warn("SS-22 Hyperion could not read the sky mode from {}; using points", file.getAbsolutePath());
            return Sky.POINTS;
        }
        // "fallback" is read as stars.
        String value = properties.getProperty(KEY, "points").trim().toLowerCase(Locale.ROOT);
        return switch (value) {
            case "hold" -> Sky.HOLD;
            case "points" -> Sky.POINTS;
            case "stars", "fallback" -> Sky.STARS;
            case "draw" -> Sky.DRAW;
            default -> {
                HyperionMod.LOG.warn("SS-22 Hyperion: {}={} is not hold, points, stars or draw; using points", KEY, value);
                yield Sky.POINTS;
            }
        };
    }

    private static boolean irisPackInUse() {
        if (!looked) {
            // Set before the lookup, so a failed lookup is never retried.
            looked = true;
            // Looked up by reflection so the mod runs without Iris.
            try {
                Class<?> apiClass = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                Method getInstance = apiClass.getMethod("getInstance");
                inUse = apiClass.getMethod("isShaderPackInUse");
                api = getInstance.invoke(null);
                HyperionMod.LOG.info("SS-22 Hyperion: Iris found; the sky is set to {}", label());
            } catch (ClassNotFoundException ignored) {
                // Iris is not installed.
                api = null;
            } catch (LinkageError | ReflectiveOperationException | RuntimeException e) {
                HyperionMod.LOG.warn("SS-22 Hyperion: couldn't ask Iris whether a shader pack is on ({}), assuming not", e.toString());
                api = null;
            }
        }
        if (api == null || inUse == null) {
            return false;
        }
        try {
            // A null result would fail unboxing with a NullPointerException, which the catch below
            // handles like any other failure.
            return (boolean) inUse.invoke(api);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Stop asking after the first failure.
            HyperionMod.LOG.warn("SS-22 Hyperion: asking Iris about shader packs failed ({}), not asking again", e.toString());
            // Clearing api makes every later call return false at the check above.
            api = null;
            return false;
        }
    }
}
