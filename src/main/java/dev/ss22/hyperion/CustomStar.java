/*
 * One star a player adds to the sky: name, spectral class, size in Suns, blast radius, nebula,
 * hole chance and distance, whether it is on, and where it stands. Getters and setters share a
 * name; normalise bounds every field to the ranges the editor states (class and nebula wrap round
 * five choices) and gives every star an id. The looks (colour, apparent width, glow) and the card
 * texts are derived from the class, the size and the distance, by the same rules the built-in
 * stars use for their magnitudes.
 */
package dev.ss22.hyperion;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.world.phys.Vec3;

/** A player's own star. */
public final class CustomStar {

    /** The class letters, hottest last: M, K, G, A, O. */
    public static final String[] CLASS_LETTER = {"M", "K", "G", "A", "O"};

    /** A typical size per class, in Suns across; a new or reloaded star without a size takes it. */
    public static final float[] CLASS_SUNS = {0.15f, 0.86f, 1.0f, 1.71f, 20.0f};

    /** The colour per class, as the built-ins of that class have it. */
    private static final int[] CLASS_COLOUR = {0xFF7040, 0xFFA860, 0xFFF0C0, 0xDCEBFF, 0x9AC4FF};

    /** Surface temperature per class, relative to the Sun's. */
    private static final double[] CLASS_HEAT = {0.55, 0.85, 1.0, 1.6, 5.5};

    /** The colour word per class, for the type text. */
    private static final String[] CLASS_WORD = {"RED", "ORANGE", "YELLOW", "WHITE", "BLUE"};

    /** The longest name. */
    private static final int NAME_LIMIT = 16;

    /** The Sun's absolute magnitude. */
    private static final double SUN_MAGNITUDE = 4.83;

    /** Light years per parsec. */
    private static final double LY_PER_PARSEC = 3.2616;

    private String id;
    private String name = "NEW STAR";
    private int clazz = 2;
    private float suns = CLASS_SUNS[2];
    private float radius = 56.0f;
    private int nebula = 2;
    private int hole;
    private double distance = 10.0;
    private boolean on = true;
    /**
     * Straight down until aimed; aim refuses that, so an unplaced star stays unplaced through a
     * save and a reload.
     */
    private Vec3 direction = new Vec3(0.0, -1.0, 0.0);
    private boolean placed;

    /** A new star with a fresh id, a Sun-like class and size, switched on and not yet placed. */
    public CustomStar() {
        this.id = freshId();
    }

    /** A copy of every field, placed included. */
    public CustomStar(final CustomStar other) {
        this.id = other.id;
        this.name = other.name;
        this.clazz = other.clazz;
        this.suns = other.suns;
        this.radius = other.radius;
        this.nebula = other.nebula;
        this.hole = other.hole;
        this.distance = other.distance;
        this.on = other.on;
        this.direction = other.direction;
        this.placed = other.placed;
    }

    private static String freshId() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * A name as it may be typed: upper case, letters, digits, spaces, '-' and '.', no leading
     * space and no double space, at most 16 characters. A trailing space stays, so words can be
     * typed one after another.
     */
    public static String clean(final String name) {
        if (name == null) {
            return "";
        }
        final StringBuilder out = new StringBuilder();
        for (final char c : name.toUpperCase(Locale.ROOT).toCharArray()) {
            final boolean space = c == ' ';
            final boolean kept = c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '-' || c == '.';
            // A space is kept only after a character that is not itself a space.
            if (kept || space && out.length() > 0 && out.charAt(out.length() - 1) != ' ') {
                out.append(c);
            }
        }
        return out.length() > NAME_LIMIT ? out.substring(0, NAME_LIMIT) : out.toString();
    }

    /** Why a name cannot be kept, as a text key; null when it is fine. */
    public static String check(final String name) {
        if (name == null || name.isBlank()) {
            return "ss22.hyperion.custom.err.blank";
        }
        return clean(name).equals(name) ? null : "ss22.hyperion.custom.err.chars";
    }

    /** The apparent width of a star of this magnitude, in degrees: 0.25 to 3. */
    public static double widthOf(final float magnitude) {
        return Math.max(0.25, Math.min(3.0, 0.6 * Math.pow(10.0, -0.08 * magnitude)));
    }

    /** How strongly a star of this magnitude glows: 0.2 for faint stars up to 1 below -1.5. */
    public static double glowOf(final float magnitude) {
        return Math.max(0.2, Math.min(1.0, 1.0 - (magnitude + 1.5) / 14.0));
    }

    /** The glow lift of a colour: bluer stars read brighter, from 0.85 to 1.15. */
    public static double lift(final int colour) {
        return 0.85 + 0.3 * (colour & 0xFF) / 255.0;
    }

    /** Bounds every field, gives a blank id a fresh one, and returns this star. */
    public CustomStar normalise() {
        if (this.id == null || this.id.isBlank()) {
            this.id = freshId();
        } else if (this.id.length() > 36) {
            this.id = this.id.substring(0, 36);
        }
        this.name(this.name);
        if (this.name.isEmpty()) {
            this.name = "STAR";
        }
        this.clazz(this.clazz);
        this.nebula(this.nebula);
        this.suns = Float.isNaN(this.suns) ? CLASS_SUNS[this.clazz] : Math.max(0.0f, Math.min(5000.0f, this.suns));
        this.radius = Float.isNaN(this.radius) ? 56.0f : Math.max(1.0f, Math.min(1000.0f, this.radius));
        this.hole = Math.max(0, Math.min(100, this.hole));
        this.distance = Double.isNaN(this.distance) ? 10.0 : Math.max(0.01, Math.min(1_000_000.0, this.distance));
        if (this.placed && !this.aim(this.direction)) {
            this.placed = false;
        }
        return this;
    }

