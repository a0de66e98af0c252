/*
 * Stand-in for Brigadier's literal node builder: a fixed word.
 */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * A literal word node.
 *
 * @param <S> the source type
 */
public final class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {

    private final String literal;

    private LiteralArgumentBuilder(final String literal) {
        this.literal = literal;
    }

    /**
     * @param name the word
     * @param <S>  the source type
     * @return a literal node builder
     */
    public static <S> LiteralArgumentBuilder<S> literal(final String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    /** @return this */
    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    /** Accepts exactly the word. */
    @Override
    public Object parse(final String token) throws CommandSyntaxException {
        if (!literal.equals(token)) {
            throw new CommandSyntaxException("Expected '" + literal + "'");
        }
        return token;
    }

    /** @return true */
    @Override
    public boolean isLiteral() {
        return true;
    }

    /** @return the word */
    @Override
    public String getName() {
        return literal;
    }
}
