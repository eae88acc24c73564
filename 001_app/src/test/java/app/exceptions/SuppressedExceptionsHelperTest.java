/*
 * Tests the shared SuppressedExceptionsHelper: suppressed exceptions are appended to their cause
 * in call order, createTraceSink gives a DefaultTraceSink, and bad arguments throw. A null cause
 * must give a NullPointerException whose message names the cause.
 */
package app.exceptions;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationTargetException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tracing.DefaultTraceSink;

@RunWith(RobolectricTestRunner.class)
public class SuppressedExceptionsHelperTest {
    private final SuppressedExceptionsHelper helper = SuppressedExceptionsHelper.INSTANCE;
    private final Exception cause = new Exception();

    @Test
    public void addsEachSuppressedExceptionToItsCause() {
        Exception first = new Exception();
        Exception second = new Exception();
        helper.addSuppressed(cause, first);
        helper.addSuppressed(cause, second);
        assertArrayEquals(new Throwable[] {first, second}, cause.getSuppressed());
        assertTrue(helper.createTraceSink() instanceof DefaultTraceSink);
    }

    @Test
    public void nullsAndSelfSuppressionThrowAsCaught() {
        assertTrue(assertThrows(NullPointerException.class, () -> helper.addSuppressed(null, cause)).getMessage().contains("cause"));
        assertThrows(NullPointerException.class, () -> helper.addSuppressed(cause, null));
        // Throwable rejects suppressing itself with IllegalArgumentException; the test expects
        // that to arrive as the cause of an InvocationTargetException.
        Throwable self = assertThrows(InvocationTargetException.class, () -> helper.addSuppressed(cause, cause));
        assertTrue(self.getCause() instanceof IllegalArgumentException);
    }
}
