/*
 * Stand-in for the game's fog kind (what the camera is inside).
 */
package net.minecraft.world.level.material;

/** The medium around the camera. */
public enum FogType {
    /** Open air. */
    NONE
}
