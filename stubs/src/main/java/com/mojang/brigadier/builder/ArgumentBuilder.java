/*
 * Stand-in for Brigadier's node builder. Here the builder is also the node: the dispatcher walks
 * the builders directly.
 */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * A command node with children, a requirement and an optional command.
 *
 * @param <S> the source type
 * @param <T> the concrete builder type
 */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {

    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    /** @return this, typed as the concrete builder */
    protected abstract T getThis();

    /**
     * Matches one word of the input.
     *
     * @param token the word
     * @return the parsed value (for a literal, the word)
     * @throws CommandSyntaxException when the word does not fit
     */
    public abstract Object parse(String token) throws CommandSyntaxException;

    /** @return true for a literal word, false for a typed argument */
    public abstract boolean isLiteral();

    /** @return the literal word or the argument's name */
    public abstract String getName();

    /**
     * @param child a node that may follow this one
     * @return this builder
     */
    public T then(final ArgumentBuilder<S, ?> child) {
        children.add(child);
        return getThis();
    }

    /**
     * @param requirement who may see this node
     * @return this builder
     */
    public T requires(final Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    /**
     * @param command what runs when the input ends at this node
     * @return this builder
     */
    public T executes(final Command<S> command) {
        this.command = command;
        return getThis();
    }

    /** @return the nodes that may follow */
    public List<ArgumentBuilder<S, ?>> getChildren() {
        return children;
    }

    /** @return who may see this node */
    public Predicate<S> getRequirement() {
        return requirement;
    }

    /** @return the command, or null */
    public Command<S> getCommand() {
        return command;
    }
}
