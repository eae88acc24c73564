package app.eventbus;

import events.Event;

import java.util.Map;

/** Delivers one event to one subscriber, on the executor the subscriber registered with. */
class SubscriberCall implements Runnable {
    private final Map.Entry entry;
    private final Event event;

    SubscriberCall(Map.Entry entry, Event event) {
        this.entry = entry;
        this.event = event;
    }

    @Override
    public void run() {
        EventBus.dispatch(entry, event);
    }
}
