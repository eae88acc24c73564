/*
 * Tests the lazy value holders. A LazyValueSet calls its suppliers only on the first get, and
 * suppliers added later go into the already returned set. A second get made while the first is
 * resolving waits for the whole result, and MemoizedSupplier calls its delegate once even when
 * that delegate returns null.
 */
package app.eventbus;

import static org.junit.Assert.*;

import providers.Supplier;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LazyValuesTest {
    /**
     * JUnit makes a new test instance per test method, so each test starts at zero.
     */
    private final AtomicInteger calls = new AtomicInteger();

    @Test
    public void lazyValueSetCallsSuppliersOnFirstGetAndLaterOnesAtOnce() {
        Supplier a = () -> "a" + calls.incrementAndGet();
        Supplier b = () -> "b" + calls.incrementAndGet();
        LazyValueSet values = LazyValueSet.fromCollection(List.of(a, b));
        // No supplier runs when the set is built.
        assertEquals(0, calls.get());
        Set resolved = values.get();
        assertEquals(2, resolved.size());
        values.add(() -> "c");
        // The added value shows through the set that get already returned. The counter stays at 2
        // because the new supplier doesn't count calls.
        assertTrue(resolved.contains("c"));
        assertEquals(2, calls.get());
        // The returned set rejects changes made through it.
        assertThrows(UnsupportedOperationException.class, () -> resolved.add("d"));
    }

    @Test
    public void aGetDuringTheFirstWaitsForAllValues() throws Exception {
        CountDownLatch resolving = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        LazyValueSet values = LazyValueSet.fromCollection(List.<Supplier>of(() -> {
            resolving.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return "slow";
        }));
        ExecutorService threads = Executors.newFixedThreadPool(2);
        threads.submit(values::get);
        resolving.await();
        // Copied to a HashSet inside the task, so the comparison below uses what the second get
        // returned.
        Future<Set> second = threads.submit(() -> new HashSet<>(values.get()));
        // Gives the second get time to reach the wait before the slow supplier is released.
        Thread.sleep(300);
        release.countDown();
        assertEquals(Set.of("slow"), second.get());
        threads.shutdown();
    }

    @Test
    public void memoizedSupplierCallsItsDelegateOnceEvenForNull() {
        MemoizedSupplier nothing = new MemoizedSupplier(() -> {
            calls.incrementAndGet();
            return null;
        });
        // A null result is still cached, so the second get does not call the delegate again.
        assertNull(nothing.get());
        assertNull(nothing.get());
        assertEquals(1, calls.get());
    }
}
