/*
 * Collects values from suppliers and calls those suppliers only on the first get, which resolves
 * every pending one at once under the lock.
 */
package app.eventbus;

import providers.Supplier;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class LazyValueSet implements Supplier {

    /**
     * Resolved values.
     */
    private volatile Set resolvedValues = null;

    /**
     * Pending value suppliers.
     */
    private volatile Set pendingSuppliers = Collections.newSetFromMap(new ConcurrentHashMap());

    LazyValueSet(Collection valueSuppliers) {
        pendingSuppliers.addAll(valueSuppliers);
    }

    static LazyValueSet fromCollection(Collection valueSuppliers) {
        return new LazyValueSet(valueSuppliers);
    }

    /**
     * Runs only from get while holding the lock, after resolvedValues has been created.
     */
    private synchronized void resolve() {
        for (Supplier supplier : (Set<Supplier>) pendingSuppliers) {
            resolvedValues.add(supplier.get());
        }
        pendingSuppliers = null;
    }

    /**
     * Before the first get the supplier is queued; after it, the supplier is called at once and
     * its value added.
     */
    synchronized void add(Supplier supplier) {
        if (resolvedValues == null) {
            pendingSuppliers.add(supplier);
        } else {
            resolvedValues.add(supplier.get());
        }
    }

    @Override
    public Set get() {
        // pendingSuppliers turns null only once resolve has filled the set, so no caller sees it
        // half filled.
        if (pendingSuppliers != null) {
            synchronized (this) {
                if (pendingSuppliers != null) {
                    resolvedValues = Collections.newSetFromMap(new ConcurrentHashMap());
                    resolve();
                }
            }
        }
        return Collections.unmodifiableSet(resolvedValues);
    }
}
