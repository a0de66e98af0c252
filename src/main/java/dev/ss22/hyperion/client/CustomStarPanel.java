/*
 * Runs a client-side editing plate for up to eight user-defined sky stars, drawn over the menu
 * only while the Hyperion skill is the selected skill in its set. Key presses arrive through
 * key(), which either feeds an open text field (editing and buffer) or moves the selection, adds,
 * removes or opens a row. Every accepted change goes through changed(), which normalises all
 * stars, hands the list to HyperionStars, writes the JSON file and sends the list to the server,
 * while a sync payload from the server replaces the list wholesale. Drawing lays the plate out at
 * natural size under one scale transform and queues key-cap glyphs so they are painted on a later
 * stratum. All state is static and shared by the input, sync and drawing paths.
 */
package dev.ss22.hyperion.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cyou.rimuru.rimulib.client.api.MenuApi;
import cyou.rimuru.rimulib.client.api.UiApi;
import cyou.rimuru.rimulib.client.magic.ClientSkills;
import cyou.rimuru.rimulib.client.magic.WhiteSpace;
import cyou.rimuru.rimulib.client.net.RimuNetClient;
import cyou.rimuru.rimulib.skill.Skill;
import cyou.rimuru.rimulib.skill.SkillSet;

import dev.ss22.hyperion.CustomStar;
import dev.ss22.hyperion.HyperionMod;
import dev.ss22.hyperion.HyperionSkill;
import dev.ss22.hyperion.HyperionStars;
import dev.ss22.hyperion.HyperionText;
import dev.ss22.hyperion.net.CustomStarPayload;
import dev.ss22.hyperion.net.CustomStarSyncPayload;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.phys.Vec3;

/**
 * The custom stars' control plate (client, SS-22 Hyperion). It stands at
 * the right edge of the menu, only while the Hyperion skill is the selected
 * skill, and lists up to eight custom stars: N adds one, X removes the
 * selected one, the up and down arrows switch between them, and 1..9 work
 * the selected star's rows. Every change is applied to the sky, saved to
 * {@code config/ss22-hyperion-custom.json}, and sent to the server through
 * {@link CustomStarPayload}.
 */
@Environment(EnvType.CLIENT)
public final class CustomStarPanel {

    /** The plate width in virtual pixels, at menu scale 1.0. */
    private static final int WIDTH = 250;
    /** One plain row. */
    private static final int ROW = 21;
    /** A two-line row: a label over a little table of choices. */
    private static final int CHOICE = 29;
    /** A group label row. */
    private static final int SECTION = 18;
    /** The list head: title and add/remove. */
    private static final int HEAD = 20;
    /** The footer band. */
    private static final int FOOT = 16;
    /** One roster line. */
    private static final int LROW = 13;
    /** The editor's own height under the roster. */
    private static final int EDITOR = 267;
    /** Spacing after the editor. */
    private static final int GAP = 5;
    /**
     * Height the roster takes when there are no stars, in place of its rows; listHeight() and
     * draw() both add it.
     */
    private static final int EMPTY = 18;

    /**
     * Column positions at natural scale: labels start at LABEL_X, and value boxes span FIELD_X0 to
     * FIELD_X1. Section bands start at FIELD_X0 - 92, which is 8 pixels in from the plate edge.
     */
    private static final int LABEL_X = 12;
    private static final int FIELD_X0 = 100;
    private static final int FIELD_X1 = 212;
    /** The right edge the key caps line up against. */
    private static final int CAP_RIGHT = 228;

    private static final int PAPER = 0xFFF4EFE2;
    private static final int PAPER_SOFT = 0xFFFFFDF6;
    private static final int PAPER_DIM = 0xFFE8DFC9;
    private static final int WHITE = 0xFFFFFFFF;

    /**
     * Drop shadow colour, used by the offset plate drawn just before the paper.
     */
    private static final int SHADOW = 0x26000000;

    private static final int INK = 0xFF2E3436;
    private static final int MUTED = 0xFF8A8F99;
    private static final int RULE = 0xFFD8D2C4;
    private static final int GOLD = 0xFFC89B3C;

    /**
     * Footer note colours: WARN for refusals and GOOD for confirmations. GOOD also marks the aim
     * row's ready text.
     */
    private static final int WARN = 0xFFC0503A;
    private static final int GOOD = 0xFF4E7A4E;

    /** How long a note holds before the plate falls back to its help line. */
    private static final long NOTE_MILLIS = 6_000L;

    /** A key cap whose glyph is drawn on the overlay stratum, above its plate. */
    private record Cap(int x, int y, int w, String key, int argb) {}

    /** The caps the current frame emitted, flushed at the frame's end. */
    private static final List<Cap> caps = new ArrayList<>();

    /** The roster, oldest first. */
    private static final List<CustomStar> stars = new ArrayList<>();
    /** The selected star, by index. */
    private static int selected;

    /**
     * Set as soon as install() runs, even if it then fails, so a later call never retries.
     */
    private static boolean installed;
    /**
     * Guards load() so the file is read at most once. A second read would append duplicates to
     * stars, because load() never clears the list.
     */
    private static boolean loaded;

    // ---- edit state -----------------------------------------------------

    /** Which field is being typed into, or {@code null} while keys are free. */
    private static String editing;
    /**
     * Text typed into the open field. edit() seeds it from the star's current value, and drop()
     * and a successful commit() empty it.
     */
    private static String buffer = "";

    /** A line of feedback over the footer: confirmation or refusal. */
    private static String note;
    /**
     * Time of the last note, in Util.getMillis() terms. The footer shows the note for NOTE_MILLIS
     * after this.
     */
    private static long noteAt;
    /**
     * Whether the current note is a refusal; this picks the footer's warning colour over its
     * confirmation colour.
     */
    private static boolean refused;

    /** When remove was first pressed; a second press within three seconds confirms. */
    private static long armedAt;

    /** Last "why am I hidden" probe, so the log says it once, not every frame. */
    private static String probed;
    /**
     * Count of probe lines logged. probe() stops once this passes 12, so at most thirteen lines
     * are written.
     */
    private static int probes;

    /**
     * Private constructor, since every member is static.
     */
    private CustomStarPanel() {}

