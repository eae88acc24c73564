/*
 * Produces a value on request; LazyValueSet and MemoizedSupplier take these.
 */
package providers;

public interface Supplier<T> {
    T get();
}
