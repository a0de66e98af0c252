/*
 * The Hyperion skill as RimuLib knows it: one instance, joined into the Stellar Remote's set by
 * StarBridge. Its label carries a badge the client supplies (the radius the next cast would have,
 * in its spectral ink), and the library's server cast hook hands each use to HyperionCasting with
 * the player's tuning. It links nothing of the Remote, so it loads without it.
 */
package dev.ss22.hyperion;

import cyou.rimuru.rimulib.skill.Skill;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

/** The Hyperion skill. */
public final class HyperionSkill extends Skill {

    /** The one instance, shared by the server hook, the bridge and the client. */
    public static final HyperionSkill INSTANCE = new HyperionSkill();

    /** The label's suffix; null until the client sets one. */
    private static volatile Supplier<String> badge;

    private HyperionSkill() {
        super(HyperionMod.id("hyperion"));
    }

    /** Sets the suffix the label ends with. */
    public static void badge(final Supplier<String> badge) {
        HyperionSkill.badge = badge;
    }

    /** The library's label with the badge after it; without the badge when it cannot be read. */
    @Override
    public String label() {
        final Supplier<String> suffix = badge;
        if (suffix == null) {
            return super.label();
        }
        try {
            final String text = suffix.get();
            return text == null ? super.label() : super.label() + text;
        } catch (final RuntimeException | LinkageError problem) {
            return super.label();
        }
    }

    /** The server cast hook: locks a star or casts the strike with the player's tuning. */
    @Override
    public void use(final ServerPlayer player, final float power, final float speed) {
        HyperionCasting.cast(player, new CastTuning(power, speed));
    }
}
