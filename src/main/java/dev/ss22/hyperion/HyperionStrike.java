/*
 * What one strike does to the world, one strike tick per age. Before impact nothing happens. At
 * impact the blast front stands at the strike's radius, grows to 1.35 radii over 26 ticks and
 * creeps on until tick 42, as the client's readout shows it; players it reaches who are not
 * shielded are carried out to the refuge. Behind the front the ground is worked ring by ring from
 * the centre: a bowl crater lined with star glass, deeper for hotter stars, then ash scattered
 * more thinly towards the edge of the front. A collapse leaves a shaft down to the world's floor
 * instead. Each strike tick spends a fixed budget of work, so even the largest strike stays
 * cheap per tick; the work goes on after the front until the ground is done. Scatter and rim
 * jitter come from a seed taken from the target, so the same strike always leaves the same ground.
 */
package dev.ss22.hyperion;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/** One strike's effect on the world. */
final class HyperionStrike {

    /** Ticks after impact over which the front grows to 1.35 radii. */
    private static final int FRONT_GROW = 26;

    /** The tick after impact at which the front stops. */
    private static final int FRONT_END = 42;

    /** Work per strike tick: one unit per column looked at, CHANGE units per block changed. */
    private static final int BUDGET = 1 << 16;
    private static final int CHANGE = 16;

    /** Block update flags: notify neighbours and clients. */
    private static final int FLAGS = 3;

    private static final Heightmap.Types SURFACE = Heightmap.Types.MOTION_BLOCKING_NO_LEAVES;

    private final ServerLevel level;
    private final Vec3 target;
    private final int centreX;
    private final int centreZ;
    private final float radius;
    private final long seed;
    /** The depth factor from the star's class; 1 without a star. */
    private float heat = 1.0f;
    private boolean hole;
    /** The last caster seen, whose shield end lifts. */
    private ServerPlayer caster;
    /** The ring being worked, its columns packed as (dx, dz), and the next column in it. */
    private int ring;
    private int[] cells = new int[0];
    private int cell;
    private int changed;
    private boolean finished;

    /**
     * A strike at the target. The ground follows each column's own surface; the aimed height
     * only feeds the seed. The tuning's pace is HyperionSpell's to keep.
     */
    HyperionStrike(final ServerLevel level, final Vec3 target, final int ground, final float radius,
                   final CastTuning tuning) {
        this.level = level;
        this.target = target;
        this.centreX = (int) Math.floor(target.x);
        this.centreZ = (int) Math.floor(target.z);
        this.radius = Math.max(1.0f, radius);
        this.seed = mix(this.centreX * 0x9E3779B97F4A7C15L ^ this.centreZ * 0xC2B2AE3D27D4EB4FL ^ ground);
    }

    /** Shapes the crater by the star's class: from 0.6 deep for M to 1.4 for O. */
    void clazz(final int spectralClass) {
        this.heat = 0.6f + 0.2f * Math.max(0, Math.min(4, spectralClass));
    }

    /** Makes the strike a collapse: a shaft to the world's floor instead of a crater. */
    void holeOnly() {
        this.hole = true;
    }

    /** How far players are carried off from a strike of this size: past the whole front. */
    static double reach(final float distance) {
        return distance * 1.35 + 12.0;
    }

    /** Where carried players are set down: well beyond the reach. */
    static double refuge(final float distance) {
        return distance * 1.35 + 40.0;
    }

    /** The front's radius at this many ticks after impact. */
    private double front(final int post) {
        final int t = Math.min(post, FRONT_END);
        return this.radius + this.radius * 0.35 * Math.pow(Math.min(1.0, t / (double) FRONT_GROW), 0.6)
                + Math.max(0, t - FRONT_GROW) * 0.6;
    }

    /** Runs one strike tick; caster is null while the caster is away. */
    void tick(final int age, final ServerPlayer caster) {
        if (caster != null) {
            this.caster = caster;
        }
        final int post = age - HyperionTiming.IMPACT_TICK;
        if (post < 0) {
            return;
        }
        final double front = this.front(post);
        if (post <= FRONT_END) {
            StarBridge.clearOut(this.level, caster, this.target, front,
                    refuge(this.hole ? this.radius * 1.5f : this.radius));
        }
        this.work(front);
    }

    /** True once the ground is done and the front has stopped. */
    boolean done(final int age) {
        return this.finished && age > HyperionTiming.IMPACT_TICK + FRONT_END;
    }

    /** Runs once when the cast is over: lifts the caster's shield and reports the work. */
    void end() {
        if (this.caster != null) {
            StarBridge.unward(this.caster);
        }
        HyperionMod.LOG.info("SS-22 Hyperion strike at {} {} ended: {} blocks changed{}.", this.centreX, this.centreZ,
                this.changed, this.finished ? "" : ", the rest left undone");
    }

