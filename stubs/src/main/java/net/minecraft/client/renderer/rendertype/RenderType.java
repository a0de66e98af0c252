/*
 * Stand-in for a render type: a name and a setup. As in the game, only code in this package may
 * make one (package-private create), which is why the mod's SS22RenderTypes sits here.
 */
package net.minecraft.client.renderer.rendertype;

/** A named way of drawing geometry. */
public final class RenderType {

    private final String name;
    private final RenderSetup setup;

    private RenderType(final String name, final RenderSetup setup) {
        this.name = name;
        this.setup = setup;
    }

    static RenderType create(final String name, final RenderSetup setup) {
        return new RenderType(name, setup);
    }

    /** @return the name */
    public String name() {
        return name;
    }

    /** @return the pipeline and textures */
    public RenderSetup setup() {
        return setup;
    }
}
