/*
 * Stand-in for the game's permission set of a command source: here a single op level.
 */
package net.minecraft.server.permissions;

/** What a command source may do. */
@FunctionalInterface
public interface PermissionSet {

    /** @return the op level: 0 for a plain player, 2 for a gamemaster */
    int level();
}
