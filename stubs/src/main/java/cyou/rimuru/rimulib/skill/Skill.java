/*
 * Stand-in for RimuLib's skill: an id, a display label and the server-side cast hook that runs
 * when the holder uses the skill. The base skill does nothing when used.
 */
package cyou.rimuru.rimulib.skill;

import java.util.Locale;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/** A skill a skill set offers. */
public class Skill {

    private final Identifier id;

    /**
     * @param id the skill's id
     */
    public Skill(final Identifier id) {
        this.id = id;
    }

    /** @return the skill's id */
    public Identifier id() {
        return id;
    }

    /** @return the display name: the id's path, capitalised, underscores as spaces */
    public String label() {
        final String path = id.getPath().replace('_', ' ');
        return path.isEmpty() ? path : path.substring(0, 1).toUpperCase(Locale.ROOT) + path.substring(1);
    }

    /**
     * The server cast hook: runs when the player uses this skill. Does nothing here.
     *
     * @param player the player
     * @param power  the client's power tuning
     * @param speed  the client's speed tuning
     */
    public void use(final ServerPlayer player, final float power, final float speed) {
    }

    /** @return the id as text */
    @Override
    public String toString() {
        return id.toString();
    }
}
