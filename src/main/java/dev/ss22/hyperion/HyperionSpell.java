/*
 * Runs Hyperion strikes on the server. The constructor decides whether a cast collapses into a
 * hole, builds its HyperionStrike and clears the area around the target. start adds the cast to a
 * shared list and sends the effect payload to nearby clients, and tickAll advances every listed
 * cast once per server tick. Each cast keeps a fractional clock that grows by its tuning speed, so
 * one server tick can run several strike ticks or none. A cast leaves the list when it finishes,
 * when it throws, or on clear; only in the first two cases is it released and its strike ended.
 */
package dev.ss22.hyperion;

import cyou.rimuru.rimulib.net.RimuNet;

import dev.ss22.hyperion.net.HyperionFxPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * One running Hyperion cast: the strike and the clock that ticks it.
 *
 * <p>A hard cap on the cast's length stops one that never finishes on its own.</p>
 */
public final class HyperionSpell {

    /** The impact tick, in the shared {@link HyperionTiming} clock. */
    public static final int DESCENT = HyperionTiming.IMPACT_TICK;

    /** Stops a running cast if it never finishes on its own. */
    private static final int HARD_CAP = 800;

    /** How far from the target other players are sent the effect; the caster always gets it. */
    private static final double FX_RANGE = 512.0;
    /**
     * All casts in progress, in start order; running scans it from the front and tickAll removes
     * finished ones.
     */
    private static final List<HyperionSpell> ACTIVE = new ArrayList<>();

    private final ServerLevel level;
    private final UUID casterId;
    private final Vec3 target;
    private final long seed;
    private final int ground;
    private final float radius;
    private final CastTuning tuning;
    private final HyperionStrike strike;
    private final boolean collapse;
    /** The star's index for clients; {@link HyperionStars#CUSTOM} for a custom star, {@code -1} without a star. */
    private final int starIndex;
    /** The star the cast was read from; may be {@code null}. */
    private final HyperionStars.Star star;
    private ServerPlayer caster;
    /** Whether clearing the area carried the caster away, so they must be settled when the cast ends. */
    private final boolean carried;
    private final double refuge;
    /**
     * The next strike tick to run, starting at 0.
     */
    private int age;
    /**
     * How far the cast's own time has advanced, in strike ticks; its whole part bounds which ages
     * may run this server tick.
     */
    private double clock;

    HyperionSpell(final ServerPlayer caster, final Vec3 target, final long seed,
                  final int ground, final float radius, final CastTuning tuning,
                  final HyperionStars.Star star) {
        this.level = caster.level();
        this.casterId = caster.getUUID();
        this.caster = caster;
        this.target = target;
        this.seed = seed;
        this.ground = ground;
        this.radius = radius;
        this.tuning = tuning;
        this.star = star;
        // Custom stars share one index; built-ins use their place in ALL.
        this.starIndex = star == null ? -1 : star.custom() ? HyperionStars.CUSTOM : HyperionStars.ALL.indexOf(star);
        // A custom star collapses by its own percent chance; otherwise it takes an
        // O-class radius and the command's odds.
        this.collapse = star != null && star.custom()
                ? caster.getRandom().nextFloat() * 100.0f < star.hole()
                : radius >= HyperionBlocks.O_CLASS_RADIUS && caster.getRandom().nextFloat() < HyperionCommand.collapse();
        this.strike = new HyperionStrike(this.level, target, ground, radius, tuning);
        if (star != null) {
            this.strike.clazz(star.clazz());
        }
        if (this.collapse) {
            this.strike.holeOnly();
            // A hole reaches half again as far as the strike's radius.
            final float farthest = radius * 1.5f;
            // Both the refuge and the reach come from the larger distance, e.g. radius 20 gives
            // 30; carried records whether clearOut moved the caster, which release depends on when
            // the cast ends.
            this.refuge = HyperionStrike.refuge(farthest);
            this.carried = StarBridge.clearOut(this.level, caster, this.target,
                    HyperionStrike.reach(farthest), this.refuge);
        } else {
            this.refuge = HyperionStrike.refuge(radius);
            this.carried = StarBridge.clearOut(this.level, caster, this.target,
                    HyperionStrike.reach(radius), this.refuge);
        }
        StarBridge.ward(caster);
    }

