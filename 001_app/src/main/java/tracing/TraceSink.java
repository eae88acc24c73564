/*
 * Marker interface with no methods, implemented by DefaultTraceSink.
 */
package tracing;

public interface TraceSink {
}
