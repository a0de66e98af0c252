/*
 * Stand-in for RimuLib's per-skill tuning. The stand-in has no tuning screen, so every skill keeps
 * the neutral tuning: power 1 and speed 1.
 */
package cyou.rimuru.rimulib.client.magic;

import cyou.rimuru.rimulib.skill.Skill;

/** The player's tuning of each skill. */
public final class SkillTuning {
    private static final float NEUTRAL = 1f;

    private SkillTuning() {
    }

    /**
     * @param skill the skill
     * @return its power, 1 when untuned
     */
    public static float power(final Skill skill) {
        return NEUTRAL;
    }

    /**
     * @param skill the skill
     * @return its cast time scale, 1 when untuned
     */
    public static float speed(final Skill skill) {
        return NEUTRAL;
    }
}
