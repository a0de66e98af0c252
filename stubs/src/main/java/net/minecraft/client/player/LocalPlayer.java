/*
 * Stand-in for the client's player. The game loop copies the server player's position and facing
 * into it.
 */
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** The player on the client. */
public final class LocalPlayer extends Player {

    /**
     * A client player.
     *
     * @param level the client level
     * @param name  the player's name
     */
    public LocalPlayer(final ClientLevel level, final String name) {
        super(level, name);
    }
}
