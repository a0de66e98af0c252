/*
 * Stand-in for RimuLib's post pass: a post shader named "<namespace>:<name>" (its fragment shader
 * at assets/<namespace>/shaders/post/<name>.fsh) and the writer that sets its uniforms just
 * before it runs.
 */
package cyou.rimuru.rimulib.client.render;

import java.util.function.Consumer;

/** One post-processing pass. */
public final class PostPass {
    private final String id;
    private final Consumer<Uniforms> writer;

    /**
     * A pass.
     *
     * @param id     the shader, "<namespace>:<name>"
     * @param writer sets the pass's uniforms
     */
    public PostPass(final String id, final Consumer<Uniforms> writer) {
        this.id = id;
        this.writer = writer;
    }

    /** The shader's id. */
    String id() {
        return id;
    }

    /** Has the writer set the uniforms. */
    void write(final Uniforms uniforms) {
        writer.accept(uniforms);
    }

    /** The uniforms of a pass. */
    @FunctionalInterface
    public interface Uniforms {

        /**
         * Sets a vec4 uniform.
         *
         * @param name the uniform
         * @param x    first component
         * @param y    second component
         * @param z    third component
         * @param w    fourth component
         */
        void f4(String name, float x, float y, float z, float w);
    }
}
