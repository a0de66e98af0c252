/*
 * Stand-in for Brigadier's command: the code a command node runs.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * What a command does.
 *
 * @param <S> the source type
 */
@FunctionalInterface
public interface Command<S> {

    /**
     * @param context the parsed command
     * @return a result count
     * @throws CommandSyntaxException when the command refuses its input
     */
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
