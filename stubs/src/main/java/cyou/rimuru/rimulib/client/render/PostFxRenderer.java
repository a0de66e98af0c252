/*
 * Stand-in for RimuLib's post-effect compositor. It draws nothing; per frame it runs each pass
 * whose fragment shader exists on the class path and records the uniforms the pass was given,
 * "[post] pass <id> Name=(x, y, z, w) ...", then, when any effect is not neutral, records the
 * composite "[post] composite flash=.. impact=.. mode=.. bloom=.. vignette=.. grain=..". Both
 * print only in a frame the player asked for. A pass without its shader is noted once and skipped.
 */
package cyou.rimuru.rimulib.client.render;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.main.Records;

import org.joml.Matrix4f;

/** Runs post passes and composites the screen effects onto the main render target. */
public final class PostFxRenderer {
    private static final Set<String> MISSING = new HashSet<>();

    /**
     * A compositor.
     *
     * @param compositor the library's compositor preset (the stand-in has one way to composite)
     */
    public PostFxRenderer(final String compositor) {
    }

    /**
     * Runs the passes in order, then composites the screen effects.
     *
     * @param passes     the passes, possibly none
     * @param fx         the screen effects
     * @param projection the frame's projection
     * @param view       the frame's rotation-only view
     * @param time       the shader clock in ticks
     */
    public void render(final List<PostPass> passes, final ScreenFx fx, final Matrix4f projection,
            final Matrix4f view, final float time) {
        for (final PostPass pass : passes) {
            final int colon = pass.id().indexOf(':');
            final String shader = "assets/" + pass.id().substring(0, colon) + "/shaders/post/"
                    + pass.id().substring(colon + 1) + ".fsh";
            if (PostFxRenderer.class.getClassLoader().getResource(shader) == null) {
                if (MISSING.add(pass.id())) {
                    Records.line("post", "pass %s skipped: no %s", pass.id(), shader);
                }
                continue;
            }
            final StringBuilder line = new StringBuilder("pass ").append(pass.id());
            pass.write((name, x, y, z, w) -> line.append(
                    String.format(Locale.ROOT, " %s=(%.2f, %.2f, %.2f, %.2f)", name, x, y, z, w)));
            Records.frameLine("post", "%s", line);
        }
        if (!fx.neutral()) {
            Records.frameLine("post", "composite flash=%.2f impact=%.2f mode=%d bloom=%.2f vignette=%.2f grain=%.2f",
                    fx.flash, fx.impact, fx.impactMode, fx.bloom, fx.vignette, fx.grain);
        }
    }
}