    /** Watch the menu and join into place; idempotent, failure stays local. */
    public static void install() {
        // The flag is set before the try, so a failure partway still counts as installed and hooks
        // already registered are not registered twice.
        if (installed) return;
        installed = true;
        try {
            load();
            // Drawing and key handling are hooked in permanently. Both check the menu and active()
            // themselves, so they do nothing while another skill is selected.
            UiApi.onMenuDraw(CustomStarPanel::draw);
            MenuApi.onKey(CustomStarPanel::key);
            // execute() queues syncFrom on the client's executor rather than running it inside the
            // receive callback, since the draw and key paths also read stars.
            RimuNetClient.receive(CustomStarSyncPayload.TYPE,
                    (payload, context) -> context.client().execute(() -> syncFrom(payload)));
            // The local sheet is sent on every join, so a server learns the loaded stars even
            // though they were read before any connection existed.
            ClientPlayConnectionEvents.JOIN.register((listener, sender, client) -> push());
            // The sky must match the saved sheet before the first frame
            // renders it, and before any server sync lands.
            HyperionStars.setCustom(stars);
            announce();
        } catch (Throwable t) {
            HyperionMod.LOG.warn("SS-22 Hyperion couldn't put up its custom-star plate; the five "
                    + "named stars are untouched.", t);
        }
    }

    /** Log the selection state once. */
    private static void announce() {
        // SkillSet.of may return null before the skill is in a set; that case only logs a warning
        // here.
        SkillSet set = SkillSet.of(HyperionSkill.INSTANCE);
        if (set == null) {
            HyperionMod.LOG.warn("SS-22 custom-star plate: our skill has no set yet; "
                    + "the plate waits for one.");
            return;
        }
        Skill current = ClientSkills.selected(set);
        HyperionMod.LOG.info("SS-22 custom-star plate armed (set {}; {} skills; ours at {}; "
                        + "selected {}).", set.id, set.skills.size(),
                set.skills.indexOf(HyperionSkill.INSTANCE), current == null ? "none" : current.id());
    }

    // ---- the roster -----------------------------------------------------

    /** The selected star, for whatever else wants to read it. */
    public static CustomStar config() {
        return selected();
    }

    /**
     * Bounds-checked so that an empty roster yields null; callers treat null as nothing to edit.
     */
    private static CustomStar selected() {
        return selected >= 0 && selected < stars.size() ? stars.get(selected) : null;
    }

    // ---- input ----------------------------------------------------------

    /**
     * Keys while the plate is up. Digit hotkeys and the field keystrokes are
     * gated on {@link #active()}, so a skill without the plate loses nothing
     * from its own hotbar digit.
     */
    private static boolean key(int keyCode) {
        // Returning false hands the key back to the menu, so nothing is consumed unless the menu
        // has input and this skill is the selected one.
        if (!MenuApi.capturesInput() || !active()) return false;
        // Both mappings are taken up front. They cover disjoint codes, so a key yields a control
        // code, a typed character, or neither.
        int control = control(keyCode);
        char character = typed(keyCode);

        // While a field is open, N, X and digits count as text, not commands. For example, typing
        // 1 into the name field appends '1' instead of reopening row 0.
        if (editing != null) {
            if (control == 256) drop();             // escape
            else if (control == 257) commit(false); // enter
            else if (control == 258) commit(true);  // tab
            else if (control == 259) rub();         // backspace
            else if (character != 0) type(character);
            return true; // an open field swallows every key
        }

        // The arrows and N/X act only with no field open, because the branch above always returns
        // first.
        if (control == 265) { step(-1); return true; } // up
        if (control == 264) { step(1); return true; }  // down
        if (character == 'N') { add(); return true; }
        if (character == 'X') { remove(); return true; }
        // 1..9 pick a row of the editor.
        if (character >= '1' && character <= '9' && !stars.isEmpty()) {
            // Digits are ignored with an empty roster, so the key falls through to the menu. '1'
            // maps to row 0 and '9' to row 8, the on/off switch. Any action other than X disarms a
            // pending remove, so a delete needs two X presses with nothing else between them.
            armedAt = 0L;
            press(character - '1');
            return true;
        }
        return false;
    }

    /**
     * Needs at least two stars to move. floorMod wraps in both directions: with three stars,
     * selected 0 and delta -1 give 2.
     */
    private static void step(int delta) {
        if (stars.size() < 2) return;
        armedAt = 0L;
        // drop() here also clears the footer note, so the previous star's message doesn't linger
        // on the next one.
        drop();
        selected = Math.floorMod(selected + delta, stars.size());
    }

    /** Add a new star at a default bearing. */
    private static void add() {
        // The roster holds at most eight stars; load() applies the same cap, and bar() draws the N
        // cap unlit at eight.
        if (stars.size() >= HyperionStars.MAX_OWN) {
            refuse(HyperionText.get("ss22.hyperion.custom.err.full", HyperionStars.MAX_OWN));
            return;
        }
        armedAt = 0L;
        drop();
        CustomStar star = new CustomStar();
        // The name comes from the count the roster will reach, e.g. "NEW STAR 3" when two stars
        // exist, and passes through clean() before it is set.
        star.name(CustomStar.clean("NEW STAR " + (stars.size() + 1)));
        // Spread the fresh stars rather than stacking them on one spot.
        double yaw = Math.toRadians(70.0 + stars.size() * 40.0);
        double pitch = Math.toRadians(26.0);
        // Each new star turns 40 degrees further round from 70, all at 26 degrees up: the first at
        // 70, the second at 110, the eighth at 350. The z axis is negated to match bearing(), so
        // yaw 70 reads back there as AZ 70 EL 26.
        star.aim(new Vec3(
                Math.sin(yaw) * Math.cos(pitch),
                Math.sin(pitch),
                -Math.cos(yaw) * Math.cos(pitch)));
        stars.add(star);
        // The new star becomes the selection, so the editor shows it at once.
        selected = stars.size() - 1;
        changed(HyperionText.get("ss22.hyperion.custom.placed"), false);
    }

    /** Two presses inside three seconds delete, so a finger slip can't. */
    private static void remove() {
        if (stars.isEmpty()) return;
        // A press more than 3000 ms after the last arming, or after armedAt was reset, only arms
        // and warns. The warning names the star that would go.
        long now = Util.getMillis();
        if (now - armedAt > 3_000L) {
            armedAt = now;
            refuse(HyperionText.get("ss22.hyperion.custom.armed", stars.get(selected).name()));
            return;
        }
        armedAt = 0L;
        drop();
        stars.remove(selected);
        // An index that ran off the end is pulled back onto the last star; e.g. removing index 2
        // of three leaves selected 1, and an emptied list leaves 0.
        if (selected >= stars.size()) selected = Math.max(0, stars.size() - 1);
        // No line is passed, so changed() clears the arming warning from the footer.
        changed(null, false);
    }