    /**
     * Points the star along a direction above the horizon and marks it placed. False, with
     * nothing changed, for a direction that is missing, not finite, or at or below 0.02 up.
     */
    public boolean aim(final Vec3 look) {
        if (look == null || !Double.isFinite(look.x) || !Double.isFinite(look.y) || !Double.isFinite(look.z)) {
            return false;
        }
        final double length = Math.sqrt(look.x * look.x + look.y * look.y + look.z * look.z);
        if (length < 1.0e-6 || look.y / length <= 0.02) {
            return false;
        }
        this.direction = new Vec3(look.x / length, look.y / length, look.z / length);
        this.placed = true;
        return true;
    }

    /** The apparent magnitude from the size, the class's heat and the distance. */
    private double magnitude() {
        final double size = Math.max(0.01, this.suns);
        final double heat = CLASS_HEAT[this.clazz];
        // Luminosity grows with the area and the fourth power of the temperature.
        final double luminosity = size * size * heat * heat * heat * heat;
        final double parsecs = Math.max(0.01, this.distance) / LY_PER_PARSEC;
        final double magnitude = SUN_MAGNITUDE - 2.5 * Math.log10(luminosity) + 5.0 * Math.log10(parsecs / 10.0);
        return Math.max(-5.0, Math.min(15.0, magnitude));
    }

    /** The type words, such as "RED DWARF" or "BLUE SUPERGIANT". */
    public String typeText() {
        final String kind = this.suns < 1.2f ? "DWARF" : this.suns < 15.0f ? "MAIN SEQUENCE"
                : this.suns < 100.0f ? "GIANT" : "SUPERGIANT";
        return CLASS_WORD[this.clazz] + " " + kind;
    }

    /** The card's spectrum line, such as "M \u00b7 RED DWARF". */
    public String spectrumText() {
        return CLASS_LETTER[this.clazz] + " \u00b7 " + this.typeText();
    }

    /** The card's distance line, such as "4.24 light years" or "1,260 light years". */
    public String distanceText() {
        return String.format(Locale.ROOT, this.distance < 100.0 ? "%.2f light years" : "%,.0f light years",
                this.distance);
    }

    /** The card's size line, such as "0.15 Suns across" or "900 Suns across". */
    public String sizeText() {
        return String.format(Locale.ROOT, this.suns < 10.0f ? "%.2f Suns across" : "%,.0f Suns across", this.suns);
    }

    /** The colour, 0xRRGGBB, from the class. */
    public int colour() {
        return CLASS_COLOUR[this.clazz];
    }

    /** The apparent width in radians. */
    public double angular() {
        return Math.toRadians(widthOf((float) this.magnitude()));
    }

    /** The glow, 0 to 1. */
    public float glow() {
        return (float) Math.min(1.0, glowOf((float) this.magnitude()) * lift(this.colour()));
    }

    /** The stable id that the server and the client match stars by. */
    public String id() {
        return this.id;
    }

    /** Sets the id. */
    public void id(final String id) {
        this.id = id;
    }

    /** The name. */
    public String name() {
        return this.name;
    }

    /** Sets the name, cleaned and trimmed. */
    public void name(final String name) {
        this.name = clean(name).trim();
    }

    /** The spectral class, 0 (M) to 4 (O). */
    public int clazz() {
        return this.clazz;
    }

    /** Sets the class, wrapping round the five classes, so one past O is M again. */
    public void clazz(final int clazz) {
        this.clazz = Math.floorMod(clazz, CLASS_LETTER.length);
    }

    /** The size in Suns across. */
    public float suns() {
        return this.suns;
    }

    /** Sets the size; normalise bounds it to 0..5000. */
    public void suns(final float suns) {
        this.suns = suns;
    }

    /** The blast radius in blocks. */
    public float radius() {
        return this.radius;
    }

    /** Sets the blast radius; normalise bounds it to 1..1000. */
    public void radius(final float radius) {
        this.radius = radius;
    }

    /** The nebula, 0 to 4. */
    public int nebula() {
        return this.nebula;
    }

    /** Sets the nebula, wrapping round the five nebulae. */
    public void nebula(final int nebula) {
        this.nebula = Math.floorMod(nebula, HyperionText.CUSTOM_NEBULA_NAME.length);
    }

    /** The percent chance that a strike from this star collapses into a hole. */
    public int hole() {
        return this.hole;
    }

    /** Sets the hole chance; normalise bounds it to 0..100. */
    public void hole(final int hole) {
        this.hole = hole;
    }

    /** The distance in light years. */
    public double distance() {
        return this.distance;
    }

    /** Sets the distance; normalise bounds it to 0.01..1,000,000. */
    public void distance(final double distance) {
        this.distance = distance;
    }

    /** Whether the star is switched on. */
    public boolean on() {
        return this.on;
    }

    /** Switches the star on or off. */
    public void on(final boolean on) {
        this.on = on;
    }

    /** The unit direction the star stands in; straight down until it is placed. */
    public Vec3 direction() {
        return this.direction;
    }

    /** Whether the star has been aimed into the sky. */
    public boolean placed() {
        return this.placed;
    }
}
