/*
 * Stand-in for Fabric API's command registration callback: fires once per dispatcher so mods can
 * add commands.
 */
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

/** Registers commands into a dispatcher. */
@FunctionalInterface
public interface CommandRegistrationCallback {

    /** Fires once for each new dispatcher. */
    Event<CommandRegistrationCallback> EVENT = new Event<>(listeners -> (dispatcher, context, environment) -> {
        for (final CommandRegistrationCallback listener : listeners) {
            listener.register(dispatcher, context, environment);
        }
    });

    /**
     * @param dispatcher     the dispatcher to add commands to
     * @param registryAccess the build context
     * @param environment    the kind of server
     */
    void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext registryAccess,
                  Commands.CommandSelection environment);
}
