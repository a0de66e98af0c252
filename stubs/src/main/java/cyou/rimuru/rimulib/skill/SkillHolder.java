/*
 * Stand-in for RimuLib's test of whether a player can use a skill set. Here every player carries
 * the Stellar Remote, so every player holds every set.
 */
package cyou.rimuru.rimulib.skill;

import net.minecraft.world.entity.player.Player;

/** Who holds which skill set. */
public final class SkillHolder {

    private SkillHolder() {
    }

    /**
     * @param player a player
     * @param set    a skill set
     * @return true for any player
     */
    public static boolean holds(final Player player, final SkillSet set) {
        return player != null && set != null;
    }
}
