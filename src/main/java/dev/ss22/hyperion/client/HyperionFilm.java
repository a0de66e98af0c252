/*
 * The cutscene of a strike. When a strike payload arrives, play decides whether this client films
 * it: the local player is the caster when the Hyperion skill is the one selected in its set. A
 * filmed strike keeps its place in HyperionFx.ACTIVE and runs its own show; the film only says
 * that the show is being filmed. While the film plays, the sky code rides the camera into space,
 * the sounds turn listener-relative and the HUD and the shake stay silent, all on the filmed
 * strike's clock; at show tick 436 it cuts back to the ground, where it watches the star come
 * down (the descent cues run to tick 620), and it ends at impact (tick 636). A newer strike
 * arriving meanwhile becomes the top strike, so the running film turns foreign and every
 * top-strike overlay stands down until that film ends.
 */
package dev.ss22.hyperion.client;

import cyou.rimuru.rimulib.client.magic.ClientSkills;
import cyou.rimuru.rimulib.skill.SkillSet;

import dev.ss22.hyperion.HyperionMod;
import dev.ss22.hyperion.HyperionSkill;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;

/** Films the strike the local player cast, from the payload to the cut. */
public final class HyperionFilm {

    /** Show tick the film ends at: impact, after the last descent cue (620). */
    private static final float END = 636f;

    /** The strike being filmed, or null: the film's snapshot. */
    private static HyperionFx film;
    /** Set once install has registered the tick hook. */
    private static boolean installed;

    private HyperionFilm() {}

    /** Registers the tick hook that ends a film at its cut or with its strike; idempotent. */
    public static void install() {
        if (installed) return;
        ClientTickEvents.END_CLIENT_TICK.register(minecraft -> tick());
        installed = true;
    }

    /**
     * Hands a new strike to the film. The strike is filmed when the local player has the Hyperion
     * skill selected, the film hooks are in place and no film holds the screen; otherwise the
     * strike plays unfilmed. The strike is already in ACTIVE and is never added again; this never
     * throws.
     */
    static void play(final HyperionFx fx) {
        try {
            if (fx == null || !installed || HyperionGuard.broken("film") || filming()) return;
            if (!caster()) return;
            fx.markFilmed();
            film = fx;
            HyperionMod.LOG.info("SS-22 Hyperion film: rolling for the strike at {} {} {}.",
                    Math.round(fx.target().x), Math.round(fx.target().y), Math.round(fx.target().z));
        } catch (Throwable t) {
            film = null;
            HyperionGuard.fail("film", "the cutscene", t);
        }
    }

    /** Whether the local player is the caster: the Hyperion skill is selected in its set. */
    private static boolean caster() {
        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) return false;
        final SkillSet set = SkillSet.of(HyperionSkill.INSTANCE);
        return set != null && ClientSkills.selected(set) == HyperionSkill.INSTANCE;
    }

    /** Ends the film once its strike is gone or its clock has reached impact. */
    private static void tick() {
        final HyperionFx fx = film;
        if (fx == null) return;
        if (fx.finished() || fx.clock(0f) >= END || HyperionGuard.broken("film")) {
            film = null;
            HyperionMod.LOG.info("SS-22 Hyperion film: over, the star is down.");
        }
    }

    /** The live film's strike, or null when there is none or its time is up. */
    private static HyperionFx live() {
        final HyperionFx fx = film;
        return fx == null || fx.finished() || fx.clock(0f) >= END ? null : fx;
    }

    /** Whether the film of the top strike is running; its clock is HyperionFx.top()'s. */
    public static boolean playing() {
        final HyperionFx fx = live();
        return fx != null && fx == HyperionFx.top();
    }

    /** Whether a film holds the screen that is not the top strike's (a newer strike came in). */
    public static boolean foreign() {
        final HyperionFx fx = live();
        return fx != null && fx != HyperionFx.top();
    }

    /** Whether any film holds the screen, the top strike's or a foreign one. */
    public static boolean filming() {
        return live() != null;
    }

    /** The film's snapshot: the filmed strike while its film holds the screen, else null. */
    public static HyperionFx filmed() {
        return live();
    }

    /** Ends any film; afterwards nothing plays, films or is foreign. */
    public static void clear() {
        if (film != null) HyperionMod.LOG.info("SS-22 Hyperion film: stopped, the world is gone.");
        film = null;
    }
}
