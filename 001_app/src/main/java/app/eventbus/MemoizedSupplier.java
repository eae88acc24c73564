package app.eventbus;

import providers.Supplier;

/**
 * Calls the delegate at most once and caches the result. A null result is cached too, because
 * UNINITIALIZED is a private sentinel.
 */
public class MemoizedSupplier implements Supplier {

    private static final Object UNINITIALIZED = new Object();

    private volatile Object value = UNINITIALIZED;
    // We can clear this reference once the supplier is initialized.
    private volatile Supplier supplier;

    /**
     * Creates an instance that gets results from the given delegate supplier and caches the value.
     */
    public MemoizedSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    @Override
    public Object get() {
        Object value = this.value;
        if (value == UNINITIALIZED) {
            synchronized (this) {
                value = this.value;
                // This is read again under the lock because another thread may have stored the
                // value after the first check.
                if (value == UNINITIALIZED) {
                    value = supplier.get();
                    this.value = value;
                    // Dropping the delegate lets it be collected. Later calls never reach it,
                    // since value is no longer the sentinel.
                    supplier = null;
                }
            }
        }
        return value;
    }
}
