/*
 * Stand-in for Brigadier's argument type: parses one word of a command into a value.
 */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Parses an argument.
 *
 * @param <T> the value type
 */
@FunctionalInterface
public interface ArgumentType<T> {

    /**
     * @param token one word of the command
     * @return its value
     * @throws CommandSyntaxException when the word is not a valid value
     */
    T parse(String token) throws CommandSyntaxException;
}
