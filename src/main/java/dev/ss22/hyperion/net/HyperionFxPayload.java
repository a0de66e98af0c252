/*
 * The strike broadcast, server to client: where and how big the strike is, its seed and tuning,
 * whether it collapses, and the star it was read from. The radius travels as a whole count of
 * hundredths of a block and is read back in blocks through radiusBlocks.
 */
package dev.ss22.hyperion.net;

import dev.ss22.hyperion.HyperionMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.phys.Vec3;

/**
 * One strike, as its viewers need it.
 *
 * @param skill   the skill's index in the Remote's set
 * @param radius  the radius in hundredths of a block
 * @param star    -1 without a star, 0..5 for a built-in, 6 for a custom star
 * @param name    the star's name, empty without a star
 * @param clazz   the star's class, -1 without a star
 * @param nebula  the star's nebula, -1 without a star
 * @param hole    a custom star's hole percent, -1 otherwise
 */
public record HyperionFxPayload(int skill, Vec3 target, long seed, int ground, int radius, float power,
                                float speed, boolean collapse, int star, String name, int clazz, int nebula,
                                int hole) implements CustomPacketPayload {

    /** The payload's type. */
    public static final CustomPacketPayload.Type<HyperionFxPayload> TYPE =
            new CustomPacketPayload.Type<>(HyperionMod.id("strike_fx"));

    /** Writes and reads the fields in order. */
    public static final StreamCodec<RegistryFriendlyByteBuf, HyperionFxPayload> CODEC =
            StreamCodec.of(HyperionFxPayload::write, HyperionFxPayload::read);

    /** The radius in blocks. */
    public float radiusBlocks() {
        return this.radius / 100.0f;
    }

    @Override
    public CustomPacketPayload.Type<HyperionFxPayload> type() {
        return TYPE;
    }

    private static void write(final RegistryFriendlyByteBuf buf, final HyperionFxPayload fx) {
        buf.writeVarInt(fx.skill);
        buf.writeDouble(fx.target.x);
        buf.writeDouble(fx.target.y);
        buf.writeDouble(fx.target.z);
        buf.writeLong(fx.seed);
        buf.writeInt(fx.ground);
        buf.writeVarInt(fx.radius);
        buf.writeFloat(fx.power);
        buf.writeFloat(fx.speed);
        buf.writeBoolean(fx.collapse);
        buf.writeVarInt(fx.star);
        buf.writeUtf(fx.name == null ? "" : fx.name);
        buf.writeVarInt(fx.clazz);
        buf.writeVarInt(fx.nebula);
        buf.writeVarInt(fx.hole);
    }

    private static HyperionFxPayload read(final RegistryFriendlyByteBuf buf) {
        return new HyperionFxPayload(buf.readVarInt(), new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                buf.readLong(), buf.readInt(), buf.readVarInt(), buf.readFloat(), buf.readFloat(),
                buf.readBoolean(), buf.readVarInt(), buf.readUtf(), buf.readVarInt(), buf.readVarInt(),
                buf.readVarInt());
    }
}
