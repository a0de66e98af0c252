/*
 * The bridge to the Stellar Remote and the strike's care for players. install joins the Hyperion
 * skill into the Remote's skill set (the only member that touches the Remote; an absent set counts
 * as an absent Remote), and watch joins it again on the client if the set is rebuilt without it.
 * clearOut carries players off the ground a strike will hit, ward shields the caster while the
 * cast runs and unward lifts that, and settle brings a carried caster back to the edge.
 */
package dev.ss22.hyperion;

import cyou.rimuru.rimulib.skill.SkillSet;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/** Joins the skill to the Stellar Remote and moves players out of a strike's way. */
public final class StarBridge {

    /** The Remote's skill set. */
    private static final Identifier REMOTE = Identifier.fromNamespaceAndPath("rimulib", "stellar_remote");

    /** Why joining failed, when it failed for a reason other than an absent Remote; else null. */
    static String problem;

    private static boolean installed;

    /** Players this bridge made invulnerable, so only those are made vulnerable again. */
    private static final Set<UUID> WARDED = new HashSet<>();

    private StarBridge() {
    }

    /** Joins the skill into the Remote's set; fails as a missing class when the set is absent. */
    static void install() throws ClassNotFoundException {
        final SkillSet remote = SkillSet.byId(REMOTE);
        if (remote == null) {
            throw new ClassNotFoundException("Stellar Remote skill set " + REMOTE);
        }
        join(remote);
        installed = true;
    }

    private static void join(final SkillSet remote) {
        if (!remote.skills.contains(HyperionSkill.INSTANCE)) {
            remote.skills.add(HyperionSkill.INSTANCE);
        }
    }

    /** Whether the skill has joined the Remote. */
    public static boolean installed() {
        return installed;
    }

    /** The skill's place in its set, or -1 outside any set. */
    public static int skillIndex() {
        final SkillSet set = SkillSet.of(HyperionSkill.INSTANCE);
        return set == null ? -1 : set.skills.indexOf(HyperionSkill.INSTANCE);
    }

    /** Runs every client tick: joins the skill again if the Remote's set was rebuilt without it. */
    public static void watch() {
        if (!installed) {
            return;
        }
        final SkillSet remote = SkillSet.byId(REMOTE);
        if (remote != null && !remote.skills.contains(HyperionSkill.INSTANCE)) {
            join(remote);
            HyperionMod.LOG.info("SS-22 Hyperion joined the rebuilt Stellar Remote again.");
        }
    }

    /**
     * Carries every living, unshielded player within reach of the target (measured across the
     * ground) out to the refuge distance, along their bearing from it. True when the caster was
     * among them.
     */
    static boolean clearOut(final ServerLevel level, final ServerPlayer caster, final Vec3 target,
                            final double reach, final double refuge) {
        boolean carried = false;
        for (final ServerPlayer player : List.copyOf(level.players())) {
            final Vec3 at = player.position();
            final double distance = Math.hypot(at.x - target.x, at.z - target.z);
            if (!player.isAlive() || player.isInvulnerable() || distance >= reach) {
                continue;
            }
            place(level, player, target, refuge);
            carried |= caster != null && player.getUUID().equals(caster.getUUID());
        }
        return carried;
    }

    /** Shields the caster for the cast, unless something else already did. */
    static void ward(final ServerPlayer caster) {
        if (!caster.isInvulnerable()) {
            caster.setInvulnerable(true);
            WARDED.add(caster.getUUID());
        }
    }

    /** Lifts the shield ward gave, and only that one. */
    static void unward(final ServerPlayer caster) {
        if (WARDED.remove(caster.getUUID())) {
            caster.setInvulnerable(false);
        }
    }

    /** Brings a carried caster back towards the target, to no farther than the given distance. */
    static void settle(final ServerPlayer player, final Vec3 target, final double farthest) {
        final Vec3 at = player.position();
        if (Math.hypot(at.x - target.x, at.z - target.z) > farthest) {
            place(player.level(), player, target, farthest);
        }
    }

    /** Moves a player onto the surface at the given distance from the target, keeping their bearing. */
    private static void place(final ServerLevel level, final ServerPlayer player, final Vec3 target,
                              final double distance) {
        final Vec3 at = player.position();
        final double away = Math.hypot(at.x - target.x, at.z - target.z);
        // A player right on the target is sent east.
        final double east = away < 1.0e-6 ? 1.0 : (at.x - target.x) / away;
        final double south = away < 1.0e-6 ? 0.0 : (at.z - target.z) / away;
        final double x = target.x + east * distance;
        final double z = target.z + south * distance;
        final int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(x), (int) Math.floor(z));
        player.teleportTo(x, y, z);
    }
}