    /**
     * Rows match the on-screen caps minus one, so caps 1 to 9 drive rows 0 to 8. Rows 1 and 4
     * cycle a choice, rows 7 and 8 act at once, and the rest open a text field.
     */
    private static void press(int row) {
        switch (row) {
            case 0 -> edit("name");
            case 1 -> cycle(true);
            case 2 -> edit("suns");
            case 3 -> edit("radius");
            case 4 -> cycle(false);
            case 5 -> edit("hole");
            case 6 -> edit("distance");
            // Row 7 aims with the look vector, exactly as mouse button 3 does through click().
            case 7 -> place();
            case 8 -> {
                CustomStar star = selected();
                if (star != null) {
                    // Flips the on flag in place; changed() then applies, saves and sends it like
                    // any other edit, with an on or off confirmation.
                    star.on(!star.on());
                    changed(HyperionText.get(star.on() ? "ss22.hyperion.custom.on"
                            : "ss22.hyperion.custom.off"), false);
                }
            }
            default -> { }
        }
    }

    /**
     * Adds one to the class or nebula index and leaves any bounding to CustomStar, whose
     * normalise() changed() runs on every star.
     */
    private static void cycle(boolean spectral) {
        CustomStar star = selected();
        if (star == null) return;
        if (spectral) star.clazz(star.clazz() + 1);
        else star.nebula(star.nebula() + 1);
        changed(null, false);
    }

    /**
     * Seeds the buffer so editing starts from the present value. Radius opens rounded (12.7 opens
     * as "13"), while suns and distance go through number().
     */
    private static void edit(String field) {
        CustomStar star = selected();
        if (star == null) return;
        editing = field;
        buffer = switch (field) {
            case "name" -> star.name();
            case "suns" -> number(star.suns());
            case "radius" -> String.valueOf(Math.round(star.radius()));
            case "hole" -> String.valueOf(star.hole());
            default -> number(star.distance()); // distance
        };
        // The edit note is a confirmation, not a refusal, so refused is cleared alongside it.
        note = HyperionText.get("ss22.hyperion.custom.edit");
        noteAt = Util.getMillis();
        refused = false;
    }

    /**
     * Closes any open field without touching the star, discarding the buffer and the footer note.
     */
    private static void drop() {
        editing = null;
        buffer = "";
        note = null;
    }

    /**
     * Removes the last character; an empty buffer is left as it is.
     */
    private static void rub() {
        if (!buffer.isEmpty()) buffer = buffer.substring(0, buffer.length() - 1);
    }

    private static void type(char c) {
        // Only suns and distance accept a decimal point; radius and hole take digits alone.
        boolean point = "distance".equals(editing) || "suns".equals(editing);
        String candidate = "name".equals(editing)
                ? CustomStar.clean(buffer + c)
                : digits(buffer, c, point);
        // Length limits are 16 for name, 12 for suns, and 7 for radius, hole and distance. A key
        // that would exceed the limit is dropped, leaving the buffer unchanged.
        int limit = "name".equals(editing) ? 16 : "suns".equals(editing) ? 12 : 7;
        if (candidate.length() <= limit) buffer = candidate;
    }

    /**
     * Accepts digits, plus one decimal point when point is true. For example, "12.5" plus '.'
     * stays "12.5", and a minus sign or a letter is ignored.
     */
    private static String digits(String current, char c, boolean point) {
        if (c >= '0' && c <= '9') return current + c;
        if (point && c == '.' && !current.contains(".")) return current + c;
        return current;
    }

    /**
     * Commit the open field. Out-of-range values are still set on the star,
     * then refused in plain words with the field left open.
     */
    private static void commit(boolean next) {
        // With no star to edit, the field is simply closed.
        CustomStar star = selected();
        if (star == null) { drop(); return; }
        // field and text are copied up front because the tab step at the end still needs the field
        // after editing has been cleared.
        String field = editing;
        String text = buffer;

        if ("name".equals(field)) {
            // check() returns a message key for an unacceptable name, or null when the name
            // passes. A refused name keeps the field open with its buffer intact.
            String why = CustomStar.check(text);
            if (why != null) { refuse(HyperionText.get(why)); return; }
            star.name(text);
        } else {
            // Buffers holding no number are refused before parsing; the catch below handles any
            // other text that fails to parse.
            if (text.isEmpty() || ".".equals(text) || "-".equals(text)) {
                refuse(HyperionText.get("ss22.hyperion.custom.err.number"));
                return;
            }
            double value;
            try { value = Double.parseDouble(text); }
            catch (NumberFormatException e) {
                refuse(HyperionText.get("ss22.hyperion.custom.err.number"));
                return;
            }
            // Ranges per field: suns 0 to 5000, radius 1 to 1000, hole 0 to 100, distance 0.01 to
            // 1,000,000. The refusal note names the bounds, and the field stays open with its
            // buffer.
            switch (field) {
                case "suns" -> {
                    if (value < 0.0 || value > 5000.0) {
                        star.suns((float) value);
                        refuse(HyperionText.get("ss22.hyperion.custom.err.range",
                                number(0.0), number(5000.0)));
                        return;
                    }
                    star.suns((float) value);
                }
                case "radius" -> {
                    if (value < 1.0 || value > 1000.0) {
                        star.radius((float) value);
                        refuse(HyperionText.get("ss22.hyperion.custom.err.range", 1, 1000));
                        return;
                    }
                    star.radius((float) value);
                }
                case "hole" -> {
                    if (value < 0 || value > 100) {
                        // hole is rounded to a whole percentage (42.6 becomes 43), but the range
                        // test uses the unrounded value, so 100.4 is refused.
                        star.hole((int) Math.round(value));
                        refuse(HyperionText.get("ss22.hyperion.custom.err.range", 0, 100));
                        return;
                    }
                    star.hole((int) Math.round(value));
                }
                default -> { // distance
                    if (value < 0.01 || value > 1_000_000.0) {
                        star.distance(value);
                        refuse(HyperionText.get("ss22.hyperion.custom.err.range",
                                0.01, 1_000_000L));
                        return;
                    }
                    star.distance(value);
                }
            }
        }
        // The field closes before changed() normalises, applies, saves and sends, and changed()
        // also clears the note.
        editing = null;
        buffer = "";
        changed(null, false);
        // Tab opens the next text field in the order name, suns, radius, hole, distance, then back
        // to name, skipping both choice rows. edit() reads the value just committed.
        if (next) edit(switch (field) {
            case "name" -> "suns";
            case "suns" -> "radius";
            case "radius" -> "hole";
            case "hole" -> "distance";
            default -> "name"; // distance wraps around to the top
        });
    }

    /** Aim the selected star at the look vector. True when it could. */
    public static boolean place() {
        // Returns false with no player or no star. aim() reports whether the look vector was
        // accepted, and a rejected vector sets a warning note without applying anything.
        Minecraft client = Minecraft.getInstance();
        CustomStar star = selected();
        if (client.player == null || star == null) return false;
        if (!star.aim(client.player.getLookAngle())) {
            refuse(HyperionText.get("ss22.hyperion.custom.err.aim"));
            return false;
        }
        changed(HyperionText.get("ss22.hyperion.custom.placed"), false);
        return true;
    }

