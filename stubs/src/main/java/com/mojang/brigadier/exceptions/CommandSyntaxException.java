/*
 * Stand-in for Brigadier's syntax exception: a command input that cannot be parsed or run, with
 * the message shown to the player.
 */
package com.mojang.brigadier.exceptions;

/** A bad command input. */
public class CommandSyntaxException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what is wrong, as shown to the player
     */
    public CommandSyntaxException(final String message) {
        super(message);
    }
}
