/*
 * Stand-in for the game's key binding: a named mapping to a keyboard key in a category. It takes
 * the key the options file saved for its name, else its default. A press of its key counts a
 * click that consumeClick drains one at a time, and the key reads as down until it is released.
 */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** A key binding. */
public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private static final String KEYBOARD = "key.keyboard.";

    private final String name;
    private final Category category;
    private InputConstants.Key key;
    private boolean down;
    private int clickCount;

    /**
     * A mapping, filed by name (a later mapping of the same name replaces the earlier one).
     *
     * @param name     the mapping's name (a translation key)
     * @param type     the kind of input
     * @param code     the default key code, -1 for unbound
     * @param category the group it is listed in
     */
    public KeyMapping(final String name, final InputConstants.Type type, final int code,
            final Category category) {
        this.name = name;
        this.category = category;
        final Minecraft minecraft = Minecraft.getInstance();
        final InputConstants.Key saved = minecraft == null ? null : minecraft.options.savedKey(name);
        this.key = saved != null ? saved : type.getOrCreate(code);
        ALL.put(name, this);
    }

    /** @return every mapping, in the order they were made */
    public static Collection<KeyMapping> all() {
        return ALL.values();
    }

    /**
     * Presses or releases a key for every mapping bound to it; a press counts one click.
     *
     * @param key  the key
     * @param down true for a press, false for a release
     */
    public static void set(final InputConstants.Key key, final boolean down) {
        for (final KeyMapping mapping : ALL.values()) {
            if (mapping.key == key) {
                mapping.down = down;
                if (down) {
                    mapping.clickCount++;
                }
            }
        }
    }

    /** @return true while the key is held */
    public boolean isDown() {
        return down;
    }

    /** @return true, taking one click, when a click is waiting */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /**
     * @return the key as the key list shows it: the upper-case character of a letter or digit
     *     key ("M"), else the key's name
     */
    public Component getTranslatedKeyMessage() {
        final String keyName = key.getName();
        final String rest = keyName.substring(Math.min(keyName.length(), KEYBOARD.length()));
        final boolean single = keyName.startsWith(KEYBOARD) && rest.length() == 1
                && Character.isLetterOrDigit(rest.charAt(0));
        return Component.literal(single ? rest.toUpperCase(Locale.ROOT) : keyName);
    }

    /** @return the group this mapping is listed in */
    public Category getCategory() {
        return category;
    }

    /** @return the mapping's name */
    public String getName() {
        return name;
    }

    /** @return the bound key */
    public InputConstants.Key getKey() {
        return key;
    }

    /**
     * Binds another key.
     *
     * @param key the new key
     */
    public void setKey(final InputConstants.Key key) {
        this.key = key;
        this.down = false;
    }

    /**
     * A group of key mappings in the key list.
     *
     * @param id the group's id
     */
    public record Category(Identifier id) {
    }
}
