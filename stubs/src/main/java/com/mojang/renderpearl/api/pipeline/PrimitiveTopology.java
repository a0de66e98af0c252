/*
 * Stand-in for how a pipeline assembles vertices into primitives.
 */
package com.mojang.renderpearl.api.pipeline;

/** How vertices make primitives. */
public enum PrimitiveTopology {
    /** Three vertices per triangle. */
    TRIANGLES,
    /** Four vertices per quad, drawn as two triangles through a sequential index buffer. */
    QUADS
}
