package events;

/** An event that EventBus delivers to the subscribers registered for its class. */
public interface Event {
}
