/*
 * Stand-in for Fabric Loader's Knot class loader: defines every game, mod and stand-in class
 * itself from the class path bytes after Mixin's transformer has had them, and leaves the JDK,
 * the libraries and the launcher's own classes to its parent.
 */
package net.fabricmc.loader.impl.launch.knot;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/** The class loader the game runs in. */
final class KnotClassLoader extends ClassLoader {

    /** Packages loaded by the parent, untransformed. */
    private static final String[] PARENT_FIRST = {
        "java.", "javax.", "jdk.", "sun.", "org.spongepowered.", "org.objectweb.asm.", "com.google.",
        "org.slf4j.", "org.joml.", "org.lwjgl.", "io.netty.", "org.junit.", "org.apache.",
        "net.fabricmc.loader.impl.",
    };

    /** Mixin's transformer; set once Mixin is in its default phase. */
    volatile IMixinTransformer transformer;

    KnotClassLoader(final ClassLoader parent) {
        super("knot", parent);
    }

    /** {@inheritDoc} Parent-first packages go to the parent; the rest are defined here. */
    @Override
    protected Class<?> loadClass(final String name, final boolean resolve) throws ClassNotFoundException {
        for (final String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) {
                return super.loadClass(name, resolve);
            }
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                loaded = findClass(name);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    /** {@inheritDoc} From the class path, through Mixin's transformer. */
    @Override
    protected Class<?> findClass(final String name) throws ClassNotFoundException {
        final IMixinTransformer mixin = transformer;
        if (mixin == null) {
            throw new IllegalStateException("Knot: " + name + " was asked for before Mixin was set up");
        }
        final byte[] bytes;
        try {
            // Null bytes let Mixin generate a class it made up; it refuses mixin classes outright.
            bytes = mixin.transformClassBytes(name, name, classBytes(getParent(), name));
        } catch (final IOException fault) {
            throw new ClassNotFoundException(name, fault);
        }
        if (bytes == null) {
            throw new ClassNotFoundException(name);
        }
        final int dot = name.lastIndexOf('.');
        if (dot > 0 && getDefinedPackage(name.substring(0, dot)) == null) {
            definePackage(name.substring(0, dot), null, null, null, null, null, null, null);
        }
        return defineClass(name, bytes, 0, bytes.length);
    }

    /**
     * Reads a class file from the class path.
     *
     * @return the bytes, or null when there is no such class file
     */
    static byte[] classBytes(final ClassLoader from, final String name) throws IOException {
        try (InputStream in = from.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }
}
