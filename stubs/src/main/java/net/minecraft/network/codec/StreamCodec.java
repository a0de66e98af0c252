/*
 * Stand-in for the game's stream codec: writes a value into a buffer and reads it back.
 */
package net.minecraft.network.codec;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Encodes values of type V into buffers of type B and decodes them.
 *
 * @param <B> the buffer type
 * @param <V> the value type
 */
public interface StreamCodec<B, V> {

    /**
     * @param buffer the buffer to read
     * @return the decoded value
     */
    V decode(B buffer);

    /**
     * @param buffer the buffer to write
     * @param value  the value
     */
    void encode(B buffer, V value);

    /**
     * Builds a codec from an encoder and a decoder.
     *
     * @param encoder writes a value
     * @param decoder reads a value
     * @param <B>     the buffer type
     * @param <V>     the value type
     * @return the codec
     */
    static <B, V> StreamCodec<B, V> of(final BiConsumer<B, V> encoder, final Function<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(final B buffer) {
                return decoder.apply(buffer);
            }

            @Override
            public void encode(final B buffer, final V value) {
                encoder.accept(buffer, value);
            }
        };
    }
}
