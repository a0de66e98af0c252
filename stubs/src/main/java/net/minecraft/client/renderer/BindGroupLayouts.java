/*
 * Stand-in for the game's shared bind group layouts: each declares the one uniform block of its
 * name.
 */
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.pipeline.BindGroupLayout;
import com.mojang.renderpearl.api.pipeline.UniformType;

/** Built-in bind group layouts. */
public final class BindGroupLayouts {

    /** The projection matrix block. */
    public static final BindGroupLayout PROJECTION = block("Projection");
    /** The per-draw transform block. */
    public static final BindGroupLayout DYNAMIC_TRANSFORMS = block("DynamicTransforms");
    /** The fog block. */
    public static final BindGroupLayout FOG = block("Fog");
    /** The globals block (time, screen size). */
    public static final BindGroupLayout GLOBALS = block("Globals");

    private BindGroupLayouts() {
    }

    private static BindGroupLayout block(final String name) {
        return BindGroupLayout.builder().withUniform(name, UniformType.UNIFORM_BUFFER).build();
    }
}
