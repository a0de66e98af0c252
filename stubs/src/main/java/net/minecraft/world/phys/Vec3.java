/*
 * Stand-in for the game's immutable 3D vector of doubles. ZERO is one shared instance, which the
 * mod compares by reference as a "not set yet" mark.
 */
package net.minecraft.world.phys;

/** An immutable vector. */
public class Vec3 {

    /** The shared zero vector. */
    public static final Vec3 ZERO = new Vec3(0.0, 0.0, 0.0);

    /** X component. */
    public final double x;
    /** Y component. */
    public final double y;
    /** Z component. */
    public final double z;

    /**
     * Makes a vector.
     *
     * @param x x component
     * @param y y component
     * @param z z component
     */
    public Vec3(final double x, final double y, final double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** @return this scaled to length 1, or ZERO when it is shorter than 1e-5 */
    public Vec3 normalize() {
        final double length = length();
        return length < 1.0E-5 ? ZERO : new Vec3(x / length, y / length, z / length);
    }

    /**
     * @param other the other vector
     * @return the dot product
     */
    public double dot(final Vec3 other) {
        return x * other.x + y * other.y + z * other.z;
    }

    /**
     * @param dx added to x
     * @param dy added to y
     * @param dz added to z
     * @return the sum
     */
    public Vec3 add(final double dx, final double dy, final double dz) {
        return new Vec3(x + dx, y + dy, z + dz);
    }

    /**
     * @param other the vector to add
     * @return the sum
     */
    public Vec3 add(final Vec3 other) {
        return add(other.x, other.y, other.z);
    }

    /**
     * @param other the vector to subtract
     * @return this minus other
     */
    public Vec3 subtract(final Vec3 other) {
        return new Vec3(x - other.x, y - other.y, z - other.z);
    }

    /**
     * @param factor the factor
     * @return this times factor
     */
    public Vec3 scale(final double factor) {
        return new Vec3(x * factor, y * factor, z * factor);
    }

    /** @return the length */
    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    /**
     * @param other the other point
     * @return the distance to it
     */
    public double distanceTo(final Vec3 other) {
        return subtract(other).length();
    }

    /** @return "(x, y, z)" */
    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
