/*
 * Stand-in for Fabric Loader's public API: the config directory under the game directory (system
 * property ss22.gameDir, else the working directory) and the entrypoints named in the
 * fabric.mod.json files on the class path.
 */
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.function.Consumer;

/** The loader. */
public interface FabricLoader {

    /** @return the loader */
    static FabricLoader getInstance() {
        return Impl.INSTANCE;
    }

    /** @return the existing config directory, {@code <game dir>/config} */
    Path getConfigDir();

    /**
     * Instantiates every class a fabric.mod.json names under an entrypoint key, in class-path
     * order, and hands each to the consumer. Classes are loaded through the thread's context
     * class loader (the game's loader), else the loader of this class.
     *
     * @param key      the entrypoint key, such as "main" or "client"
     * @param type     the interface the entrypoints implement
     * @param consumer what to do with each instance
     * @param <T>      the interface type
     */
    <T> void invokeEntrypoints(String key, Class<T> type, Consumer<? super T> consumer);

    /** The one loader. */
    final class Impl implements FabricLoader {

        private static final Impl INSTANCE = new Impl();

        private Impl() {
        }

        /** Creates the config directory when it is missing. */
        @Override
        public Path getConfigDir() {
            final Path dir = Path.of(System.getProperty("ss22.gameDir", "")).toAbsolutePath().resolve("config");
            try {
                return Files.createDirectories(dir);
            } catch (final IOException problem) {
                throw new UncheckedIOException(problem);
            }
        }

        /** Reads every fabric.mod.json on the class path and runs the named classes. */
        @Override
        public <T> void invokeEntrypoints(final String key, final Class<T> type, final Consumer<? super T> consumer) {
            final ClassLoader context = Thread.currentThread().getContextClassLoader();
            final ClassLoader loader = context != null ? context : FabricLoader.class.getClassLoader();
            try {
                final Enumeration<URL> mods = loader.getResources("fabric.mod.json");
                while (mods.hasMoreElements()) {
                    final JsonObject mod;
                    try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        mod = JsonParser.parseReader(reader).getAsJsonObject();
                    }
                    final JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                    if (entrypoints == null || !entrypoints.has(key)) {
                        continue;
                    }
                    for (final JsonElement entry : entrypoints.getAsJsonArray(key)) {
                        final String name = entry.isJsonObject()
                                ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                        consumer.accept(type.cast(Class.forName(name, true, loader).getDeclaredConstructor().newInstance()));
                    }
                }
            } catch (final IOException | ReflectiveOperationException problem) {
                throw new IllegalStateException("Could not run entrypoints '" + key + "'", problem);
            }
        }
    }
}
