package runtime;

public final class Intrinsics {
    public static void checkParameterNotNull(Object value, String parameterName) {
        if (value == null) {
            throw new NullPointerException("Parameter " + parameterName + " is null");
        }
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void checkExpressionNotNull(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " is null");
        }
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
