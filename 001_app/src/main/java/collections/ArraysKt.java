package collections;

public final class ArraysKt {
    public static Object firstOrNull(Object[] array) {
        return array.length == 0 ? null : array[0];
    }
}