    /** Mouse button 3 aims the selected star while the plate is up. */
    public static boolean click(int button) {
        // Button 3 is consumed only while the menu captures input and this skill is selected;
        // otherwise false lets the click pass on.
        if (button == 3 && MenuApi.capturesInput() && active()) {
            place();
            return true;
        }
        return false;
    }

    // ---- apply + sync ---------------------------------------------------

    /** After any change: re-apply the local sky, save, and send. */
    private static void changed(String line, boolean warn) {
        // Every star is normalised before the sky, the file and the server see the list, so all
        // three get the same values.
        for (CustomStar star : stars) star.normalise();
        HyperionStars.setCustom(stars);
        save();
        push();
        // A null line clears the note rather than leaving an older message; warn chooses the
        // footer colour.
        if (line != null) {
            note = line;
            noteAt = Util.getMillis();
            refused = warn;
        } else {
            note = null;
        }
    }

    /**
     * Sets a warning note only; nothing is applied, saved or sent.
     */
    private static void refuse(String line) {
        note = line;
        noteAt = Util.getMillis();
        refused = true;
    }

    /** Send our sheet to the server. */
    private static void push() {
        // canSend keeps the payload off a connection without the channel. Any throw is logged, and
        // the local roster stays as it is.
        try {
            if (RimuNetClient.canSend(CustomStarPayload.TYPE)) {
                RimuNetClient.sendToServer(CustomStarPayload.of(stars));
            }
        } catch (Throwable t) {
            HyperionMod.LOG.warn("SS-22 Hyperion couldn't send the custom stars; "
                    + "the server keeps the last sheet.", t);
        }
    }

    /** Adopt the server's sheet, keeping the selection by id where it can. */
    private static void syncFrom(CustomStarSyncPayload payload) {
        // The selected star's id is read before the list is cleared, then matched in the new list.
        // With no match or no earlier selection, the selection falls to index 0.
        CustomStar keep = selected();
        String keepId = keep == null ? null : keep.id();
        stars.clear();
        stars.addAll(payload.config().sheet());
        selected = 0;
        if (keepId != null) {
            for (int i = 0; i < stars.size(); i++) {
                if (keepId.equals(stars.get(i).id())) { selected = i; break; }
            }
        }
        // The adopted sheet is applied and saved but not pushed, so it isn't sent straight back to
        // the server.
        HyperionStars.setCustom(stars);
        save();
    }

    // ---- persistence ----------------------------------------------------

    private static Path file() {
        // One path in the loader's config directory, shared by load() and save().
        return FabricLoader.getInstance().getConfigDir().resolve("ss22-hyperion-custom.json");
    }

    private static void load() {
        if (loaded) return;
        loaded = true;
        Path path = file();
        // A missing file leaves the roster empty without logging anything.
        if (!Files.isRegularFile(path)) return;
        try {
            JsonObject json = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            // The current form is `{ "stars": [...] }`. A file holding one
            // flat star object at the top level is read as a one-star list.
            JsonArray sheet;
            // The array form is what save() writes. A top-level object with a name becomes a
            // single star, and any other shape yields no stars.
            if (json.has("stars") && json.get("stars").isJsonArray()) {
                sheet = json.getAsJsonArray("stars");
            } else {
                sheet = new JsonArray();
                if (json.has("name")) sheet.add(json);
            }
            for (JsonElement element : sheet) {
                // Reading stops, rather than skips, at the ninth entry or at the first element
                // that isn't an object.
                if (stars.size() >= HyperionStars.MAX_OWN || !element.isJsonObject()) break;
                stars.add(read(element.getAsJsonObject()));
            }
        } catch (Throwable t) {
            HyperionMod.LOG.warn("SS-22 Hyperion couldn't read " + path
                    + "; the star list starts empty.", t);
        }
    }

    private static CustomStar read(JsonObject json) {
        CustomStar star = new CustomStar();
        // class is read before suns because a missing suns falls back to that class's entry in
        // CLASS_SUNS.
        if (json.has("id")) star.id(json.get("id").getAsString());
        if (json.has("name")) star.name(json.get("name").getAsString());
        if (json.has("class")) star.clazz(json.get("class").getAsInt());
        if (json.has("suns")) star.suns(json.get("suns").getAsFloat());
        else star.suns(CustomStar.CLASS_SUNS[star.clazz()]);
        if (json.has("radius")) star.radius(json.get("radius").getAsFloat());
        if (json.has("nebula")) star.nebula(json.get("nebula").getAsInt());
        if (json.has("hole")) star.hole(json.get("hole").getAsInt());
        if (json.has("distance")) star.distance(json.get("distance").getAsDouble());
        if (json.has("on")) star.on(json.get("on").getAsBoolean());
        // A direction is applied only when all three components are present; otherwise the star
        // keeps its default aim.
        if (json.has("x") && json.has("y") && json.has("z")) {
            star.aim(new Vec3(
                    json.get("x").getAsDouble(), json.get("y").getAsDouble(), json.get("z").getAsDouble()));
        }
        // normalise() runs after every field is set, and its result is what joins the list.
        return star.normalise();
    }

    private static void save() {
        // Each star becomes one flat object with the same keys read() looks for.
        JsonArray sheet = new JsonArray();
        for (CustomStar star : stars) {
            JsonObject json = new JsonObject();
            Vec3 d = star.direction();
            json.addProperty("id", star.id());
            json.addProperty("name", star.name());
            json.addProperty("class", star.clazz());
            // suns and radius are stored to two decimals, e.g. 1.23456 becomes 1.23; distance is
            // written unrounded.
            json.addProperty("suns", Math.round(star.suns() * 100f) / 100f);
            json.addProperty("radius", Math.round(star.radius() * 100f) / 100f);
            json.addProperty("nebula", star.nebula());
            json.addProperty("hole", star.hole());
            json.addProperty("distance", star.distance());
            json.addProperty("on", star.on());
            // The direction is stored as three floats, which read() turns back into a Vec3 for
            // aim().
            json.addProperty("x", (float) d.x);
            json.addProperty("y", (float) d.y);
            json.addProperty("z", (float) d.z);
            sheet.add(json);
        }
        JsonObject root = new JsonObject();
        // The root carries a version number beside the array; load() does not read it.
        root.addProperty("version", 3);
        root.add("stars", sheet);
        try {
            // Each save rewrites the whole file. A write failure is logged, and the roster in
            // memory is kept.
            Files.writeString(file(), root.toString(), StandardCharsets.UTF_8);
        } catch (Throwable t) {
            HyperionMod.LOG.warn("SS-22 Hyperion couldn't write its custom stars to disk.", t);
        }
    }

