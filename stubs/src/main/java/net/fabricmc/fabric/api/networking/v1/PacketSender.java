/*
 * Stand-in for Fabric API's packet sender, handed to connection callbacks; the mod never uses it.
 */
package net.fabricmc.fabric.api.networking.v1;

/** Sends packets over a connection. */
public interface PacketSender {
}
