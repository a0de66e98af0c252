/*
 * Stand-in for the game's GPU texture format enum: only the format the mod names for its colour
 * targets.
 */
package com.mojang.renderpearl.api;

/** A texture format of a colour target. */
public enum GpuFormat {
    /** Four 8-bit normalised channels. */
    RGBA8_UNORM
}