    // ---- presence -------------------------------------------------------

    /**
     * Is the plate up right now? Only while our skill is the one selected in
     * its set. Reads the selection live rather than caching it, so switching
     * away and back needs no plumbing.
     */
    private static boolean active() {
        // Any runtime or linkage failure while asking for the selection counts as not active. The
        // plate then stays hidden instead of throwing from draw or key.
        try {
            SkillSet set = SkillSet.of(HyperionSkill.INSTANCE);
            return set != null && ClientSkills.selected(set) == HyperionSkill.INSTANCE;
        } catch (LinkageError | RuntimeException e) {
            return false;
        }
    }

    /** Log why the plate is hidden, once per reason and only a limited number of times. */
    private static void probe(String why) {
        // A reason equal to the last one logged is skipped, so a steady hidden state logs once,
        // while alternating reasons each log again until the cap.
        if (probes > 12 || why.equals(probed)) return;
        probed = why;
        probes++;
        HyperionMod.LOG.info("SS-22 custom-star plate: {}.", why);
    }

    private static String why() {
        try {
            SkillSet set = SkillSet.of(HyperionSkill.INSTANCE);
            // The open page's set is reported beside the Hyperion set and its selection, to show
            // why the plate is hidden.
            SkillSet open = WhiteSpace.openSet();
            Skill current = set == null ? null : ClientSkills.selected(set);
            return "hidden - set " + (set == null ? "absent" : set.id.toString())
                    + ", page " + (open == null ? "none" : open.id.toString())
                    + ", selected " + (current == null ? "none" : current.id());
        } catch (Throwable t) {
            // Any failure while diagnosing yields just the exception's class name.
            return "hidden - " + t.getClass().getSimpleName();
        }
    }

    // ---- drawing --------------------------------------------------------

    /** The roster block's own height: rows, or the empty line. */
    private static int listHeight() {
        // Rows plus a 6-pixel margin; e.g. three stars give 3 * 13 + 6 = 45.
        return stars.isEmpty() ? EMPTY : stars.size() * LROW + 6;
    }

    /** Total plate height, ending on the footer band. */
    private static int height() {
        // With three stars: 18 + 20 + 16 = 54 fixed, 45 for the roster, and 18 + 267 + 5 = 290 for
        // the editor, 389 in all.
        int fixed = SECTION + HEAD + FOOT; // title + list head + footer
        int list = listHeight();
        // The editor only stands while something is selected to edit.
        return fixed + list + (stars.isEmpty() ? 0 : SECTION + EDITOR + GAP);
    }

    private static void draw(GuiGraphicsExtractor gfx, float partial) {
        // Caps are cleared first, so an early return below leaves none over from a previous frame.
        caps.clear();
        // Each hidden frame probes its reason, and probe() logs it only when it changes.
        if (!MenuApi.capturesInput()) { probe("menu not capturing input"); return; }
        if (!active()) { probe(why()); return; }

        int plateHeight = height();
        // The base scale is the GUI width over 860, held to 0.5..0.75, then times 0.82, so it is
        // at most 0.615. For example, width 430 gives 0.5 * 0.82 = 0.41.
        float hudScale = Mth.clamp(gfx.guiWidth() / 860f, 0.5f, 0.75f);
        float scale = hudScale * 0.82f;
        // The plate must also fit the screen less 16 pixels in each direction. The smallest of the
        // three wins, then 0.4 is the floor; e.g. guiHeight 256 with a 389-high plate caps fit at
        // 240 / 389, about 0.62.
        float fit = Math.min(scale,
                Math.min((gfx.guiWidth() - 16) / (float) WIDTH,
                        (gfx.guiHeight() - 16) / (float) plateHeight));
        scale = Mth.clamp(fit, 0.4f, 1.0f);
        // Lay out at natural scale, then shrink the whole plate with one
        // pose().scale() transform.
        float w = WIDTH * scale;
        // The plate hugs the right edge with 8 pixels to spare but never starts left of x 10; at
        // width 860 and scale 0.615 it starts near 698.
        float x = Math.max(10f, gfx.guiWidth() - w - 8f);
        float y1 = 8f;

        // The plate gets its own stratum and a pushed matrix, which is popped only after keys()
        // has flushed the caps under the same transform.
        gfx.nextStratum();
        gfx.pose().pushMatrix();
        gfx.pose().translate(x, y1);
        gfx.pose().scale(scale, scale);
        // The shadow is the same cut-corner rectangle shifted 2 right and 3 down. It is drawn
        // first, so the paper covers all but its offset edge.
        plate(gfx, 2, 3, WIDTH + 2, plateHeight + 3, SHADOW);
        plate(gfx, 0, 0, WIDTH, plateHeight, PAPER);
        gfx.fill(0, 2, 3, plateHeight - 2, GOLD);

        HyperionType.left(gfx, HyperionText.get("ss22.hyperion.hud.name"), 11, 6, INK);
        String count = stars.size() == 1
                ? HyperionText.get("ss22.hyperion.custom.count.one", 1)
                : HyperionText.get("ss22.hyperion.custom.count", stars.size());
        // The count is right-aligned to 10 past CAP_RIGHT and turns gold once any star exists.
        HyperionType.left(gfx, count,
                CAP_RIGHT + 10 - HyperionType.width(gfx, count), 6,
                stars.isEmpty() ? MUTED : GOLD);
        gfx.fill(FIELD_X0 - 88, 18, CAP_RIGHT + 10, 19, RULE);

        // A running y is threaded through the bands and rows: each helper draws at its top and
        // returns the next free y.
        int list = bar(gfx, 20);
        if (stars.isEmpty()) {
            HyperionType.left(gfx, HyperionText.get("ss22.hyperion.custom.empty"), LABEL_X, list + 4, MUTED);
            list += EMPTY;
        } else {
            list = list(gfx, list);
            list = section(gfx, list, "ss22.hyperion.custom.section.star");
            CustomStar star = selected();
            // Rows are drawn in the order of their caps, 1 to 9, matching press().
            int y = name(gfx, list, star);
            y = choice(gfx, y, "ss22.hyperion.custom.spectrum", 2, true, star);
            y = number(gfx, y, "ss22.hyperion.custom.size", 3, "suns", star);
            y = section(gfx, y, "ss22.hyperion.custom.section.impact");
            y = number(gfx, y, "ss22.hyperion.custom.radius", 4, "radius", star);
            y = choice(gfx, y, "ss22.hyperion.custom.nebula", 5, false, star);
            y = number(gfx, y, "ss22.hyperion.custom.hole", 6, "hole", star);
            y = section(gfx, y, "ss22.hyperion.custom.section.sky");
            y = number(gfx, y, "ss22.hyperion.custom.distance", 7, "distance", star);
            y = bearing(gfx, y, star);
            toggle(gfx, y, 9, star);
        }
        footer(gfx, plateHeight);

        keys(gfx);
        gfx.pose().popMatrix();
    }

