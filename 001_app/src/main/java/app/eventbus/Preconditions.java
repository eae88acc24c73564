/*
 * Null check that throws a NullPointerException with no message.
 */
package app.eventbus;

final class Preconditions {
    static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
    }
}
