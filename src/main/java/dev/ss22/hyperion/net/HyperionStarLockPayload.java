/*
 * Tells a client which star its player holds, server to client: a built-in's index, or the custom
 * index with the custom star's id; index -1 with an empty id when nothing is held any more.
 */
package dev.ss22.hyperion.net;

import dev.ss22.hyperion.HyperionMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * The held star.
 *
 * @param star the star's index, 6 for a custom star, -1 for none
 * @param id   the custom star's id, otherwise empty
 */
public record HyperionStarLockPayload(int star, String id) implements CustomPacketPayload {

    /** The payload's type. */
    public static final CustomPacketPayload.Type<HyperionStarLockPayload> TYPE =
            new CustomPacketPayload.Type<>(HyperionMod.id("star_lock"));

    /** Writes the index, then the id. */
    public static final StreamCodec<RegistryFriendlyByteBuf, HyperionStarLockPayload> CODEC = StreamCodec.of(
            (buf, lock) -> {
                buf.writeVarInt(lock.star);
                buf.writeUtf(lock.id == null ? "" : lock.id);
            },
            buf -> new HyperionStarLockPayload(buf.readVarInt(), buf.readUtf()));

    @Override
    public CustomPacketPayload.Type<HyperionStarLockPayload> type() {
        return TYPE;
    }
}
