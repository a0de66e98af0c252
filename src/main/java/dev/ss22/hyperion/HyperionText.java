/*
 * Looks up the mod's texts by key in its English lang file, read once from the class path with
 * Gson, and fills in their arguments with String.format. A key missing from the file stands for
 * itself, and a text whose arguments do not fit its placeholders is shown unfilled, so a slip in
 * the file shows on screen instead of throwing from a draw.
 */
package dev.ss22.hyperion;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;

/** The mod's translated texts. */
public final class HyperionText {

    /** The full nebula names, indexed by a custom star's nebula 0..4. */
    public static final String[] CUSTOM_NEBULA_NAME = {
            "ss22.hyperion.custom.nebula.ember", "ss22.hyperion.custom.nebula.amber",
            "ss22.hyperion.custom.nebula.gold", "ss22.hyperion.custom.nebula.pearl",
            "ss22.hyperion.custom.nebula.azure"};

    /** The short nebula names for the option row, in the same order. */
    public static final String[] CUSTOM_NEBULA_SHORT = {
            "ss22.hyperion.custom.nebula.ember.short", "ss22.hyperion.custom.nebula.amber.short",
            "ss22.hyperion.custom.nebula.gold.short", "ss22.hyperion.custom.nebula.pearl.short",
            "ss22.hyperion.custom.nebula.azure.short"};

    /** Where the texts live on the class path. */
    private static final String FILE = "assets/" + HyperionMod.MOD_ID + "/lang/en_us.json";

    /** The texts by key; read on first use. */
    private static Map<String, String> texts;

    private HyperionText() {
    }

    /** The text for a key with its arguments filled in; the key itself when there is no text. */
    public static String get(final String key, final Object... args) {
        final String text = texts().getOrDefault(key, key);
        if (args.length == 0) {
            return text;
        }
        try {
            return String.format(Locale.ROOT, text, args);
        } catch (final IllegalFormatException problem) {
            return text;
        }
    }

    private static synchronized Map<String, String> texts() {
        if (texts != null) {
            return texts;
        }
        final Map<String, String> read = new HashMap<>();
        try (InputStream in = HyperionText.class.getClassLoader().getResourceAsStream(FILE)) {
            if (in == null) {
                HyperionMod.LOG.warn("SS-22 Hyperion found no {}; its texts show as keys.", FILE);
            } else {
                final JsonObject json = JsonParser.parseReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (final Map.Entry<String, JsonElement> entry : json.entrySet()) {
                    read.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        } catch (final Exception problem) {
            HyperionMod.LOG.warn("SS-22 Hyperion couldn't read " + FILE + "; its texts show as keys.", problem);
        }
        texts = read;
        return texts;
    }
}
