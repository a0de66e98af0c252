/*
 * Stand-in for the game's custom (mod) packet payload: a payload names its type, and the type is
 * an id.
 */
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

/** A mod-defined packet payload. */
public interface CustomPacketPayload {

    /** @return this payload's type */
    Type<? extends CustomPacketPayload> type();

    /**
     * The type of a payload, named by an id.
     *
     * @param id  the id sent on the wire
     * @param <T> the payload class
     */
    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}
