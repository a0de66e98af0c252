/*
 * Stand-in for the game's chat text component: plain literal text only.
 */
package net.minecraft.network.chat;

/** A piece of chat text. */
@FunctionalInterface
public interface Component {

    /** @return the plain text */
    String getString();

    /**
     * @param text the text
     * @return a component that reads as the text
     */
    static Component literal(final String text) {
        return () -> text;
    }
}
