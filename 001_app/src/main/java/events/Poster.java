/*
 * Accepts an event for delivery to the subscribers of its class.
 */
package events;

public interface Poster {
    void post(Event event);
}
