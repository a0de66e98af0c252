/*
 * Stand-in for RimuLib's skill sets. The library defines one, the Stellar Remote
 * (rimulib:stellar_remote), with the skills rimulib:comet and rimulib:nova; other skills may be
 * appended to a set's list.
 */
package cyou.rimuru.rimulib.skill;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.Identifier;

/** A named, ordered group of skills. */
public final class SkillSet {

    private static final List<SkillSet> ALL = new ArrayList<>();

    static {
        final SkillSet remote = new SkillSet(rimulib("stellar_remote"));
        remote.skills.add(new Skill(rimulib("comet")));
        remote.skills.add(new Skill(rimulib("nova")));
    }

    /** The set's id. */
    public final Identifier id;

    /** The set's skills in order; mutable. */
    public final List<Skill> skills = new ArrayList<>();

    private SkillSet(final Identifier id) {
        this.id = id;
        ALL.add(this);
    }

    private static Identifier rimulib(final String path) {
        return Identifier.fromNamespaceAndPath("rimulib", path);
    }

    /**
     * @param skill a skill
     * @return the first set that holds it, or null
     */
    public static SkillSet of(final Skill skill) {
        for (final SkillSet set : ALL) {
            if (set.skills.contains(skill)) {
                return set;
            }
        }
        return null;
    }

    /**
     * @param id a set id
     * @return the set, or null
     */
    public static SkillSet byId(final Identifier id) {
        for (final SkillSet set : ALL) {
            if (set.id.equals(id)) {
                return set;
            }
        }
        return null;
    }

    /** @return every set (read-only) */
    public static List<SkillSet> all() {
        return Collections.unmodifiableList(ALL);
    }

    /**
     * @param skill a skill of this set
     * @return the key mapping name: {@code "key.rimulib.<set path>.<skill path>"}
     */
    public String keyName(final Skill skill) {
        return "key.rimulib." + id.getPath() + "." + skill.id().getPath();
    }
}
