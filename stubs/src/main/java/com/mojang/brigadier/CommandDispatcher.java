/*
 * Stand-in for Brigadier's dispatcher: holds the registered command trees and runs an input line,
 * word by word, down the tree. A node whose requirement fails does not exist for that source.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs commands.
 *
 * @param <S> the source type
 */
public class CommandDispatcher<S> {

    private static final String UNKNOWN = "Unknown or incomplete command";

    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /** Makes an empty dispatcher. */
    public CommandDispatcher() {
    }

    /**
     * Adds a command tree.
     *
     * @param command the root literal
     */
    public void register(final LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /**
     * Runs an input line: literal words match first, then typed arguments in registration order.
     *
     * @param input  the line, words separated by spaces
     * @param source who runs it
     * @return the command's result
     * @throws CommandSyntaxException for an unknown or incomplete command or a bad argument
     */
    public int execute(final String input, final S source) throws CommandSyntaxException {
        final Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> candidates = roots;
        ArgumentBuilder<S, ?> node = null;
        for (final String token : input.trim().split(" +")) {
            final ArgumentBuilder<S, ?> next = match(candidates, token, source, arguments);
            if (next == null) {
                throw new CommandSyntaxException(UNKNOWN);
            }
            node = next;
            candidates = next.getChildren();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException(UNKNOWN);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private ArgumentBuilder<S, ?> match(final List<ArgumentBuilder<S, ?>> candidates, final String token,
                                        final S source, final Map<String, Object> arguments)
            throws CommandSyntaxException {
        for (final ArgumentBuilder<S, ?> child : candidates) {
            if (child.isLiteral() && child.getName().equals(token) && child.getRequirement().test(source)) {
                return child;
            }
        }
        CommandSyntaxException problem = null;
        for (final ArgumentBuilder<S, ?> child : candidates) {
            if (!child.isLiteral() && child.getRequirement().test(source)) {
                try {
                    arguments.put(child.getName(), child.parse(token));
                    return child;
                } catch (final CommandSyntaxException bad) {
                    problem = bad;
                }
            }
        }
        if (problem != null) {
            throw problem;
        }
        return null;
    }
}
