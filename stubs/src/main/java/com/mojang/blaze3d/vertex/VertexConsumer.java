/*
 * Stand-in for the game's vertex sink: a vertex starts with its position, and the other elements
 * follow for that vertex. Every call returns the consumer for chaining.
 */
package com.mojang.blaze3d.vertex;

/** Takes vertices element by element. */
public interface VertexConsumer {

    /**
     * Starts a vertex at a position.
     *
     * @param x the x coordinate
     * @param y the y coordinate
     * @param z the z coordinate
     * @return this consumer
     */
    VertexConsumer addVertex(float x, float y, float z);

    /**
     * Sets the current vertex's colour.
     *
     * @param r red, 0 to 1
     * @param g green, 0 to 1
     * @param b blue, 0 to 1
     * @param a alpha, 0 to 1
     * @return this consumer
     */
    VertexConsumer setColor(float r, float g, float b, float a);

    /**
     * Sets the current vertex's texture coordinates.
     *
     * @param u the u coordinate
     * @param v the v coordinate
     * @return this consumer
     */
    VertexConsumer setUv(float u, float v);

    /**
     * Sets the current vertex's overlay coordinates.
     *
     * @param overlay u in the low 16 bits, v in the high 16 bits
     * @return this consumer
     */
    VertexConsumer setOverlay(int overlay);

    /**
     * Sets the current vertex's packed block and sky light.
     *
     * @param light block light in the low 16 bits, sky light in the high 16 bits
     * @return this consumer
     */
    VertexConsumer setLight(int light);

    /**
     * Sets the current vertex's normal.
     *
     * @param x the x component
     * @param y the y component
     * @param z the z component
     * @return this consumer
     */
    VertexConsumer setNormal(float x, float y, float z);
}
