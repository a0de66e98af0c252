/*
 * Stand-in for RimuLib's client skill selection: the selected skill of each skill set, the set's
 * first skill until another is selected.
 */
package cyou.rimuru.rimulib.client.magic;

import cyou.rimuru.rimulib.skill.Skill;
import cyou.rimuru.rimulib.skill.SkillSet;

import java.util.HashMap;
import java.util.Map;

/** The client's selected skills. */
public final class ClientSkills {
    private static final Map<SkillSet, Skill> SELECTED = new HashMap<>();

    private ClientSkills() {
    }

    /**
     * The selected skill of a set.
     *
     * @param set the set
     * @return the selected skill, the set's first skill when none was selected, or null for an
     *     empty set
     */
    public static Skill selected(final SkillSet set) {
        final Skill skill = SELECTED.get(set);
        if (skill != null && set.skills.contains(skill)) {
            return skill;
        }
        return set.skills.isEmpty() ? null : set.skills.get(0);
    }

    /**
     * Selects a skill in its set; a skill in no set is not selected.
     *
     * @param skill the skill
     */
    public static void select(final Skill skill) {
        final SkillSet set = SkillSet.of(skill);
        if (set != null) {
            SELECTED.put(set, skill);
        }
    }
}
