/*
 * Stand-in for the game's packet buffer: a wrapper over a netty ByteBuf with the read and write
 * helpers payload codecs use (numbers, booleans, var-ints and UTF-8 strings).
 */
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

/** Reads and writes packet fields over a netty buffer. */
public class FriendlyByteBuf {

    private final ByteBuf source;

    /**
     * Wraps a buffer.
     *
     * @param source the netty buffer that holds the bytes
     */
    public FriendlyByteBuf(final ByteBuf source) {
        this.source = source;
    }

    /**
     * @param value the value
     * @return this
     */
    public FriendlyByteBuf writeInt(final int value) {
        source.writeInt(value);
        return this;
    }

    /** @return the next int */
    public int readInt() {
        return source.readInt();
    }

    /**
     * @param value the value
     * @return this
     */
    public FriendlyByteBuf writeLong(final long value) {
        source.writeLong(value);
        return this;
    }

    /** @return the next long */
    public long readLong() {
        return source.readLong();
    }

    /**
     * @param value the value
     * @return this
     */
    public FriendlyByteBuf writeFloat(final float value) {
        source.writeFloat(value);
        return this;
    }

    /** @return the next float */
    public float readFloat() {
        return source.readFloat();
    }

    /**
     * @param value the value
     * @return this
     */
    public FriendlyByteBuf writeDouble(final double value) {
        source.writeDouble(value);
        return this;
    }

    /** @return the next double */
    public double readDouble() {
        return source.readDouble();
    }

    /**
     * @param value the value
     * @return this
     */
    public FriendlyByteBuf writeBoolean(final boolean value) {
        source.writeBoolean(value);
        return this;
    }

    /** @return the next boolean */
    public boolean readBoolean() {
        return source.readBoolean();
    }

    /**
     * Writes an int in 7-bit groups, low group first, high bit set while more follow.
     *
     * @param value the value
     * @return this
     */
    public FriendlyByteBuf writeVarInt(final int value) {
        int rest = value;
        while ((rest & ~0x7F) != 0) {
            source.writeByte((rest & 0x7F) | 0x80);
            rest >>>= 7;
        }
        source.writeByte(rest);
        return this;
    }

    /** @return the next var-int */
    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            final byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    /**
     * Writes a string as its UTF-8 byte count (var-int) and the bytes.
     *
     * @param text the text
     * @return this
     */
    public FriendlyByteBuf writeUtf(final String text) {
        final byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /** @return the next string */
    public String readUtf() {
        final int length = readVarInt();
        if (length < 0 || length > source.readableBytes()) {
            throw new IllegalStateException("Bad string length " + length);
        }
        final byte[] bytes = new byte[length];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