    /** Puts a fresh cast on the ticker and tells the clients who need to see it. */
    static void start(final HyperionSpell spell) {
        ACTIVE.add(spell);
        // The radius travels as a rounded count of hundredths, e.g. 4.37 becomes 437; the star
        // fields are -1 or an empty name when the cast has no star.
        final HyperionFxPayload payload = new HyperionFxPayload(StarBridge.skillIndex(), spell.target,
                spell.seed, spell.ground, Math.round(spell.radius * 100.0f), spell.tuning.power(),
                spell.tuning.speed(), spell.collapse,
                spell.starIndex, spell.star == null ? "" : spell.star.name(),
                spell.star == null ? -1 : spell.star.clazz(),
                spell.star == null ? -1 : spell.star.nebula(),
                spell.star == null ? -1 : spell.star.hole());
        for (final ServerPlayer other : spell.level.players()) {
            // Squared distances avoid a square root: 512 blocks becomes 262144; the caster is sent
            // the effect even from farther off.
            if (other.getUUID().equals(spell.casterId)
                    || other.distanceToSqr(spell.target) <= FX_RANGE * FX_RANGE) {
                if (RimuNet.canSend(other, HyperionFxPayload.TYPE)) {
                    RimuNet.send(other, payload);
                }
            }
        }
    }

    /** True when that player still has a strike under way. */
    static boolean running(final UUID player) {
        for (final HyperionSpell spell : ACTIVE) {
            if (spell.casterId.equals(player)) {
                return true;
            }
        }
        return false;
    }

    /** Advances every cast and forgets the ones that are done. Runs once per server tick. */
    static void tickAll() {
        // Loops over a snapshot so that finished casts can be removed from ACTIVE during the loop.
        for (final HyperionSpell spell : List.copyOf(ACTIVE)) {
            boolean finished;
            try {
                finished = spell.tick();
            } catch (final RuntimeException problem) {
                HyperionMod.LOG.error("SS-22 Hyperion strike failed and was stopped", problem);
                // A throwing cast counts as finished so that it is dropped instead of failing
                // again every tick.
                finished = true;
            }
            if (finished) {
                // Removed before release and end run, so a failure in either still leaves the cast
                // off the list.
                ACTIVE.remove(spell);
                try {
                    spell.release();
                    if (spell.strike != null) {
                        spell.strike.end();
                    }
                } catch (final RuntimeException problem) {
                    HyperionMod.LOG.error("SS-22 Hyperion strike failed while ending", problem);
                }
            }
        }
    }

    /** Forgets every cast without ending it. */
    static void clear() {
        // Casts dropped here are neither released nor ended.
        ACTIVE.clear();
    }

    /** Settles a caster who was carried off, once the cast is over. */
    private void release() {
        if (!this.carried) {
            return;
        }
        // Searches only the cast's own level, so a caster who has left it or logged off is not
        // settled.
        for (final ServerPlayer player : this.level.players()) {
            if (player.getUUID().equals(this.casterId)) {
                if (player.isAlive()) {
                    // The same reach the cast cleared: half again as far for a hole.
                    final double farthest = this.collapse
                            ? this.radius * 1.5
                            : this.radius;
                    StarBridge.settle(player, this.target, farthest);
                }
                return;
            }
        }
    }

    /** Advances one tick; true when the cast is over and should be forgotten. */
    private boolean tick() {
        if (this.collapse) {
            // A collapse keeps the caster it started with.
            final int due = (int) Math.floor(this.clock);
            while (this.age <= due && !this.finished()) {
                this.strike.tick(this.age, this.caster);
                this.age++;
            }
            this.clock += this.tuning.speed();
            return this.finished();
        }
        // The caster may have logged off; the strike goes on regardless, with no caster.
        this.caster = null;
        for (final ServerPlayer player : this.level.players()) {
            if (player.getUUID().equals(this.casterId)) {
                this.caster = player;
                break;
            }
        }
        // Runs every strike tick up to the clock's whole part; at speed 0.5 ages 0, 1, 2 run on
        // server ticks 1, 3, 5, and at speed 2 age 0 runs first, then ages 1 and 2, then 3 and 4.
        final int due = (int) Math.floor(this.clock);
        while (this.age <= due && !this.finished()) {
            this.strike.tick(this.age, this.caster);
            this.age++;
        }
        this.clock += this.tuning.speed();
        return this.finished();
    }

    private boolean finished() {
        if (this.collapse) {
            // A collapse ignores strike.done and the cap, and ends once the tick after IMPACT_TICK
            // plus HOLE_TAIL_TICK has been passed.
            return this.age > HyperionTiming.IMPACT_TICK + HyperionTiming.HOLE_TAIL_TICK;
        }
        // Otherwise the strike decides, and HARD_CAP ends the cast after strike tick 800 whatever
        // done reports.
        return this.strike.done(this.age) || this.age > HARD_CAP;
    }
}
