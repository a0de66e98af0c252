/*
 * Stand-in for Fabric Loader's client launcher (Knot): reads the mixin configs named in every
 * fabric.mod.json on the class path, sets up the real Mixin library with this package's service,
 * and starts the game stand-in's Main through a class loader that passes every game and mod class
 * through Mixin's transformer.
 */
package net.fabricmc.loader.impl.launch.knot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/** The launcher's entry point. */
public final class KnotClient {

    private static IMixinTransformer transformer;

    private KnotClient() {
    }

    /**
     * Sets up Mixin, then loads {@code net.minecraft.client.main.Main} through the Knot class
     * loader and runs its {@code main}.
     *
     * @param args passed on to the game's main
     * @throws Throwable whatever the game throws, unwrapped
     */
    public static void main(final String[] args) throws Throwable {
        // JOML's Unsafe path has been seen to write matrices to a bad address here; the plain
        // path writes the same values.
        System.setProperty("joml.nounsafe", "true");
        final KnotClassLoader knot = new KnotClassLoader(KnotClient.class.getClassLoader());
        MixinServiceKnot.loader = knot;
        knot.transformer = transformer();
        Thread.currentThread().setContextClassLoader(knot);
        final Class<?> main = Class.forName("net.minecraft.client.main.Main", true, knot);
        try {
            main.getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (final InvocationTargetException fault) {
            throw fault.getCause();
        }
    }

    /**
     * Sets Mixin up once per JVM and gives its transformer; a later start in the same JVM (a test
     * running the game again) gets a fresh Knot loader, so fresh game classes, but this transformer.
     */
    private static synchronized IMixinTransformer transformer() throws Exception {
        if (transformer == null) {
            MixinBootstrap.init();
            for (final String config : mixinConfigs(KnotClient.class.getClassLoader())) {
                Mixins.addConfiguration(config);
            }
            final Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            transformer = MixinServiceKnot.transformerFactory().createTransformer();
        }
        return transformer;
    }

    /** The "mixins" entries (plain names or objects with "config") of every fabric.mod.json. */
    private static List<String> mixinConfigs(final ClassLoader from) throws Exception {
        final List<String> configs = new ArrayList<>();
        for (final URL url : Collections.list(from.getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                final JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                if (!mod.has("mixins")) {
                    continue;
                }
                for (final JsonElement entry : mod.getAsJsonArray("mixins")) {
                    configs.add(entry.isJsonObject()
                        ? entry.getAsJsonObject().get("config").getAsString()
                        : entry.getAsString());
                }
            }
        }
        return configs;
    }
}
