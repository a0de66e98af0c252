/*
 * Stand-in for the game's options: the render distance and field of view at the game's defaults,
 * and the key bindings kept in <game dir>/options.txt as lines "key_<mapping name>:<key name>".
 * A key mapping takes its saved key when it is created; save() writes every mapping's key back,
 * keeping the file's other lines.
 */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The game's options and the options file. */
public final class Options {
    private static final String KEY = "key_";

    private final Path file;
    private final List<String> others = new ArrayList<>();
    private final Map<String, String> keys = new LinkedHashMap<>();
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);

    /**
     * Reads the options file of a game directory, if there is one.
     *
     * @param gameDir the game directory
     */
    public Options(final Path gameDir) {
        this.file = gameDir.resolve("options.txt");
        if (!Files.isRegularFile(file)) {
            return;
        }
        try {
            for (final String line : Files.readAllLines(file)) {
                final int colon = line.lastIndexOf(':');
                if (line.startsWith(KEY) && colon > KEY.length()) {
                    keys.put(line.substring(KEY.length(), colon), line.substring(colon + 1).trim());
                } else {
                    others.add(line);
                }
            }
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** @return the render distance in chunks */
    public OptionInstance<Integer> renderDistance() {
        return renderDistance;
    }

    /** @return the field of view in degrees */
    public OptionInstance<Integer> fov() {
        return fov;
    }

    /**
     * The key the options file gives a mapping.
     *
     * @param mapping the mapping's name
     * @return the saved key, or null when the file names none
     */
    public InputConstants.Key savedKey(final String mapping) {
        final String name = keys.get(mapping);
        return name == null ? null : InputConstants.getKey(name);
    }

    /** Writes the options file with every key mapping's current key. */
    public void save() {
        for (final KeyMapping mapping : KeyMapping.all()) {
            keys.put(mapping.getName(), mapping.getKey().getName());
        }
        final List<String> lines = new ArrayList<>(others);
        keys.forEach((mapping, key) -> lines.add(KEY + mapping + ":" + key));
        try {
            Files.write(file, lines);
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
