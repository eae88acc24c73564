package modules.common.util.shared;

public class Helpers {
    /** The class's simple name followed by the suffix, built in the given builder. */
    public static String classTag(Class<?> type, StringBuilder builder, String suffix) {
        return builder.append(type.getSimpleName()).append(suffix).toString();
    }

    /** The line through (x0, y0) with the given slope, taken at x. */
    public static float interpolate(float x, float x0, float slope, float y0) {
        return y0 + (x - x0) * slope;
    }
}
