package app.exceptions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationTargetException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tracing.DefaultTraceSink;

@RunWith(RobolectricTestRunner.class)
public class SuppressedExceptionsHelperTest {
    private final SuppressedExceptionsHelper helper = SuppressedExceptionsHelper.INSTANCE;

    @Test
    public void addsEachSuppressedExceptionToItsCause() {
        Exception cause = new Exception("cause");
        Exception first = new Exception("first");
        Exception second = new Exception("second");
        helper.addSuppressed(cause, first);
        helper.addSuppressed(cause, second);
        assertArrayEquals(new Throwable[] {first, second}, cause.getSuppressed());
        assertTrue(helper.createTraceSink() instanceof DefaultTraceSink);
    }

    @Test
    public void nullsAndSelfSuppressionThrowAsCaught() {
        Exception cause = new Exception();
        NullPointerException nullCause = assertThrows(NullPointerException.class, () -> helper.addSuppressed(null, cause));
        assertTrue(nullCause.getMessage().contains("cause"));
        assertThrows(NullPointerException.class, () -> helper.addSuppressed(cause, null));
        InvocationTargetException self = assertThrows(InvocationTargetException.class, () -> helper.addSuppressed(cause, cause));
        assertEquals(IllegalArgumentException.class, self.getCause().getClass());
    }
}
