/*
 * Stand-in for the game's level (a world dimension): it keeps the day clock, the game clock, the
 * weather and the blocks of a flat overworld (stone up to y=60, dirt at 61-62, grass at 63, air
 * above; nothing below y=-64), with changed blocks stored in a sparse map. Sounds played in it are
 * recorded. Every level here is the overworld.
 */
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.main.Records;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** A level: clocks, weather and blocks. */
public abstract class Level {

    /** The key of the overworld; one shared object. */
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Identifier.fromNamespaceAndPath("minecraft", "overworld"));

    private static final int MIN_Y = -64;

    private final Map<BlockPos, BlockState> changes = new HashMap<>();
    /** The highest changed y of each column, keyed by x and z packed into one long. */
    private final Map<Long, Integer> tops = new HashMap<>();
    private long dayTime;
    private long gameTime;
    private boolean raining;
    private EnvironmentAttributeSystem environmentAttributes;

    /** Number of blocks changed since the last {@link #takeChangeCount()}. */
    private int changed;

    /** Makes an empty flat overworld at day time 0. */
    protected Level() {
    }

    /** @return the dimension key, always {@link #OVERWORLD} */
    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    /** @return the raw day clock in ticks */
    public long getDayTime() {
        return dayTime;
    }

    /** @param time the new raw day clock */
    public void setDayTime(final long time) {
        this.dayTime = time;
    }

    /** @return the raw day clock of the overworld, the same as {@link #getDayTime()} here */
    public long getOverworldClockTime() {
        return dayTime;
    }

    /** @return the monotonic game clock in ticks */
    public long getGameTime() {
        return gameTime;
    }

    /** @param time the new game clock */
    public void setGameTime(final long time) {
        this.gameTime = time;
    }

    /** @return true while it rains */
    public boolean isRaining() {
        return raining;
    }

    /** @param raining whether it rains */
    public void setRaining(final boolean raining) {
        this.raining = raining;
    }

    /**
     * @param partialTick the fraction of the tick (unused; weather changes at once)
     * @return 1 while raining, else 0
     */
    public float getRainLevel(final float partialTick) {
        return raining ? 1f : 0f;
    }

    /** @return true when day time mod 24000 is below 13000 or from 23000 on */
    public boolean isBrightOutside() {
        final long t = Math.floorMod(dayTime, 24000L);
        return t < 13000L || t >= 23000L;
    }

    /** @return true when it is not bright outside */
    public boolean isDarkOutside() {
        return !isBrightOutside();
    }

    /**
     * @param chunkX chunk x (block x >> 4)
     * @param chunkZ chunk z
     * @return true: the flat world is loaded everywhere
     */
    public boolean hasChunk(final int chunkX, final int chunkZ) {
        return true;
    }

    /** @return the lowest block y, -64 */
    public int getMinY() {
        return MIN_Y;
    }

    /**
     * @param pos the position
     * @return the block there: a changed block, else the flat terrain's
     */
    public BlockState getBlockState(final BlockPos pos) {
        final BlockState changedState = changes.get(pos);
        if (changedState != null) {
            return changedState;
        }
        final int y = pos.getY();
        if (y < MIN_Y || y > 63) {
            return Blocks.AIR.defaultBlockState();
        }
        return (y <= 60 ? Blocks.STONE : y <= 62 ? Blocks.DIRT : Blocks.GRASS_BLOCK).defaultBlockState();
    }

    /**
     * Places a block.
     *
     * @param pos   the position
     * @param state the new block
     * @param flags update flags (ignored)
     * @return true when the block changed
     */
    public boolean setBlock(final BlockPos pos, final BlockState state, final int flags) {
        if (getBlockState(pos) == state) {
            return false;
        }
        changes.put(pos, state);
        tops.merge(column(pos.getX(), pos.getZ()), pos.getY(), Math::max);
        changed++;
        return true;
    }

    /**
     * @param type  the height map kind (all count every non-air block here)
     * @param x     block x
     * @param z     block z
     * @return one above the top non-air block of the column, or the min y when it is empty
     */
    public int getHeight(final Heightmap.Types type, final int x, final int z) {
        final int top = Math.max(63, tops.getOrDefault(column(x, z), 63));
        for (int y = top; y >= MIN_Y; y--) {
            if (!getBlockState(new BlockPos(x, y, z)).isAir()) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    private static long column(final int x, final int z) {
        return ((long) x << 32) ^ (z & 0xffffffffL);
    }

    /**
     * Plays a sound at a block's centre and records
     * {@code [sound] <id> at x y z volume pitch <source>}.
     *
     * @param except the player who should not hear it (null: everyone hears it)
     * @param pos    the block
     * @param sound  the sound
     * @param source its category
     * @param volume the volume
     * @param pitch  the pitch
     */
    public void playSound(final Player except, final BlockPos pos, final SoundEvent sound,
                          final SoundSource source, final float volume, final float pitch) {
        Records.line("sound", "%s at %.1f %.1f %.1f %.2f %.2f %s", sound.location(), pos.getX() + 0.5,
                pos.getY() + 0.5, pos.getZ() + 0.5, volume, pitch, source.name().toLowerCase(Locale.ROOT));
    }

    /**
     * The level's environment attribute system, built on first use from
     * {@link #addEnvironmentAttributeLayers}.
     *
     * @return the system
     */
    public EnvironmentAttributeSystem environmentAttributes() {
        if (environmentAttributes == null) {
            environmentAttributes = addEnvironmentAttributeLayers(EnvironmentAttributeSystem.builder()).build();
        }
        return environmentAttributes;
    }

    /**
     * Adds this level's layers to the attribute builder; the base adds none. A client level
     * overrides this.
     *
     * @param builder the builder
     * @return the builder
     */
    protected EnvironmentAttributeSystem.Builder addEnvironmentAttributeLayers(final EnvironmentAttributeSystem.Builder builder) {
        return builder;
    }

    /**
     * Hands over and resets the count of changed blocks.
     *
     * @return blocks changed since the last call
     */
    protected int takeChangeCount() {
        final int count = changed;
        changed = 0;
        return count;
    }
}
