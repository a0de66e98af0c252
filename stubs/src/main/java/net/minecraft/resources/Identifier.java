/*
 * Stand-in for the game's namespaced identifier ("namespace:path"). It is a plain value: two
 * identifiers with the same namespace and path are equal.
 */
package net.minecraft.resources;

import java.util.Objects;

/** A namespaced id such as {@code minecraft:overworld}. */
public final class Identifier {

    private final String namespace;
    private final String path;

    private Identifier(final String namespace, final String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /**
     * Builds an id from its two parts.
     *
     * @param namespace the namespace, such as "minecraft"
     * @param path      the path inside the namespace
     * @return the id
     */
    public static Identifier fromNamespaceAndPath(final String namespace, final String path) {
        if (!valid(namespace, "[a-z0-9_.-]+") || !valid(path, "[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Bad id: " + namespace + ":" + path);
        }
        return new Identifier(namespace, path);
    }

    /**
     * Parses "namespace:path" (namespace "minecraft" when no colon).
     *
     * @param text the text
     * @return the id, or null when the text is not a valid id
     */
    public static Identifier tryParse(final String text) {
        if (text == null) {
            return null;
        }
        final int colon = text.indexOf(':');
        final String ns = colon < 0 ? "minecraft" : text.substring(0, colon);
        final String path = colon < 0 ? text : text.substring(colon + 1);
        return valid(ns, "[a-z0-9_.-]+") && valid(path, "[a-z0-9_./-]+") ? new Identifier(ns, path) : null;
    }

    private static boolean valid(final String part, final String pattern) {
        return part != null && part.matches(pattern);
    }

    /** @return the namespace */
    public String getNamespace() {
        return namespace;
    }

    /** @return the path */
    public String getPath() {
        return path;
    }

    /** @return "namespace:path" */
    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    /** Value equality on namespace and path. */
    @Override
    public boolean equals(final Object other) {
        return other instanceof Identifier id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    /** Hash of namespace and path. */
    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }
}
