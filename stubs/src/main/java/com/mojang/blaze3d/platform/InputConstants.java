/*
 * Stand-in for the game's input constants: keyboard keys by GLFW code, each with the name the
 * options file and the key list use ("key.keyboard.m", "key.keyboard.enter"). An unbound key has
 * the name "key.keyboard.unknown".
 */
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

/** Keyboard keys by code and by name. */
public final class InputConstants {

    /** The unbound key. */
    public static final Key UNKNOWN = new Key("key.keyboard.unknown");

    private static final Map<Integer, Key> BY_CODE = new HashMap<>();
    private static final Map<String, Key> BY_NAME = new HashMap<>();

    static {
        for (int code = 32; code <= 265; code++) {
            Type.KEYBOARD.getOrCreate(code);
        }
    }

    private InputConstants() {
    }

    /**
     * The key of a name such as "key.keyboard.m".
     *
     * @param name the key's name
     * @return the key, or {@link #UNKNOWN} for a name no key has
     */
    public static Key getKey(final String name) {
        return BY_NAME.getOrDefault(name, UNKNOWN);
    }

    /** The name of a GLFW key code, or null when the stand-in knows none. */
    private static String nameOf(final int code) {
        if (code >= 'A' && code <= 'Z' || code >= '0' && code <= '9' || code == '.' || code == '-') {
            return "key.keyboard." + Character.toLowerCase((char) code);
        }
        return switch (code) {
            case 32 -> "key.keyboard.space";
            case 256 -> "key.keyboard.escape";
            case 257 -> "key.keyboard.enter";
            case 258 -> "key.keyboard.tab";
            case 259 -> "key.keyboard.backspace";
            case 264 -> "key.keyboard.down";
            case 265 -> "key.keyboard.up";
            default -> null;
        };
    }

    /** The kinds of input a key belongs to. */
    public enum Type {
        /** Keyboard keys, by GLFW key code. */
        KEYBOARD;

        /**
         * The keyboard key of a code, made once and shared after that.
         *
         * @param code a GLFW key code
         * @return the key; a code without a name is unbound
         */
        public Key getOrCreate(final int code) {
            final String name = nameOf(code);
            if (name == null) {
                return UNKNOWN;
            }
            return BY_CODE.computeIfAbsent(code, c -> {
                final Key key = new Key(name);
                BY_NAME.put(name, key);
                return key;
            });
        }
    }

    /** One key: its name. */
    public static final class Key {
        private final String name;

        private Key(final String name) {
            this.name = name;
        }

        /** @return the key's name, such as "key.keyboard.m" */
        public String getName() {
            return name;
        }

        /** @return the key's name */
        @Override
        public String toString() {
            return name;
        }
    }
}
