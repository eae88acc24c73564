/*
 * Attaches one throwable to another as suppressed through Throwable.addSuppressed, found by
 * reflection. The nested holder looks the methods up once, when addSuppressed first reads its
 * field. If no such method exists the call does nothing. Any failure, including a null argument or
 * an exception from the reflective call, is thrown onward unchecked and unwrapped.
 */
package app.exceptions;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

import tracing.DefaultTraceSink;
import tracing.TraceSink;
import kotlin.collections.ArraysKt;

public abstract class SuppressedExceptionsHelper {

    public static final SuppressedExceptionsHelper INSTANCE = new SuppressedExceptionsHelper() {};

    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method method = SuppressedMethods.addSuppressedMethod;
            if (method != null) {
                method.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public TraceSink createTraceSink() {
        return new DefaultTraceSink();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is; the return type lets
        // callers write throw rethrow(...).
        throw (T) thrown;
    }

    private static final class SuppressedMethods {
        public static final SuppressedMethods INSTANCE = new SuppressedMethods();

        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            Method[] methods = Throwable.class.getMethods();
            Intrinsics.checkNotNull(methods);
            Method addSuppressedMethodTmp = null;
            // Takes the first method named addSuppressed whose first parameter type is Throwable;
            // the field stays null if none matches.
            for (Method method : methods) {
                if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                    Class[] parameterTypes = method.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                    Class firstParameter = ArraysKt.firstOrNull(parameterTypes);
                    if (Intrinsics.areEqual(firstParameter, Throwable.class)) {
                        addSuppressedMethodTmp = method;
                        break;
                    }
                }
            }
            addSuppressedMethod = addSuppressedMethodTmp;
            Method getSuppressedMethodTmp = null;
            // Matched by name only: the first method named getSuppressed is kept.
            for (Method method : methods) {
                if (Intrinsics.areEqual(method.getName(), "getSuppressed")) {
                    getSuppressedMethodTmp = method;
                    break;
                }
            }
            getSuppressedMethod = getSuppressedMethodTmp;
        }
    }
}
