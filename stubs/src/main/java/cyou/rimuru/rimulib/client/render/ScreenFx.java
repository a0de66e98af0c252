/*
 * Stand-in for RimuLib's screen-effect levels: what one frame's composite applies over the main
 * render target. reset() puts every level back to neutral (0).
 */
package cyou.rimuru.rimulib.client.render;

/** The screen effects of one frame. */
public final class ScreenFx {
    /** Screen shake. */
    public float shake;
    /** Chromatic aberration. */
    public float aberration;
    /** Loss of colour. */
    public float desaturate;
    /** Radial blur. */
    public float zoomBlur;
    /** Bloom strength. */
    public float bloom;
    /** Bloom radius. */
    public float bloomRadius;
    /** Added contrast. */
    public float contrast;
    /** Film grain. */
    public float grain;
    /** How much bright cores stay hot under the grade. */
    public float keepHot;
    /** 1 holds the picture. */
    public float freeze;
    /** Vignette strength. */
    public float vignette;
    /** Vignette tint, red. */
    public float vignetteR;
    /** Vignette tint, green. */
    public float vignetteG;
    /** Vignette tint, blue. */
    public float vignetteB;
    /** Flash level; above 1 overexposes. */
    public float flash;
    /** Flash colour, red. */
    public float flashR;
    /** Flash colour, green. */
    public float flashG;
    /** Flash colour, blue. */
    public float flashB;
    /** Impact frame level. */
    public float impact;
    /** Impact frame style. */
    public int impactMode;
    /** Impact frame anchor x, in NDC. */
    public float impactX;
    /** Impact frame anchor y, in NDC. */
    public float impactY;

    /** Puts every level back to neutral. */
    public void reset() {
        shake = aberration = desaturate = zoomBlur = bloom = bloomRadius = contrast = grain = 0f;
        keepHot = freeze = vignette = vignetteR = vignetteG = vignetteB = 0f;
        flash = flashR = flashG = flashB = impact = impactX = impactY = 0f;
        impactMode = 0;
    }

    /** True when no effect would change the picture. */
    boolean neutral() {
        return shake <= 0f && aberration <= 0f && desaturate <= 0f && zoomBlur <= 0f && bloom <= 0f
                && contrast <= 0f && grain <= 0f && freeze <= 0f && vignette <= 0f && flash <= 0f
                && impact <= 0f;
    }
}
