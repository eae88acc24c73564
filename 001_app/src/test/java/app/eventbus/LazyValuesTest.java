package app.eventbus;

import static org.junit.Assert.*;

import providers.Supplier;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LazyValuesTest {
    private final AtomicInteger calls = new AtomicInteger();

    @Test
    public void lazyValueSetCallsSuppliersOnFirstGetAndLaterOnesAtOnce() {
        Supplier a = () -> "a" + calls.incrementAndGet();
        Supplier b = () -> "b" + calls.incrementAndGet();
        LazyValueSet values = LazyValueSet.fromCollection(Set.of(a, b));
        assertEquals(0, calls.get());
        Set resolved = values.get();
        assertEquals(2, resolved.size());
        values.add(() -> "c");
        assertTrue(resolved.contains("c"));
        assertEquals(2, calls.get());
        assertThrows(UnsupportedOperationException.class, () -> resolved.add("d"));
    }

    @Test
    public void memoizedSupplierCallsItsDelegateOnceEvenForNull() {
        MemoizedSupplier nothing = new MemoizedSupplier(() -> {
            calls.incrementAndGet();
            return null;
        });
        assertNull(nothing.get());
        assertNull(nothing.get());
        assertEquals(1, calls.get());
    }
}
