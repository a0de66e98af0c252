/*
 * Stand-in for the game's command helpers: builders for literal and argument nodes over
 * CommandSourceStack, the gamemaster permission test and the kind of server commands are made for.
 */
package net.minecraft.commands;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import net.minecraft.server.permissions.PermissionCheck;

/** Command helpers. */
public final class Commands {

    /** Passes for permission level 2 (gamemasters) and above. */
    public static final PermissionCheck LEVEL_GAMEMASTERS = permissions -> permissions.level() >= 2;

    private Commands() {
    }

    /**
     * @param name the literal word
     * @return a literal node builder
     */
    public static LiteralArgumentBuilder<CommandSourceStack> literal(final String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /**
     * @param name the argument's name
     * @param type the argument's type
     * @param <T>  the argument's value type
     * @return an argument node builder
     */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(final String name, final ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** The kind of server commands are registered for. */
    public enum CommandSelection {
        /** A server run inside the client. */
        INTEGRATED
    }
}
