/*
 * Stand-in for the game's list of online players.
 */
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** The players on the server. */
public final class PlayerList {

    private final List<ServerPlayer> players = new ArrayList<>();

    /** Makes an empty list. */
    public PlayerList() {
    }

    /** @param player a player who joined */
    public void add(final ServerPlayer player) {
        players.add(player);
    }

    /** @return the online players, in join order (read-only) */
    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    /**
     * @param id a player id
     * @return the online player with that id, or null
     */
    public ServerPlayer getPlayer(final UUID id) {
        for (final ServerPlayer player : players) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }
}
