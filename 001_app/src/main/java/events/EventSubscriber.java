/*
 * A callback that takes one delivered event per call.
 */
package events;

public interface EventSubscriber {
    void handle(Event event);
}
