/*
 * Test helper: runs the game stand-in with the mod in a child JVM, the way start.sh does (the
 * loader stand-in, the mod's mixins, then the game), feeds it the player's lines and hands back
 * everything it printed. Each run gets its own game folder, so config files stay apart.
 */
package dev.ss22.hyperion;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.world.phys.Vec3;

/** Starts the game stand-in as a child process. */
final class Game {

    private Game() {
    }

    /**
     * Runs one session of the game in the given folder.
     *
     * @param dir        the game folder (config/ and options.txt live there)
     * @param lines      the player's lines, one verb per line
     * @param properties system properties for the child JVM, as "name=value"
     * @return all the game printed, standard output then standard error, and a last line
     *     "[exit] N" with its exit code
     */
    static String run(final Path dir, final String lines, final String... properties) throws IOException, InterruptedException {
        final Path base = Path.of(System.getProperty("user.dir"));
        final String classPath = base.resolve("target/classes") + File.pathSeparator + base.resolve("target/lib") + File.separator + "*";
        final List<String> command = new ArrayList<>();
        command.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
        for (final String property : properties) {
            command.add("-D" + property);
        }
        command.add("-cp");
        command.add(classPath);
        command.add("net.fabricmc.loader.impl.launch.knot.KnotClient");
        final Path input = Files.createTempFile(dir, "lines", ".txt");
        Files.writeString(input, lines.endsWith("\n") ? lines : lines + "\n");
        final Path output = dir.resolve("out.txt");
        final Path errors = dir.resolve("err.txt");
        final Process process = new ProcessBuilder(command).directory(dir.toFile())
                .redirectInput(input.toFile()).redirectOutput(output.toFile()).redirectError(errors.toFile()).start();
        if (!process.waitFor(240, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new IllegalStateException("the game did not stop:\n" + Files.readString(output, StandardCharsets.UTF_8));
        }
        return Files.readString(output, StandardCharsets.UTF_8) + Files.readString(errors, StandardCharsets.UTF_8)
                + "[exit] " + process.exitValue() + "\n";
    }

    /** A record of a drawn text: {@code [hud] "text" at x y #RRGGBB}. */
    private static final Pattern HUD = Pattern.compile("^\\[hud\\] \"(.*)\" at (\\S+) (\\S+) #\\w+$", Pattern.MULTILINE);

    /**
     * The texts the HUD and the menu drew, in order; a run of single letters drawn one after
     * another on one line (the star overlay spells names that way, each with its shadow) is
     * joined into one word.
     *
     * @param out what the game printed
     * @return the texts
     */
    static List<String> hud(final String out) {
        final List<String> texts = new ArrayList<>();
        final Matcher matcher = HUD.matcher(out);
        StringBuilder word = null;
        float wordY = Float.NaN;
        float lastX = Float.NaN;
        String last = null;
        while (matcher.find()) {
            final String text = matcher.group(1);
            final float x = Float.parseFloat(matcher.group(2));
            final float y = Float.parseFloat(matcher.group(3));
            if (text.length() == 1 && word != null && Math.abs(y - wordY) < 1.0f) {
                // The shadow repeats the letter just drawn, within a pixel; only the first copy
                // counts.
                if (!text.equals(last) || Math.abs(x - lastX) >= 1.0f) {
                    word.append(text);
                }
                last = text;
                lastX = x;
                continue;
            }
            if (word != null) {
                texts.add(word.toString());
                word = null;
            }
            if (text.length() == 1) {
                word = new StringBuilder(text);
                wordY = y;
                lastX = x;
                last = text;
            } else {
                texts.add(text);
                last = null;
            }
        }
        if (word != null) {
            texts.add(word.toString());
        }
        return texts;
    }

    /**
     * The line that turns the player to look along a direction.
     *
     * @param direction where to look
     * @return "look YAW PITCH" in the game's degrees
     */
    static String look(final Vec3 direction) {
        final Vec3 unit = direction.normalize();
        final double yaw = Math.toDegrees(Math.atan2(-unit.x, unit.z));
        final double pitch = -Math.toDegrees(Math.asin(unit.y));
        return String.format(Locale.ROOT, "look %.3f %.3f", yaw, pitch);
    }

    /**
     * The line that turns the player to a built-in star at a day time.
     *
     * @param star    the star's index in {@link HyperionStars#ALL}
     * @param dayTime the overworld's day time
     * @return the look line
     */
    static String lookAtStar(final int star, final long dayTime) {
        return look(HyperionStars.direction(star, dayTime));
    }
}
