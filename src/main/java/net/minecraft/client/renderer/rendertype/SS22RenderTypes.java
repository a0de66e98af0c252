/*
 * SS-22 Hyperion's own door to the game's render types. RenderType.create is package-private in
 * the game, so this small class sits in the game's package and forwards to it; the mod's light
 * pass builds its four render types (light, glare, void and the shader-pack atlas) through it.
 */
package net.minecraft.client.renderer.rendertype;

/** Makes named render types for SS-22 Hyperion. */
public final class SS22RenderTypes {

    private SS22RenderTypes() {}

    /** The game's render type under {@code name} with the given setup. */
    public static RenderType create(final String name, final RenderSetup setup) {
        return RenderType.create(name, setup);
    }
}