    /** Flush the caps on the overlay stratum so nothing paints over a glyph. */
    private static void keys(GuiGraphicsExtractor gfx) {
        // A second stratum puts each glyph above its cap plate and any fills made after it. The
        // list is cleared afterwards so the next frame starts empty.
        if (caps.isEmpty()) return;
        gfx.nextStratum();
        for (Cap cap : caps) {
            // Each glyph is centred across its cap and set 2 pixels below the cap's top.
            HyperionType.centre(gfx, cap.key(),
                    cap.x() + cap.w() / 2f, cap.y() + 2, cap.argb());
        }
        caps.clear();
    }

    // ---- bands ----------------------------------------------------------

    /** The list's head band: gold rail, title, and the add/remove keys. */
    private static int bar(GuiGraphicsExtractor gfx, int top) {
        plate(gfx, FIELD_X0 - 92, top, WIDTH - 8, top + 13, PAPER_DIM);
        gfx.fill(FIELD_X0 - 92, top + 1, FIELD_X0 - 90, top + 12, GOLD);
        HyperionType.left(gfx, HyperionText.get("ss22.hyperion.custom.section.list"),
                LABEL_X, top + 3, INK);

        // Right to left: the X cap and its word, then the N cap and its word.
        String remove = HyperionText.get("ss22.hyperion.custom.drop");
        // Laid out right to left from CAP_RIGHT: the X cap, a 4-pixel gap, the remove word, then 8
        // pixels, the N cap and its word. Each cap is at least 12 wide, or its glyph plus 6.
        int rx1 = CAP_RIGHT - Math.max(12, Math.round(HyperionType.width(gfx, "X")) + 6);
        // X is lit only when a star exists to remove, and N only below eight stars.
        capAt(gfx, rx1, top + 2, "X", !stars.isEmpty());
        int rxr = rx1 - 4;
        HyperionType.left(gfx, remove, rxr - Math.round(HyperionType.width(gfx, remove)), top + 3,
                stars.isEmpty() ? MUTED : INK);
        String add = HyperionText.get("ss22.hyperion.custom.new");
        int ax1 = rxr - Math.round(HyperionType.width(gfx, remove))
                - 8 - Math.max(12, Math.round(HyperionType.width(gfx, "N")) + 6);
        capAt(gfx, ax1, top + 2, "N", stars.size() < HyperionStars.MAX_OWN);
        HyperionType.left(gfx, add, ax1 - 4 - HyperionType.width(gfx, add), top + 3, INK);
        return top + SECTION;
    }

    /** The roster: one line per star, the selected one on a tinted band. */
    private static int list(GuiGraphicsExtractor gfx, int top) {
        for (int i = 0; i < stars.size(); i++) {
            CustomStar star = stars.get(i);
            boolean sel = i == selected;
            if (sel) {
                // The tint and gold rail run from one pixel above the row to two short of the next
                // row.
                gfx.fill(FIELD_X0 - 92, top - 1, WIDTH - 8, top + LROW - 2, PAPER_DIM);
                gfx.fill(FIELD_X0 - 92, top - 1, FIELD_X0 - 90, top + LROW - 2, GOLD);
            }
            // A star that is on shows a filled dot, one that is off a hollow box.
            if (star.on()) {
                gfx.fill(LABEL_X, top + 4, LABEL_X + 4, top + 8, sel ? GOLD : INK);
            } else {
                // Four thin fills draw the hollow box: top, bottom, left and right edges.
                gfx.fill(LABEL_X, top + 4, LABEL_X + 4, top + 5, RULE);
                gfx.fill(LABEL_X, top + 7, LABEL_X + 4, top + 8, RULE);
                gfx.fill(LABEL_X, top + 4, LABEL_X + 1, top + 8, RULE);
                gfx.fill(LABEL_X + 3, top + 4, LABEL_X + 4, top + 8, RULE);
            }
            String name = star.name();
            HyperionType.left(gfx, name, LABEL_X + 10, top + 3,
                    sel ? INK : MUTED);
            HyperionType.left(gfx, CustomStar.CLASS_LETTER[star.clazz()],
                    CAP_RIGHT - 4, top + 3, sel ? GOLD : MUTED);
            // The name's room runs from LABEL_X + 10 to 8 short of CAP_RIGHT, keeping clear of the
            // class letter at CAP_RIGHT - 4.
            int width = CAP_RIGHT - 4 - (LABEL_X + 10) - 4; // room for the letter
            // A longer name gets a 4-pixel band in the row's background colour painted where its
            // room ends, next to the class letter.
            if (HyperionType.width(gfx, name) > width) {
                gfx.fill(LABEL_X + 10 + width, top + 2, LABEL_X + 10 + width + 4,
                        top + 11, sel ? PAPER_DIM : PAPER);
            }
            top += LROW;
        }
        // 6 pixels follow the last row, matching listHeight().
        return top + 6;
    }

    /** An inset band with a gold rail and a left-aligned label. */
    private static int section(GuiGraphicsExtractor gfx, int top, String labelKey) {
        // The same inset band as bar(), though the advance is SECTION while the band itself is 13
        // tall.
        plate(gfx, FIELD_X0 - 92, top, WIDTH - 8, top + 13, PAPER_DIM);
        gfx.fill(FIELD_X0 - 92, top + 1, FIELD_X0 - 90, top + 12, GOLD);
        HyperionType.left(gfx, HyperionText.get(labelKey), LABEL_X, top + 3, INK);
        return top + SECTION;
    }

    // ---- rows -----------------------------------------------------------

    /** A labelled text field: the star's name. */
    private static int name(GuiGraphicsExtractor gfx, int top, CustomStar star) {
        label(gfx, top, "ss22.hyperion.custom.name");
        boolean now = "name".equals(editing);
        field(gfx, top, now);
        // While open, the field shows the raw buffer with a caret after it; otherwise it shows the
        // stored name.
        String text = now ? buffer : star.name();
        HyperionType.left(gfx, text, FIELD_X0 + 4, top + 2, INK);
        if (now) caret(gfx, FIELD_X0 + 5 + Math.round(HyperionType.width(gfx, text)), top);
        cap(gfx, top, "1", true);
        return top + ROW;
    }

