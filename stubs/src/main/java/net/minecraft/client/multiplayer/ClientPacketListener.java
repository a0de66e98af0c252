/*
 * Stand-in for the client's play connection, handed to the join and disconnect events. The
 * stand-in's connection is RimuLib's in-process queues, so this carries nothing.
 */
package net.minecraft.client.multiplayer;

/** The client's play connection. */
public final class ClientPacketListener {
}
