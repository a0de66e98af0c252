/*
 * Stand-in for the game's registry-aware packet buffer; here it adds nothing to FriendlyByteBuf.
 */
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** The buffer type play payload codecs work on. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {

    /**
     * Wraps a buffer.
     *
     * @param source the netty buffer that holds the bytes
     */
    public RegistryFriendlyByteBuf(final ByteBuf source) {
        super(source);
    }
}