    /** A labelled numeric field with its unit, cap on the right. */
    private static int number(GuiGraphicsExtractor gfx, int top, String labelKey, int id,
                              String field, CustomStar star) {
        label(gfx, top, labelKey);
        boolean now = field.equals(editing);
        field(gfx, top, now);
        String text;
        // An open field shows only the bare buffer. A closed one shows the stored value with its
        // unit: suns with its unit word, hole as a percentage, distance in LY, radius as a whole
        // number.
        if (now) {
            text = buffer;
        } else {
            text = switch (field) {
                case "suns" -> number(star.suns()) + " "
                        + HyperionText.get("ss22.hyperion.custom.unit.suns");
                case "radius" -> String.valueOf(Math.round(star.radius()));
                case "hole" -> star.hole() + "%";
                default -> number(star.distance()) + " LY";
            };
        }
        HyperionType.left(gfx, text, FIELD_X0 + 4, top + 2, INK);
        // The caret sits just past the buffer's width, one pixel beyond the text's 4-pixel inset.
        if (now) caret(gfx, FIELD_X0 + 5 + Math.round(HyperionType.width(gfx, buffer)), top);
        cap(gfx, top, String.valueOf(id), true);
        return top + ROW;
    }

    /** A labelled choice: the current pick above a row of all the options. */
    private static int choice(GuiGraphicsExtractor gfx, int top, String labelKey, int id,
                              boolean spectral, CustomStar star) {
        label(gfx, top, labelKey);
        // pick indexes both the head text and the five-option row below, so the current option is
        // the one drawn gold.
        int pick = spectral ? star.clazz() : star.nebula();
        // Spectral class: the letter and the star's type text; nebula: its name.
        String head = spectral
                ? CustomStar.CLASS_LETTER[pick] + " \u00b7 " + star.typeText()
                : HyperionText.get(HyperionText.CUSTOM_NEBULA_NAME[pick]);
        // Shrink to the row rather than cut it.
        float fit = Math.min(1f, 104f
                / Math.max(1f, HyperionType.width(gfx, head)));
        // The head shrinks to fit 104 pixels, e.g. a 130-wide head draws at 0.8. The push and pop
        // keep that scale off the rest of the row.
        gfx.pose().pushMatrix();
        gfx.pose().translate(FIELD_X0 + 4, top + 2);
        gfx.pose().scale(fit, fit);
        HyperionType.left(gfx, head, 0, 0, INK);
        gfx.pose().popMatrix();

        cap(gfx, top, String.valueOf(id), true);
        // Both choices offer five options: the class letters, or the short nebula names.
        String[] names = new String[5];
        for (int i = 0; i < names.length; i++) {
            names[i] = spectral ? CustomStar.CLASS_LETTER[i]
                    : HyperionText.get(HyperionText.CUSTOM_NEBULA_SHORT[i]);
        }
        // The options track runs from FIELD_X0 + 4 to 18 short of CAP_RIGHT, 15 pixels below the
        // row's top.
        spread(gfx, FIELD_X0 + 4, CAP_RIGHT - 18, top + 15, names, pick);
        return top + CHOICE;
    }

    /**
     * The aim row: whether the player's look points above the horizon, and,
     * once the star is placed, its bearing as azimuth and elevation in whole
     * degrees. AZ is the compass bearing (0 = north, -z; 90 = east, +x), EL is
     * the altitude above the horizon.
     */
    private static int bearing(GuiGraphicsExtractor gfx, int top, CustomStar star) {
        label(gfx, top, "ss22.hyperion.custom.position");
        Minecraft client = Minecraft.getInstance();
        // With no player, the look defaults to straight up, which counts as ready.
        Vec3 look = client.player == null
                ? new Vec3(0, 1, 0) : client.player.getLookAngle();
        // Ready means the look points above the horizon by more than y 0.02.
        boolean ready = look.y > 0.02;
        HyperionType.left(gfx,
                HyperionText.get(ready ? "ss22.hyperion.custom.ready"
                        : "ss22.hyperion.custom.aim"),
                FIELD_X0 + 4, top + 2, ready ? GOOD : MUTED);
        cap(gfx, top, "8", true);

        if (star.placed()) {
            Vec3 d = star.direction();
            // atan2(x, -z) maps -z to 0 and +x to 90, and adding 360 before the modulo wraps
            // negatives; e.g. direction (-1, 0, 0) gives -90, shown as 270.
            double azimuth = (Math.toDegrees(Math.atan2(d.x, -d.z)) + 360) % 360;
            // y is clamped to -1..1 so rounding noise can't push asin outside its domain.
            double elevation = Math.toDegrees(Math.asin(Mth.clamp(d.y, -1, 1)));
            // The two figures sit under the readout, drawn smaller.
            gfx.pose().pushMatrix();
            gfx.pose().translate(FIELD_X0 + 4, top + 15);
            gfx.pose().scale(0.72f, 0.72f);
            HyperionType.left(gfx, String.format(Locale.ROOT, "AZ %.0f  EL %.0f",
                    azimuth, elevation), 0, 0, MUTED);
            gfx.pose().popMatrix();
        }
        return top + CHOICE;
    }

    /** A labelled on/off switch, cap on the right of its switch. */
    private static void toggle(GuiGraphicsExtractor gfx, int top, int id, CustomStar star) {
        label(gfx, top, "ss22.hyperion.custom.enabled");
        // The switch track is 26 wide and ends 16 short of CAP_RIGHT. Its knob sits at the right
        // end when on and at the left when off, with the on or off word to the track's left.
        int x1 = CAP_RIGHT - 16;
        int x0 = x1 - 26;
        cap(gfx, top, String.valueOf(id), true);
        plate(gfx, x0, top + 1, x1, top + 11, star.on() ? GOLD : RULE);
        int knob = star.on() ? x1 - 9 : x0 + 1;
        plate(gfx, knob, top + 2, knob + 8, top + 10, WHITE);
        String word = HyperionText.get(star.on() ? "ss22.hyperion.custom.on"
                : "ss22.hyperion.custom.off");
        HyperionType.left(gfx, word, x0 - 6 - HyperionType.width(gfx, word),
                top + 2, star.on() ? GOLD : MUTED);
    }

    // ---- footer ---------------------------------------------------------

    /** The help line, or the last note while it is fresh. */
    private static void footer(GuiGraphicsExtractor gfx, int plateHeight) {
        // The rule and text sit inside the bottom FOOT band: the rule at plateHeight - 16, the
        // text at plateHeight - 13.
        int rule = plateHeight - FOOT + 3;
        gfx.fill(LABEL_X, rule - 3, CAP_RIGHT + 10, rule - 2, RULE);
        // A note shows for six seconds after noteAt. After that, or with no note, the muted help
        // line shows.
        boolean fresh = note != null && Util.getMillis() - noteAt < NOTE_MILLIS;
        String line = fresh ? note : HyperionText.get("ss22.hyperion.custom.help");
        // Long lines shrink to 226 pixels rather than clip.
        float fit = Math.min(1f, 226f / Math.max(1f, HyperionType.width(gfx, line)));
        gfx.pose().pushMatrix();
        gfx.pose().translate(LABEL_X, rule);
        gfx.pose().scale(fit, fit);
        HyperionType.left(gfx, line, 0, 0, fresh ? (refused ? WARN : GOOD) : MUTED);
        gfx.pose().popMatrix();
    }

