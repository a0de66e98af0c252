/*
 * Stand-in for the game's permission test on a permission set.
 */
package net.minecraft.server.permissions;

/** A test on a permission set. */
@FunctionalInterface
public interface PermissionCheck {

    /**
     * @param permissions the source's permissions
     * @return true when they pass
     */
    boolean check(PermissionSet permissions);
}
