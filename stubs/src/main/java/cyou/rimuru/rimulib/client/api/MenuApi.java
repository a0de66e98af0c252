/*
 * Stand-in for RimuLib's menu input API: whether the WhiteSpace menu holds the input, and the key
 * listeners that see each key pressed in it first, as USB HID usage codes.
 */
package cyou.rimuru.rimulib.client.api;

import cyou.rimuru.rimulib.client.magic.WhiteSpace;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;

/** Input of the WhiteSpace menu. */
public final class MenuApi {
    private static final List<IntPredicate> KEYS = new ArrayList<>();

    private MenuApi() {
    }

    /** @return true while the menu is open and takes the keys and clicks */
    public static boolean capturesInput() {
        return WhiteSpace.openSet() != null;
    }

    /**
     * Registers a key listener; it answers true when it consumed the key.
     *
     * @param listener gets the key's HID usage code
     */
    public static void onKey(final IntPredicate listener) {
        KEYS.add(listener);
    }

    /**
     * Offers a key to the listeners in order, until one consumes it.
     *
     * @param hid the key's HID usage code
     * @return true when a listener consumed it
     */
    public static boolean offerKey(final int hid) {
        for (final IntPredicate listener : KEYS) {
            if (listener.test(hid)) {
                return true;
            }
        }
        return false;
    }
}
