/*
 * Delivers each posted event to every subscriber registered for the event's exact class, through
 * the executor given with that subscriber. Events posted before drainQueue are held in a queue.
 * drainQueue sets the queue to null and reposts what it held, and from then on post dispatches at
 * once.
 */
package app.eventbus;

import events.Event;
import events.EventSubscriber;
import events.Poster;
import events.SubscriberRegistry;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/** EventBus engine. */
class EventBus implements Poster, SubscriberRegistry {
  /**
   * Maps event class to a concurrent map of subscriber to executor; registering the same
   * subscriber again for a class replaces its executor.
   */
  private final Map subscribers = new HashMap<>();
  private Queue queue = new ArrayDeque<>();
  private final Executor executor;

  EventBus(Executor executor) {
    this.executor = executor;
  }

    public static void dispatch(Map.Entry entry, Event event) {
        invokeSubscriber(entry, event);
    }

    private synchronized Set findSubscribers(Event event) {
    Map handlers = (Map) subscribers.get(event.getClass());
    // The live entry set of a concurrent map is returned, so registering during delivery does not
    // break the loop.
    return handlers == null ? Collections.emptySet() : handlers.entrySet();
  }

  private static void invokeSubscriber(Map.Entry entry, Event event) {
      ((EventSubscriber) entry.getKey()).handle(event);
  }

  @Override
  public synchronized void register(
      Class eventClass, Executor executor, EventSubscriber eventSubscriber) {
    Preconditions.checkNotNull(eventClass);
    Preconditions.checkNotNull(eventSubscriber);
    Preconditions.checkNotNull(executor);
    if (!subscribers.containsKey(eventClass)) {
        subscribers.put(eventClass, new ConcurrentHashMap<>());
    }
      ((ConcurrentHashMap) subscribers.get(eventClass)).put(eventSubscriber, executor);
  }

  /**
   * The queue is taken under the lock but reposted outside it, so a second call finds null and
   * does nothing.
   */
  void drainQueue() {
    Collection events;
    synchronized (this) {
      if (queue != null) {
          events = queue;
        queue = null;
      } else {
        events = null;
      }
    }
    if (events != null) {
      for (Object event : events) {
        post((Event) event);
      }
    }
  }

  public void post(final Event event) {
    Preconditions.checkNotNull(event);
    synchronized (this) {
      if (queue != null) {
        queue.add(event);
        return;
      }
    }
    Set<Map.Entry> subscribers = findSubscribers(event);
    for (Map.Entry entry : subscribers) {
      Executor executor = (Executor) entry.getValue();
      executor.execute(new SubscriberCall(entry, event));
    }
  }
}
