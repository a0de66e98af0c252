/*
 * Stand-in for the game's cloud setting, the first argument of the cloud renderer.
 */
package net.minecraft.client;

/** How clouds are drawn. */
public enum CloudStatus {
    /** No clouds. */
    OFF,
    /** Thick clouds, the default. */
    FANCY
}
