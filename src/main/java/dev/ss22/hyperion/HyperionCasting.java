/*
 * The server half of a use of the skill. A player whose strike is still under way is refused and
 * keeps any hold. A use aimed at a star in the pick cone locks that star (a star already held is
 * not locked again, so a hold cannot be stretched by clicking). Otherwise a ray from the eye along
 * the look finds the ground; the hold, if any, is spent there and the strike takes the star's
 * radius, or the radius the tuned power gives. A use at empty sky does nothing.
 */
package dev.ss22.hyperion;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/** Where a use of the skill goes, and how big a strike without a star is. */
public final class HyperionCasting {

    /** The radius of a power-1 cast: a Sun's worth, as Sol's strike has it. */
    private static final float SUN_RADIUS = 56.0f;

    /** The smallest and largest radius power alone can reach: Proxima's and Betelgeuse's. */
    private static final float MIN_RADIUS = 24.0f;
    private static final float MAX_RADIUS = 560.0f;

    /** How far the eye looks for the ground, in blocks. */
    private static final double RANGE = 512.0;

    /** The eye's height above the feet. */
    private static final double EYE = 1.62;

    private HyperionCasting() {
    }

    /** The strike radius for a tuned power: 56 blocks per unit of power, within 24 to 560. */
    public static float radiusOf(final float power) {
        return Float.isNaN(power) ? SUN_RADIUS : Math.max(MIN_RADIUS, Math.min(MAX_RADIUS, SUN_RADIUS * power));
    }

    /** Runs one use of the skill for the player. */
    static void cast(final ServerPlayer player, final CastTuning tuning) {
        if (HyperionSpell.running(player.getUUID())) {
            HyperionMod.LOG.info("SS-22 Hyperion refused a cast: the caster's strike is still under way.");
            return;
        }
        final ServerLevel level = player.level();
        final long time = level.getGameTime();
        final HyperionStars.Star picked = HyperionStars.pick(player);
        if (picked != null) {
            if (!HyperionStars.held(player, picked, time)) {
                HyperionStars.lock(player, picked, time);
            }
            return;
        }
        final Vec3 target = ground(level, player);
        if (target == null) {
            return;
        }
        final HyperionStars.Star star = HyperionStars.take(player, time);
        final float radius = star != null ? star.radius() : radiusOf(tuning.power());
        // The same place at the same tick gives the same strike.
        final long seed = time * 0x9E3779B97F4A7C15L ^ (long) Math.floor(target.x) * 0x632BE59BD9B4E019L
                ^ (long) Math.floor(target.z);
        HyperionSpell.start(new HyperionSpell(player, target, seed, (int) target.y, radius, tuning, star));
        HyperionMod.LOG.info("SS-22 Hyperion strike cast at {} {} {}, radius {}, star {}.", (int) Math.floor(target.x),
                (int) target.y, (int) Math.floor(target.z), radius, star == null ? "none" : star.name());
    }

    /**
     * The surface the player looks at: the top of the first column the look dips below, in half
     * block steps out to 512 blocks; null when the look meets no ground.
     */
    private static Vec3 ground(final ServerLevel level, final ServerPlayer player) {
        final Vec3 look = player.getLookAngle();
        final Vec3 feet = player.position();
        for (double step = 0.0; step <= RANGE; step += 0.5) {
            final double x = feet.x + look.x * step;
            final double y = feet.y + EYE + look.y * step;
            final double z = feet.z + look.z * step;
            final int column = (int) Math.floor(x);
            final int row = (int) Math.floor(z);
            final int surface = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column, row);
            if (y <= surface) {
                return new Vec3(column + 0.5, surface, row + 0.5);
            }
        }
        return null;
    }
}
