/*
 * Stand-in for Fabric Loader's Mixin log adapter: passes Mixin's messages (its "{}" patterns and
 * throwables) to an SLF4J logger named "mixin/<id>", so they print beside the game's log lines.
 */
package net.fabricmc.loader.impl.launch.knot;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

/** One of Mixin's loggers on top of SLF4J. */
final class KnotMixinLogger extends LoggerAdapterAbstract {

    private final Logger log;

    KnotMixinLogger(final String id) {
        super(id);
        log = LoggerFactory.getLogger("mixin/" + id);
    }

    /** {@inheritDoc} */
    @Override
    public String getType() {
        return "SLF4J";
    }

    /** {@inheritDoc} */
    @Override
    public void catching(final Level level, final Throwable thrown) {
        log(level, "Catching " + thrown, thrown);
    }

    /** {@inheritDoc} The message uses SLF4J's own "{}" pattern. */
    @Override
    public void log(final Level level, final String message, final Object... params) {
        log.atLevel(slf4j(level)).log(message, params);
    }

    /** {@inheritDoc} */
    @Override
    public void log(final Level level, final String message, final Throwable thrown) {
        log.atLevel(slf4j(level)).setCause(thrown).log(message);
    }

    /** {@inheritDoc} */
    @Override
    public <T extends Throwable> T throwing(final T thrown) {
        log(Level.WARN, "Throwing " + thrown, thrown);
        return thrown;
    }

    private static org.slf4j.event.Level slf4j(final Level level) {
        switch (level) {
            case FATAL:
            case ERROR:
                return org.slf4j.event.Level.ERROR;
            case WARN:
                return org.slf4j.event.Level.WARN;
            case INFO:
                return org.slf4j.event.Level.INFO;
            case DEBUG:
                return org.slf4j.event.Level.DEBUG;
            default:
                return org.slf4j.event.Level.TRACE;
        }
    }
}
