package app.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import providers.Supplier;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LazyValuesTest {
    @Test
    public void lazyValueSetCallsSuppliersOnFirstGetAndLaterOnesAtOnce() {
        AtomicInteger calls = new AtomicInteger();
        Supplier a = () -> "a" + calls.incrementAndGet();
        Supplier b = () -> "b" + calls.incrementAndGet();
        LazyValueSet values = LazyValueSet.fromCollection(Set.of(a, b));
        assertEquals(0, calls.get());

        Set resolved = values.get();
        assertEquals(2, calls.get());
        assertEquals(2, resolved.size());

        values.add(() -> "c");
        assertEquals(3, resolved.size());
        assertEquals(resolved, values.get());
        assertEquals(2, calls.get());
        assertThrows(UnsupportedOperationException.class, () -> resolved.add("d"));
    }

    @Test
    public void memoizedSupplierCallsItsDelegateOnceEvenForNull() {
        AtomicInteger calls = new AtomicInteger();
        MemoizedSupplier count = new MemoizedSupplier(calls::incrementAndGet);
        assertEquals(1, count.get());
        assertEquals(1, count.get());

        MemoizedSupplier nothing = new MemoizedSupplier(() -> {
            calls.incrementAndGet();
            return null;
        });
        assertNull(nothing.get());
        assertNull(nothing.get());
        assertEquals(2, calls.get());
    }
}
