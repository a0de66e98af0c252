/*
 * Creates a key mapping for HyperionSkill and registers it with SkillKeys so the Hyperion skill
 * gets its own binding. attach first takes a category from another skill in Hyperion's set that
 * already has a mapping, then builds the mapping. It writes the mapping into the private static
 * KEYS and SKILLS maps by reflection, so lookups work both from skill to mapping and from mapping
 * to skill. If there is no set or no category, nothing is built or written. key() is separate: it
 * resolves a keystroke by name and falls back to the raw code KEY.
 */
package dev.ss22.hyperion.client;

import com.mojang.blaze3d.platform.InputConstants;

import cyou.rimuru.rimulib.client.magic.SkillKeys;
import cyou.rimuru.rimulib.skill.Skill;
import cyou.rimuru.rimulib.skill.SkillSet;

import dev.ss22.hyperion.HyperionMod;
import dev.ss22.hyperion.HyperionSkill;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;

/**
 * Gives SS-22 Hyperion a Stellar Remote binding by building a key mapping for it and filing it
 * into the tables {@link SkillKeys} keeps for the other skills.
 */
final class RemoteKey {
    /** Default key code for the Hyperion mapping: M, as a GLFW key code. */
    private static final int KEY = 77;

    /** Translation key looked up first for the keystroke. */
    private static final String KEY_NAME = "key.keyboard.m";

    private RemoteKey() {}

    /**
     * The keystroke looked up by {@link #KEY_NAME}, falling back to the keyboard key {@link #KEY}
     * when the lookup fails.
     */
    static InputConstants.Key key() {
        try {
            InputConstants.Key mapped = InputConstants.getKey(KEY_NAME);
            if (mapped != null) return mapped;
        } catch (RuntimeException ignored) {
            // Fall through to the fixed keystroke below.
        }
        // Reached when the lookup returns null or throws a RuntimeException.
        return InputConstants.Type.KEYBOARD.getOrCreate(KEY);
    }

    /**
     * Builds a mapping for the Hyperion skill and files it into the tables the skill key screen
     * reads from.
     *
     * @return the mapping, or {@code null} when the skill has no set or no skill of the set has a
     *     mapping to take a category from
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static KeyMapping attach() {
        SkillSet set = SkillSet.of(HyperionSkill.INSTANCE);
        if (set == null) return null;

        /* The category of the first skill in the set that already has a mapping, so Hyperion's
           binding joins the same group. */
        KeyMapping.Category category = null;
        // The double cast through a raw List lets set.skills be iterated as Skills; any element
        // that is not a Skill fails with a ClassCastException at the loop's implicit cast.
        for (Skill skill : (List<Skill>) (List) set.skills) {
            KeyMapping filed = SkillKeys.of(skill);
            if (filed != null) {
                category = filed.getCategory();
                break;
            }
        }
        // Without a category, no mapping is created and neither SkillKeys map is changed.
        if (category == null) return null;

        KeyMapping mapping = new KeyMapping(
                set.keyName(HyperionSkill.INSTANCE), InputConstants.Type.KEYBOARD, KEY, category);
        file(mapping);
        return mapping;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void file(KeyMapping mapping) {
        try {
            // Both fields are static, hence get(null); if the second step fails, the KEYS entry
            // written just before it stays in place.
            Map keys = (Map) field("KEYS").get(null);
            keys.put(HyperionSkill.INSTANCE, mapping);
            Map skills = (Map) field("SKILLS").get(null);
            skills.put(mapping, HyperionSkill.INSTANCE);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // A failure here is only logged; attach still returns the mapping.
            HyperionMod.LOG.warn("SS-22 Hyperion built a key but could not file it with the Stellar Remote", e);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = SkillKeys.class.getDeclaredField(name);
        // Needed because both fields are private; a denied access throws a RuntimeException, which
        // file catches.
        field.setAccessible(true);
        return field;
    }
}
