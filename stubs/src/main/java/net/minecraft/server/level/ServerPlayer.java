/*
 * Stand-in for the game's server-side player: a player in the server level with an op flag.
 */
package net.minecraft.server.level;

import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Player;

/** A player as the server sees it. */
public final class ServerPlayer extends Player {

    private boolean op;

    /**
     * Makes a player in a level.
     *
     * @param level the level
     * @param name  the name
     */
    public ServerPlayer(final ServerLevel level, final String name) {
        super(level, name);
    }

    /** @return the server level the player is in */
    public ServerLevel level() {
        return (ServerLevel) level;
    }

    /** @param op true for op (permission level 2), false for level 0 */
    public void setOp(final boolean op) {
        this.op = op;
    }

    /** @return the player's permissions: level 2 when op, else 0 */
    public PermissionSet permissions() {
        final int level = op ? 2 : 0;
        return () -> level;
    }
}
