/*
 * Stand-in for the game camera. It starts at Vec3.ZERO (the "not set up" value) and the renderer
 * sets it up each frame from the player's eye and facing: a fresh position, the rotation
 * quaternion (yaw 0 looks +Z, 90 looks -X; pitch +90 looks down) and the unit left and up vectors
 * it turns. The camera is always in air, and its attribute probe reads the client level's
 * environment attribute system.
 */
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.minecraft.world.attribute.EnvironmentAttributeProbe;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** The camera the world is drawn from. */
public class Camera {
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f left = new Vector3f(-1f, 0f, 0f);
    private final Vector3f up = new Vector3f(0f, 1f, 0f);
    private final EnvironmentAttributeProbe probe = new EnvironmentAttributeProbe();
    private Vec3 position = Vec3.ZERO;

    /**
     * Places and turns the camera for a frame.
     *
     * @param eye   the eye position
     * @param yaw   degrees, the game's convention
     * @param pitch degrees, +90 looks down
     */
    public void setup(final Vec3 eye, final float yaw, final float pitch) {
        position = new Vec3(eye.x, eye.y, eye.z);
        rotation.rotationYXZ((float) Math.PI - yaw * Mth.DEG_TO_RAD, -pitch * Mth.DEG_TO_RAD, 0f);
        left.set(-1f, 0f, 0f).rotate(rotation);
        up.set(0f, 1f, 0f).rotate(rotation);
    }

    /** @return the eye position, {@link Vec3#ZERO} itself until set up */
    public Vec3 position() {
        return position;
    }

    /** @return the camera's rotation (it turns -Z to the view direction) */
    public Quaternionf rotation() {
        return rotation;
    }

    /** @return the unit vector to the view's left */
    public Vector3f leftVector() {
        return left;
    }

    /** @return the unit vector to the view's top */
    public Vector3f upVector() {
        return up;
    }

    /** @return what the camera is in: always open air here */
    public FogType getFluidInCamera() {
        return FogType.NONE;
    }

    /** @return the probe reading the client level's environment attributes */
    public EnvironmentAttributeProbe attributeProbe() {
        return probe;
    }
}
