/*
 * Stand-in for the blend functions a colour target may use: only the ones the mod names.
 */
package com.mojang.renderpearl.api.pipeline;

/** A colour blend function. */
public enum BlendFunction {
    /** Source added onto the target. */
    ADDITIVE,
    /** Source over target by source alpha. */
    TRANSLUCENT,
    /** Source over target, the source already multiplied by its alpha. */
    TRANSLUCENT_PREMULTIPLIED_ALPHA
}