    // ---- primitives -----------------------------------------------------

    /** A row's label at the label column. */
    private static void label(GuiGraphicsExtractor gfx, int top, String key) {
        HyperionType.left(gfx, HyperionText.get(key), LABEL_X, top + 2, INK);
    }

    /** A value box: white with a gold frame while open, soft paper otherwise. */
    private static void field(GuiGraphicsExtractor gfx, int top, boolean active) {
        // An open box is white and framed by four 1-pixel gold fills; a closed box is soft paper
        // with only a bottom rule.
        plate(gfx, FIELD_X0, top, FIELD_X1, top + 13, active ? WHITE : PAPER_SOFT);
        if (active) {
            gfx.fill(FIELD_X0, top, FIELD_X1, top + 1, GOLD);
            gfx.fill(FIELD_X0, top + 12, FIELD_X1, top + 13, GOLD);
            gfx.fill(FIELD_X0, top, FIELD_X0 + 1, top + 13, GOLD);
            gfx.fill(FIELD_X1 - 1, top, FIELD_X1, top + 13, GOLD);
        } else {
            gfx.fill(FIELD_X0, top + 12, FIELD_X1, top + 13, RULE);
        }
    }

    /** The field cursor, blinking every half second. */
    private static void caret(GuiGraphicsExtractor gfx, int x, int top) {
        // Integer division by 500 alternates between even and odd every half second, so the caret
        // shows in every other half-second.
        if (Util.getMillis() / 500L % 2L == 0L) {
            gfx.fill(x, top + 3, x + 1, top + 11, INK);
        }
    }

    /**
     * A row of words spread across a fixed track. Shrinks the whole row to
     * fit instead of squeezing the gaps, within a fixed scale range.
     */
    private static void spread(GuiGraphicsExtractor gfx, int x0, int x1, int top,
                               String[] labels, int pick) {
        // Natural width sums each label plus a 6-pixel gap, minus the trailing gap. The scale is
        // the track over that width, held to 0.5..0.72, so even a short row draws at no more than
        // 0.72.
        float gap = 6f;
        float natural = 0f;
        for (String text : labels) natural += HyperionType.width(gfx, text) + gap;
        natural -= gap;
        float fit = Mth.clamp((x1 - x0) / Math.max(1f, natural), 0.5f, 0.72f);
        gfx.pose().pushMatrix();
        gfx.pose().translate(x0, top);
        gfx.pose().scale(fit, fit);
        float right = 0f;
        // Each label starts where the previous one ended plus the gap, measured in unscaled units
        // under the transform.
        for (int i = 0; i < labels.length; i++) {
            HyperionType.left(gfx, labels[i], Math.round(right), 0, i == pick ? GOLD : MUTED);
            right += HyperionType.width(gfx, labels[i]) + gap;
        }
        gfx.pose().popMatrix();
    }

    /** The key cap on the row's right edge, lit when it acts. */
    private static void cap(GuiGraphicsExtractor gfx, int top, String key, boolean hot) {
        // Cap width is the glyph plus 6, at least 12, and the cap ends at CAP_RIGHT, so every
        // row's cap lines up on the right.
        int w = Math.max(12, Math.round(HyperionType.width(gfx, key)) + 6);
        capAt(gfx, CAP_RIGHT - w, top, key, hot);
    }

    /**
     * A key cap at an explicit x: a white key with a gold or grey rim.
     * Recorded with its label so the overlay pass can draw the glyph above
     * the plate's later fills.
     */
    private static void capAt(GuiGraphicsExtractor gfx, int x, int y,
                              String key,
                              boolean hot) {
        int w = Math.max(12, Math.round(HyperionType.width(gfx, key)) + 6);
        // A rim plate, then a white plate one pixel smaller on each side. The glyph is only queued
        // here, in INK when hot and MUTED otherwise.
        plate(gfx, x, y - 1, x + w, y + 11, hot ? GOLD : RULE);
        plate(gfx, x + 1, y, x + w - 1, y + 10, WHITE);
        caps.add(new Cap(x, y, w, key, hot ? INK : MUTED));
    }

    /**
     * A rectangle with its corner pixels cut: one fat rect with two thinner
     * side strips.
     */
    private static void plate(GuiGraphicsExtractor gfx, int x0, int y0, int x1, int y1, int argb) {
        // The middle fill spans the full height but stops one pixel short of each side. The side
        // strips skip the top and bottom pixels, leaving the four corners unpainted.
        gfx.fill(x0 + 1, y0, x1 - 1, y1, argb);
        gfx.fill(x0, y0 + 1, x0 + 1, y1 - 1, argb);
        gfx.fill(x1 - 1, y0 + 1, x1, y1 - 1, argb);
    }

    private static String number(double value) {
        // Values within 0.005 of a whole number print without decimals, e.g. 9.996 prints "10".
        // Otherwise values below 10 get two places and larger ones one: 3.14159 prints "3.14",
        // 42.36 prints "42.4".
        if (Math.abs(value - Math.rint(value)) < 0.005) {
            return String.valueOf((long) Math.rint(value));
        }
        return String.format(Locale.ROOT, value < 10 ? "%.2f" : "%.1f", value);
    }

    // ---- keys -----------------------------------------------------------

    /** Maps the menu's key codes to the characters the editor takes, or 0. */
    private static char typed(int keyCode) {
        // Codes 4 to 29 run A to Z in order, so 17 is 'N' and 27 is 'X'. Codes 30 to 38 are the
        // digits 1 to 9, and 39, which follows them, is 0.
        if (keyCode >= 4 && keyCode <= 29) {
            return (char) ('A' + keyCode - 4);
        }
        if (keyCode >= 30 && keyCode <= 38) {
            return (char) ('1' + keyCode - 30);
        }
        if (keyCode == 39) return '0';
        if (keyCode == 44) return ' ';
        if (keyCode == 45) return '-';
        if (keyCode == 55) return '.';
        return 0;
    }

    /** Maps the menu's key codes to the GLFW key constants the editor answers, or -1. */
    private static int control(int keyCode) {
        // Any code not listed yields -1, which matches none of key()'s control branches.
        return switch (keyCode) {
            case 40 -> 257; // enter
            case 41 -> 256; // escape
            case 42 -> 259; // backspace
            case 43 -> 258; // tab
            case 81 -> 264; // down
            case 82 -> 265; // up
            default -> -1;
        };
    }
}
