/*
 * Stand-in for Brigadier's command context: the source and the parsed arguments of one run.
 */
package com.mojang.brigadier.context;

import java.util.Map;

/**
 * One parsed command.
 *
 * @param <S> the source type
 */
public final class CommandContext<S> {

    private final S source;
    private final Map<String, Object> arguments;

    /**
     * @param source    who runs the command
     * @param arguments the parsed arguments by name
     */
    public CommandContext(final S source, final Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    /** @return who runs the command */
    public S getSource() {
        return source;
    }

    /**
     * @param name  the argument's name
     * @param clazz the value's class
     * @param <V>   the value type
     * @return the value
     */
    public <V> V getArgument(final String name, final Class<V> clazz) {
        final Object value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        return clazz.cast(value);
    }
}
