/*
 * Stand-in for a vertex format: an ordered list of elements (position, colour, uv) with their byte
 * offsets, and the index widths a draw may use.
 */
package com.mojang.blaze3d.vertex;

import java.util.LinkedHashMap;
import java.util.Map;

/** The layout of one vertex. */
public final class VertexFormat {

    private final Map<String, Integer> offsets = new LinkedHashMap<>();
    private final int size;

    /**
     * @param elements element names in order: "Position" (3 floats), "Color" (4 bytes), "UV0"
     *                 (2 floats)
     */
    VertexFormat(final String... elements) {
        int offset = 0;
        for (final String element : elements) {
            offsets.put(element, offset);
            offset += switch (element) {
                case "Position" -> 12;
                case "Color" -> 4;
                case "UV0" -> 8;
                default -> throw new IllegalArgumentException("unknown vertex element " + element);
            };
        }
        this.size = offset;
    }

    /** @return the bytes one vertex takes */
    public int getVertexSize() {
        return size;
    }

    /** The element's offset in a vertex, or -1 when the format lacks it. */
    int offsetOf(final String element) {
        return offsets.getOrDefault(element, -1);
    }

    /** The width of the indices of an index buffer. */
    public enum IndexType {
        /** 16-bit indices. */
        SHORT(2),
        /** 32-bit indices. */
        INT(4);

        private final int bytes;

        IndexType(final int bytes) {
            this.bytes = bytes;
        }

        /** @return the bytes one index takes */
        public int bytes() {
            return bytes;
        }
    }
}
