/*
 * Stand-in for the game's integrated server: one flat overworld, its players and the command
 * dispatcher. Commands are registered (CommandRegistrationCallback fires once) when the server
 * first ticks or runs a command, so mods initialised after the server was made still register.
 */
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import cyou.rimuru.rimulib.net.RimuNet;

import java.nio.file.Path;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.client.main.Records;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

/** The server. */
public class MinecraftServer {

    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld = new ServerLevel(playerList);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private boolean commandsRegistered;

    /**
     * Makes the server with a flat overworld at day time 0.
     *
     * @param gameDir the game directory (the flat world keeps no files there)
     */
    public MinecraftServer(final Path gameDir) {
    }

    /** @return the overworld */
    public ServerLevel overworld() {
        return overworld;
    }

    /** @return the online players */
    public PlayerList getPlayerList() {
        return playerList;
    }

    /**
     * Adds a player at the world spawn (0.5, 64, 0.5), not op.
     *
     * @param name the player's name
     * @return the player
     */
    public ServerPlayer addPlayer(final String name) {
        final ServerPlayer player = new ServerPlayer(overworld, name);
        player.moveTo(0.5, 64.0, 0.5);
        playerList.add(player);
        return player;
    }

    /**
     * Runs one server tick: the clocks advance, the players' queued payloads are handled, the
     * end-of-tick event fires, and changed blocks are recorded. The first player is the one client
     * whose payloads are delivered.
     */
    public void tickServer() {
        registerCommands();
        overworld.setGameTime(overworld.getGameTime() + 1);
        overworld.setDayTime(overworld.getDayTime() + 1);
        if (!playerList.getPlayers().isEmpty()) {
            RimuNet.deliver(playerList.getPlayers().get(0));
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        overworld.recordChanges();
    }

    /**
     * Runs a chat command as a player and records a failure as "[chat] error: ...".
     *
     * @param player the player
     * @param line   the command without its leading '/'
     */
    public void runCommand(final ServerPlayer player, final String line) {
        registerCommands();
        final CommandSourceStack source = new CommandSourceStack(player);
        try {
            dispatcher.execute(line, source);
        } catch (final CommandSyntaxException problem) {
            source.sendFailure(Component.literal(problem.getMessage()));
        } catch (final RuntimeException problem) {
            Records.line("chat", "error: An unexpected error occurred trying to execute that command");
            problem.printStackTrace();
        }
    }

    private void registerCommands() {
        if (!commandsRegistered) {
            commandsRegistered = true;
            CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() { },
                    Commands.CommandSelection.INTEGRATED);
        }
    }
}
