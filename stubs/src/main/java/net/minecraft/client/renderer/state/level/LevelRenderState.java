/*
 * Stand-in for the level state extracted for a frame. Nothing of it is read in the stand-in; the
 * features pass carries it.
 */
package net.minecraft.client.renderer.state.level;

/** What the level renderer draws this frame. */
public final class LevelRenderState {
}
