/*
 * The server's reply to an uploaded sheet, server to client: the normalised, de-duplicated and
 * capped copy it kept, which the client adopts without sending it back.
 */
package dev.ss22.hyperion.net;

import dev.ss22.hyperion.HyperionMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * The kept sheet.
 *
 * @param config the sheet as the server keeps it
 */
public record CustomStarSyncPayload(CustomStarPayload config) implements CustomPacketPayload {

    /** The payload's type. */
    public static final CustomPacketPayload.Type<CustomStarSyncPayload> TYPE =
            new CustomPacketPayload.Type<>(HyperionMod.id("custom_stars_sync"));

    /** The sheet, written as the upload writes it. */
    public static final StreamCodec<RegistryFriendlyByteBuf, CustomStarSyncPayload> CODEC = StreamCodec.of(
            (buf, sync) -> CustomStarPayload.CODEC.encode(buf, sync.config),
            buf -> new CustomStarSyncPayload(CustomStarPayload.CODEC.decode(buf)));

    @Override
    public CustomPacketPayload.Type<CustomStarSyncPayload> type() {
        return TYPE;
    }
}
