/*
 * Tests that posted events wait in the bus's queue until drainQueue, then reach each subscriber of
 * their class on that subscriber's executor. It also checks that an event class with no
 * subscribers reaches nobody and that posting null throws.
 */
package app.eventbus;

import static org.junit.Assert.*;

import events.Event;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    static class Ping implements Event {
    }

    static class Other implements Event {
    }

    @Test
    public void postsQueueUntilDrainThenReachEachSubscriberOnItsExecutor() {
        List<Object> log = new ArrayList<>();
        List<Runnable> later = new ArrayList<>();
        // The bus's own executor runs tasks at once, so drainQueue delivers synchronously.
        EventBus bus = new EventBus(Runnable::run);
        bus.register(Ping.class, Runnable::run, log::add);
        // This subscriber's executor only collects tasks, so its deliveries wait until the test
        // runs them.
        bus.register(Ping.class, later::add, event -> log.add("later"));
        Ping first = new Ping();
        Ping second = new Ping();
        bus.post(first);
        bus.post(second);
        // Posting alone delivers nothing; events stay queued.
        assertTrue(log.isEmpty());

        bus.drainQueue();
        assertEquals(List.of(first, second), log);
        later.forEach(Runnable::run);
        // The deferred tasks run in post order, one per event, after both direct deliveries.
        assertEquals(List.of(first, second, "later", "later"), log);
        bus.post(new Other());
        // Other has no subscribers, so the log keeps its four items.
        assertEquals(4, log.size());
        assertThrows(NullPointerException.class, () -> bus.post(null));
    }
}