    /** Works rings outward from the centre, no farther than the front, within one tick's budget. */
    private void work(final double front) {
        final double crater = this.crater();
        final double extent = this.hole ? crater : this.front(FRONT_END);
        int spent = 0;
        while (!this.finished && spent < BUDGET) {
            if (this.cell >= this.cells.length) {
                if (this.ring > extent) {
                    this.finished = true;
                } else if (this.ring > front) {
                    return;
                } else {
                    this.cells = ring(this.ring++);
                    this.cell = 0;
                }
                continue;
            }
            final int packed = this.cells[this.cell++];
            final int dx = (packed >>> 16) - 0x8000;
            final int dz = (packed & 0xFFFF) - 0x8000;
            final int blocks = this.column(this.centreX + dx, this.centreZ + dz, Math.sqrt(dx * dx + dz * dz),
                    crater, extent);
            this.changed += blocks;
            spent += 1 + blocks * CHANGE;
        }
    }

    /** The crater's radius, or the shaft's for a collapse. */
    private double crater() {
        return this.hole ? this.radius * 0.06 + 2.0 : this.radius * 0.22 + 6.0;
    }

    /** Works one column at the given distance from the centre; gives the blocks changed. */
    private int column(final int x, final int z, final double distance, final double crater, final double extent) {
        final int bottom = this.level.getMinY() + 1;
        if (this.hole) {
            return this.clear(x, z, this.level.getHeight(SURFACE, x, z) - 1, bottom);
        }
        final double noise = this.noise(x, z);
        if (distance <= crater) {
            final double deepest = Math.min(12.0, 2.0 + crater / 8.0) * this.heat;
            final double fall = distance / crater;
            final int depth = (int) (deepest * (1.0 - fall * fall) + noise);
            if (depth > 0) {
                final int top = this.level.getHeight(SURFACE, x, z);
                final int floor = Math.max(bottom, top - 1 - depth);
                return this.clear(x, z, top - 1, floor + 1)
                        + this.put(new BlockPos(x, floor, z), HyperionBlocks.STAR_GLASS.defaultBlockState());
            }
        }
        // Ash lies thickest at the rim and thins out to nothing at the front's farthest reach; the
        // chance is drawn before the ground is looked up, so the many bare columns stay cheap.
        final double thin = 1.0 - (distance - crater) / (extent - crater);
        if (noise >= 0.6 * thin * thin) {
            return 0;
        }
        final BlockPos ground = new BlockPos(x, this.level.getHeight(SURFACE, x, z) - 1, z);
        if (ground.getY() < bottom || this.level.getBlockState(ground).isAir()) {
            return 0;
        }
        return this.put(ground, HyperionBlocks.STAR_ASH.defaultBlockState());
    }

    /** Turns every solid block from y high down to y low to air; gives the blocks changed. */
    private int clear(final int x, final int z, final int high, final int low) {
        int count = 0;
        for (int y = high; y >= low; y--) {
            final BlockPos pos = new BlockPos(x, y, z);
            if (!this.level.getBlockState(pos).isAir()) {
                count += this.put(pos, Blocks.AIR.defaultBlockState());
            }
        }
        return count;
    }

    private int put(final BlockPos pos, final BlockState state) {
        return this.level.setBlock(pos, state, FLAGS) ? 1 : 0;
    }

    /** The columns whose distance from the centre lies in [r, r + 1), packed as (dx, dz). */
    private static int[] ring(final int r) {
        int[] out = new int[8 * r + 16];
        int count = 0;
        for (int dx = -r; dx <= r; dx++) {
            final int inner = r * r - dx * dx;
            final int outer = (r + 1) * (r + 1) - dx * dx;
            for (int dz = (int) Math.ceil(Math.sqrt(inner)); dz * dz < outer; dz++) {
                if (count + 2 > out.length) {
                    out = Arrays.copyOf(out, out.length * 2);
                }
                out[count++] = (dx + 0x8000) << 16 | (dz + 0x8000);
                if (dz > 0) {
                    out[count++] = (dx + 0x8000) << 16 | (-dz + 0x8000);
                }
            }
        }
        return Arrays.copyOf(out, count);
    }

    /** A number in [0, 1) fixed by the seed and the column. */
    private double noise(final int x, final int z) {
        return (mix(this.seed ^ x * 0xBF58476D1CE4E5B9L ^ z * 0x94D049BB133111EBL) >>> 11) * 0x1.0p-53;
    }

    /** The SplitMix64 finaliser. */
    private static long mix(final long value) {
        long h = value;
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        return h ^ (h >>> 31);
    }
}
