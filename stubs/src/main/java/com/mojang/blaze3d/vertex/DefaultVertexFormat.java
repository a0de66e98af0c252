/*
 * Stand-in for the game's built-in vertex formats: the three the mod's pipelines and sky cube use.
 */
package com.mojang.blaze3d.vertex;

/** Built-in vertex formats. */
public final class DefaultVertexFormat {

    /** Position only: 12 bytes. */
    public static final VertexFormat POSITION = new VertexFormat("Position");
    /** Position and RGBA colour: 16 bytes. */
    public static final VertexFormat POSITION_COLOR = new VertexFormat("Position", "Color");
    /** Position, uv and RGBA colour: 24 bytes. */
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("Position", "UV0", "Color");

    private DefaultVertexFormat() {
    }
}
