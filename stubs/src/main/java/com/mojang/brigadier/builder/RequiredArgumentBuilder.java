/*
 * Stand-in for Brigadier's argument node builder: a named, typed value.
 */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * A typed argument node.
 *
 * @param <S> the source type
 * @param <V> the argument's value type
 */
public final class RequiredArgumentBuilder<S, V> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, V>> {

    private final String name;
    private final ArgumentType<V> type;

    private RequiredArgumentBuilder(final String name, final ArgumentType<V> type) {
        this.name = name;
        this.type = type;
    }

    /**
     * @param name the argument's name
     * @param type the argument's type
     * @param <S>  the source type
     * @param <V>  the value type
     * @return an argument node builder
     */
    public static <S, V> RequiredArgumentBuilder<S, V> argument(final String name, final ArgumentType<V> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    /** @return this */
    @Override
    protected RequiredArgumentBuilder<S, V> getThis() {
        return this;
    }

    /** Parses the word with the argument's type. */
    @Override
    public Object parse(final String token) throws CommandSyntaxException {
        return type.parse(token);
    }

    /** @return false */
    @Override
    public boolean isLiteral() {
        return false;
    }

    /** @return the argument's name */
    @Override
    public String getName() {
        return name;
    }
}
