/*
 * Stand-in for the game's player entity, the common base of the server and the client player.
 */
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** A player. */
public abstract class Player extends Entity {

    /**
     * Makes a player.
     *
     * @param level the level the player is in
     * @param name  the player's name
     */
    protected Player(final Level level, final String name) {
        super(level, name);
    }
}
