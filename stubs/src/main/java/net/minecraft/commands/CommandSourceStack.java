/*
 * Stand-in for the game's command source: the player who runs a command, with their permissions.
 * Feedback is recorded as "[chat] text", failures as "[chat] error: text".
 */
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.client.main.Records;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

/** Who runs a command. */
public final class CommandSourceStack {

    private final ServerPlayer player;

    /**
     * @param player the player running the command
     */
    public CommandSourceStack(final ServerPlayer player) {
        this.player = player;
    }

    /** @return the player's permissions */
    public PermissionSet permissions() {
        return player.permissions();
    }

    /**
     * Sends feedback to the source; records "[chat] text".
     *
     * @param message      the text
     * @param broadcastOps whether ops would also be told (ignored)
     */
    public void sendSuccess(final Supplier<Component> message, final boolean broadcastOps) {
        Records.line("chat", message.get().getString());
    }

    /**
     * Sends an error to the source; records "[chat] error: text".
     *
     * @param message the text
     */
    public void sendFailure(final Component message) {
        Records.line("chat", "error: " + message.getString());
    }
}
