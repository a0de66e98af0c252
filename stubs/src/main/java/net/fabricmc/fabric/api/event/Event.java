/*
 * Stand-in for Fabric's event: a list of listeners and an invoker that calls them all, in the
 * order they registered.
 */
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * An event with listeners of type T.
 *
 * @param <T> the listener (callback) type
 */
public final class Event<T> {

    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    /**
     * Makes an event.
     *
     * @param invokerFactory builds, from the live listener list, a callback that calls them all
     */
    public Event(final Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    /** @param listener a callback to run when the event fires */
    public void register(final T listener) {
        listeners.add(listener);
    }

    /** @return the callback that fires the event to every listener */
    public T invoker() {
        return invoker;
    }
}
