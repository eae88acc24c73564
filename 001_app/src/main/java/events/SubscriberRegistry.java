/*
 * Registers a subscriber for one event class, run on the given executor.
 */
package events;

import java.util.concurrent.Executor;

public interface SubscriberRegistry {
    void register(Class eventClass, Executor executor, EventSubscriber eventSubscriber);
}
