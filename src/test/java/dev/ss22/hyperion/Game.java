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
import java.util.concurrent.TimeUnit;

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
}
