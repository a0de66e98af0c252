/*
 * Stand-in for Fabric's environment kinds.
 */
package net.fabricmc.api;

/** Which side code runs on. */
public enum EnvType {
    /** The game client. */
    CLIENT
}
