/*
 * Once-only diagnostics of the client: each key logs its message the first time it is reported
 * and stays quiet after that, so per-frame code can say what it does without flooding the log.
 * Every new strike resets the keys, so each strike tells its story once.
 */
package dev.ss22.hyperion.client;

import dev.ss22.hyperion.HyperionMod;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Info lines logged once per key until the next reset. */
public final class HyperionDiag {

    /** Keys already logged since the last reset. */
    private static final Set<String> SAID = ConcurrentHashMap.newKeySet();

    private HyperionDiag() {}

    /** Logs {@code message} at info level unless the key has logged since the last reset. */
    public static void once(final String key, final String message) {
        if (SAID.add(key)) HyperionMod.LOG.info("SS-22 Hyperion {}", message);
    }

    /** Forgets every key, so each message can log once more. */
    public static void reset() {
        SAID.clear();
    }
}
