/*
 * A player's sheet of custom stars, client to server (and, wrapped, back). Each star travels as
 * the fields its file keeps; its direction is applied through aim on arrival, so an unplaced star
 * stays unplaced. of copies the stars, so sender and receiver never share one.
 */
package dev.ss22.hyperion.net;

import dev.ss22.hyperion.CustomStar;
import dev.ss22.hyperion.HyperionMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.phys.Vec3;

/**
 * A sheet of custom stars.
 *
 * @param sheet the stars, in the player's order
 */
public record CustomStarPayload(List<CustomStar> sheet) implements CustomPacketPayload {

    /** The payload's type. */
    public static final CustomPacketPayload.Type<CustomStarPayload> TYPE =
            new CustomPacketPayload.Type<>(HyperionMod.id("custom_stars"));

    /** Writes the count, then each star's fields. */
    public static final StreamCodec<RegistryFriendlyByteBuf, CustomStarPayload> CODEC =
            StreamCodec.of(CustomStarPayload::write, CustomStarPayload::read);

    /** A payload of copies of the given stars, nulls left out. */
    public static CustomStarPayload of(final List<CustomStar> stars) {
        final List<CustomStar> copies = new ArrayList<>(stars.size());
        for (final CustomStar star : stars) {
            if (star != null) {
                copies.add(new CustomStar(star));
            }
        }
        return new CustomStarPayload(copies);
    }

    @Override
    public CustomPacketPayload.Type<CustomStarPayload> type() {
        return TYPE;
    }

    private static void write(final RegistryFriendlyByteBuf buf, final CustomStarPayload payload) {
        buf.writeVarInt(payload.sheet.size());
        for (final CustomStar star : payload.sheet) {
            buf.writeUtf(star.id() == null ? "" : star.id());
            buf.writeUtf(star.name());
            buf.writeVarInt(star.clazz());
            buf.writeFloat(star.suns());
            buf.writeFloat(star.radius());
            buf.writeVarInt(star.nebula());
            buf.writeVarInt(star.hole());
            buf.writeDouble(star.distance());
            buf.writeBoolean(star.on());
            buf.writeDouble(star.direction().x);
            buf.writeDouble(star.direction().y);
            buf.writeDouble(star.direction().z);
        }
    }

    private static CustomStarPayload read(final RegistryFriendlyByteBuf buf) {
        final int count = buf.readVarInt();
        final List<CustomStar> sheet = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            final CustomStar star = new CustomStar();
            star.id(buf.readUtf());
            star.name(buf.readUtf());
            star.clazz(buf.readVarInt());
            star.suns(buf.readFloat());
            star.radius(buf.readFloat());
            star.nebula(buf.readVarInt());
            star.hole(buf.readVarInt());
            star.distance(buf.readDouble());
            star.on(buf.readBoolean());
            star.aim(new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()));
            sheet.add(star);
        }
        return new CustomStarPayload(sheet);
    }
}
