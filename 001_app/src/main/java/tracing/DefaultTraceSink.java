/*
 * TraceSink with no members; SuppressedExceptionsHelper.createTraceSink returns one.
 */
package tracing;

public class DefaultTraceSink implements TraceSink {
}
