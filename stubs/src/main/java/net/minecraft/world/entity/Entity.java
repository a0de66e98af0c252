/*
 * Stand-in for the game's entity: a named thing with a position (feet), a facing (yaw and pitch in
 * the game's convention: yaw 0 looks toward +Z, yaw 90 toward -X, pitch +90 looks straight down),
 * a level, an id and a random source.
 */
package net.minecraft.world.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.client.main.Records;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Something that lives in a level. */
public abstract class Entity {

    /** The level the entity is in. */
    protected Level level;

    private final String name;
    private final UUID uuid;
    private final RandomSource random = RandomSource.create();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private boolean invulnerable;

    /**
     * Makes an entity at the origin, looking south.
     *
     * @param level the level it is in
     * @param name  its name; the id is derived from it
     */
    protected Entity(final Level level, final String name) {
        this.level = level;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** @return the id, stable for a name */
    public UUID getUUID() {
        return uuid;
    }

    /** @return the entity's random source */
    public RandomSource getRandom() {
        return random;
    }

    /** @return true: entities here do not die */
    public boolean isAlive() {
        return true;
    }

    /** @param invulnerable whether damage is ignored */
    public void setInvulnerable(final boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /** @return whether damage is ignored */
    public boolean isInvulnerable() {
        return invulnerable;
    }

    /** @return the feet position */
    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    /** @return the block the feet are in */
    public BlockPos blockPosition() {
        return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
    }

    /**
     * @param point a point
     * @return the squared distance from the feet to it
     */
    public double distanceToSqr(final Vec3 point) {
        final double dx = x - point.x;
        final double dy = y - point.y;
        final double dz = z - point.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Sets the feet position silently.
     *
     * @param x new x
     * @param y new y
     * @param z new z
     */
    public void moveTo(final double x, final double y, final double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Moves the entity and records {@code [world] <name> moved to x y z}.
     *
     * @param x new x
     * @param y new y
     * @param z new z
     */
    public void teleportTo(final double x, final double y, final double z) {
        moveTo(x, y, z);
        Records.line("world", "%s moved to %.1f %.1f %.1f", name, x, y, z);
    }

    /**
     * Turns the entity.
     *
     * @param yaw   degrees; 0 looks toward +Z, 90 toward -X
     * @param pitch degrees; +90 looks down
     */
    public void setRot(final float yaw, final float pitch) {
        this.yRot = yaw;
        this.xRot = Mth.clamp(pitch, -90f, 90f);
    }

    /** @return the yaw in degrees */
    public float getYRot() {
        return yRot;
    }

    /** @return the pitch in degrees */
    public float getXRot() {
        return xRot;
    }

    /** @return the unit vector the entity looks along */
    public Vec3 getLookAngle() {
        return getViewVector(1f);
    }

    /**
     * @param partialTick the fraction of the tick (the facing is not interpolated here)
     * @return the unit vector the entity looks along
     */
    public Vec3 getViewVector(final float partialTick) {
        final double yaw = yRot * Mth.DEG_TO_RAD;
        final double pitch = xRot * Mth.DEG_TO_RAD;
        final double flat = Math.cos(pitch);
        return new Vec3(-Math.sin(yaw) * flat, -Math.sin(pitch), Math.cos(yaw) * flat);
    }
}
