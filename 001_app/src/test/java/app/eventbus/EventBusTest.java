package app.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import events.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    static class Named implements Event {
        final String name;

        Named(String name) {
            this.name = name;
        }
    }

    static class Other implements Event {
    }

    @Test
    public void postsQueueUntilDrainThenReachEachSubscriberOnItsExecutor() {
        List<String> log = new ArrayList<>();
        List<Runnable> later = new ArrayList<>();
        EventBus bus = new EventBus(Runnable::run);
        bus.register(Named.class, Runnable::run, event -> log.add("a " + ((Named) event).name));
        bus.register(Named.class, later::add, event -> log.add("b " + ((Named) event).name));
        bus.register(Other.class, Runnable::run, event -> log.add("other"));

        bus.post(new Named("1"));
        bus.post(new Named("2"));
        assertEquals(List.of(), log);

        bus.drainQueue();
        assertEquals(List.of("a 1", "a 2"), log);
        assertEquals(2, later.size());
        later.forEach(Runnable::run);
        assertEquals(List.of("a 1", "a 2", "b 1", "b 2"), log);

        bus.post(new Other());
        assertEquals("other", log.get(4));
        assertThrows(NullPointerException.class, () -> bus.post(null));
        assertThrows(NullPointerException.class, () -> bus.register(Named.class, null, event -> {}));
    }
}
