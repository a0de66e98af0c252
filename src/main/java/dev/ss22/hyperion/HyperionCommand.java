/*
 * The admin command, for gamemasters only: "/hyperion collapse" shows the odds that an O-class
 * strike without a custom star collapses into a hole (and, if joining the Stellar Remote failed,
 * why), and "/hyperion collapse <0..1>" sets them. The odds live in a properties file in the config
 * directory, read when the command is registered, so they survive a restart. A server that
 * registers its commands is a fresh start, so casts left over from an earlier world are forgotten
 * then.
 */
package dev.ss22.hyperion;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Properties;
import java.util.function.Predicate;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/** The collapse odds and the command that sets them. */
public final class HyperionCommand {

    /** The odds file's name in the config directory. */
    private static final String FILE = "ss22-hyperion-server.properties";

    /** The odds' key in the file. */
    private static final String KEY = "collapse_odds";

    /** The odds before an admin sets any. */
    private static final float DEFAULT_ODDS = 0.25f;

    private static float odds = DEFAULT_ODDS;

    private static File file;

    private HyperionCommand() {
    }

    /** The chance, 0 to 1, that an O-class cast without a custom star collapses. */
    static float collapse() {
        return odds;
    }

    /** Reads the odds and registers the command for the sources permission lets through. */
    static void register(final CommandDispatcher<CommandSourceStack> dispatcher, final File configDir,
                         final Predicate<CommandSourceStack> permission) {
        HyperionSpell.clear();
        file = new File(configDir, FILE);
        odds = load(file);
        dispatcher.register(Commands.literal("hyperion").requires(permission)
                .then(Commands.literal("collapse")
                        .executes(context -> show(context.getSource()))
                        .then(Commands.argument("odds", FloatArgumentType.floatArg(0.0f, 1.0f))
                                .executes(context -> set(context.getSource(),
                                        FloatArgumentType.getFloat(context, "odds"))))));
    }

    private static int show(final CommandSourceStack source) {
        source.sendSuccess(() -> Component.literal("Hyperion collapse odds: " + percent(odds)
                + " of O-class strikes without a custom star."), false);
        if (StarBridge.problem != null) {
            source.sendFailure(Component.literal("Hyperion could not join the Stellar Remote: " + StarBridge.problem));
        }
        return 1;
    }

    private static int set(final CommandSourceStack source, final float value) {
        odds = value;
        try {
            save(file, value);
        } catch (final IOException problem) {
            HyperionMod.LOG.warn("SS-22 Hyperion couldn't save " + file, problem);
            source.sendFailure(Component.literal("Hyperion collapse odds set to " + percent(value)
                    + ", but they could not be saved; they last until the server stops."));
            return 1;
        }
        source.sendSuccess(() -> Component.literal("Hyperion collapse odds set to " + percent(value) + "."), true);
        return 1;
    }

    /** The odds as "0.25 (25%)". */
    private static String percent(final float value) {
        return String.format(Locale.ROOT, "%.2f (%d%%)", value, Math.round(value * 100.0f));
    }

    /** The saved odds, bounded to 0..1; the default when there are none or they cannot be read. */
    private static float load(final File from) {
        if (!from.isFile()) {
            return DEFAULT_ODDS;
        }
        final Properties properties = new Properties();
        try (Reader in = Files.newBufferedReader(from.toPath(), StandardCharsets.UTF_8)) {
            properties.load(in);
            final float value = Float.parseFloat(properties.getProperty(KEY, String.valueOf(DEFAULT_ODDS)).trim());
            return Float.isNaN(value) ? DEFAULT_ODDS : Math.max(0.0f, Math.min(1.0f, value));
        } catch (final IOException | NumberFormatException problem) {
            HyperionMod.LOG.warn("SS-22 Hyperion couldn't read " + from + "; the collapse odds stay at "
                    + DEFAULT_ODDS + ".", problem);
            return DEFAULT_ODDS;
        }
    }

    private static void save(final File to, final float value) throws IOException {
        final Properties properties = new Properties();
        properties.setProperty(KEY, Float.toString(value));
        Files.createDirectories(to.toPath().getParent());
        try (Writer out = Files.newBufferedWriter(to.toPath(), StandardCharsets.UTF_8)) {
            properties.store(out, "SS-22 Hyperion: chance (0 to 1) that an O-class strike collapses into a hole");
        }
    }
}
