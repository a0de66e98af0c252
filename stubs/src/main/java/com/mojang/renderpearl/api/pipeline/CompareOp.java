/*
 * Stand-in for the depth comparison of a pipeline.
 */
package com.mojang.renderpearl.api.pipeline;

/** A depth test. */
public enum CompareOp {
    /** Every fragment passes. */
    ALWAYS_PASS,
    /** Passes when the fragment is at or in front of the stored depth (reversed depth). */
    GREATER_THAN_OR_EQUAL
}
