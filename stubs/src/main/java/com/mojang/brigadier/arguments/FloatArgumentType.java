/*
 * Stand-in for Brigadier's float argument: a number within bounds.
 */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A float argument with bounds. */
public final class FloatArgumentType implements ArgumentType<Float> {

    private final float min;
    private final float max;

    private FloatArgumentType(final float min, final float max) {
        this.min = min;
        this.max = max;
    }

    /**
     * @param min the smallest value allowed
     * @param max the largest value allowed
     * @return the argument type
     */
    public static FloatArgumentType floatArg(final float min, final float max) {
        return new FloatArgumentType(min, max);
    }

    /**
     * @param context the parsed command
     * @param name    the argument's name
     * @return the argument's value
     */
    public static float getFloat(final CommandContext<?> context, final String name) {
        return context.getArgument(name, Float.class);
    }

    /** Parses a float and checks the bounds. */
    @Override
    public Float parse(final String token) throws CommandSyntaxException {
        final float value;
        try {
            value = Float.parseFloat(token);
        } catch (final NumberFormatException bad) {
            throw new CommandSyntaxException("Invalid float '" + token + "'");
        }
        if (value < min) {
            throw new CommandSyntaxException("Float must not be less than " + min + ", found " + value);
        }
        if (value > max) {
            throw new CommandSyntaxException("Float must not be more than " + max + ", found " + value);
        }
        return value;
    }
}
