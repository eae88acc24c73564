/*
 * Float equality within 1e-4; e.g. 0.5 and 0.50005 compare equal.
 */
package modules.media.render;

public class MathUtil {
    public static boolean approxEquals(float a, float b) {
        return Math.abs(a - b) < 1.0E-4f;
    }
}
