/*
 * Stand-in for RimuLib's skill keys. start makes one key mapping per skill of every skill set
 * (named by the set, in one category per set; the first skill defaults to B, the second to V, the
 * rest unbound) and files them in KEYS and SKILLS. Each client tick a click on a filed mapping
 * selects its skill while the player holds the set. rebind binds another key and saves options.
 */
package cyou.rimuru.rimulib.client.magic;

import com.mojang.blaze3d.platform.InputConstants;

import cyou.rimuru.rimulib.skill.Skill;
import cyou.rimuru.rimulib.skill.SkillHolder;
import cyou.rimuru.rimulib.skill.SkillSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

/** The key mappings of the skills. */
public final class SkillKeys {
    private static final int[] DEFAULTS = {66, 86};
    private static final Map<Skill, KeyMapping> KEYS = new LinkedHashMap<>();
    private static final Map<KeyMapping, Skill> SKILLS = new LinkedHashMap<>();

    private SkillKeys() {
    }

    /** RimuLib's client start: makes and files a mapping for every skill of every set. */
    public static void start() {
        for (final SkillSet set : SkillSet.all()) {
            final KeyMapping.Category category = new KeyMapping.Category(set.id);
            for (int i = 0; i < set.skills.size(); i++) {
                final Skill skill = set.skills.get(i);
                final int code = i < DEFAULTS.length ? DEFAULTS[i] : -1;
                final KeyMapping mapping = new KeyMapping(set.keyName(skill), InputConstants.Type.KEYBOARD,
                        code, category);
                KEYS.put(skill, mapping);
                SKILLS.put(mapping, skill);
            }
        }
    }

    /**
     * @param skill a skill
     * @return its mapping, or null when it has none
     */
    public static KeyMapping of(final Skill skill) {
        return KEYS.get(skill);
    }

    /**
     * Binds another key to a skill's mapping and saves the options.
     *
     * @param skill the skill
     * @param key   the key
     */
    public static void rebind(final Skill skill, final InputConstants.Key key) {
        final KeyMapping mapping = KEYS.get(skill);
        if (mapping == null) {
            return;
        }
        mapping.setKey(key);
        Minecraft.getInstance().options.save();
    }

    /** One client tick: each click on a skill's mapping selects the skill, if its set is held. */
    public static void tick() {
        final Minecraft minecraft = Minecraft.getInstance();
        for (final KeyMapping mapping : new ArrayList<>(SKILLS.keySet())) {
            while (mapping.consumeClick()) {
                final Skill skill = SKILLS.get(mapping);
                final SkillSet set = SkillSet.of(skill);
                if (minecraft.player != null && set != null && SkillHolder.holds(minecraft.player, set)) {
                    ClientSkills.select(skill);
                }
            }
        }
    }
}
