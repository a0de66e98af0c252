/*
 * Stand-in for the game's server-side level: the flat overworld the server ticks, with the players
 * in it. At the end of a tick that changed blocks it records "[world] <n> blocks changed".
 */
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.client.main.Records;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

/** The server's overworld. */
public final class ServerLevel extends Level {

    private final PlayerList players;

    /**
     * Makes the level.
     *
     * @param players the server's player list (everyone is in this level)
     */
    public ServerLevel(final PlayerList players) {
        this.players = players;
    }

    /** @return the players in this level */
    public List<ServerPlayer> players() {
        return players.getPlayers();
    }

    /** Records how many blocks changed since the last call, when any did; called at tick end. */
    public void recordChanges() {
        final int count = takeChangeCount();
        if (count > 0) {
            Records.line("world", "%d blocks changed", count);
        }
    }
}
