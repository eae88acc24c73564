package ext.media.kit.util;

public class ClickUtil {
    private static long lastClickTime;

    /** True when at least intervalMs have passed since the last allowed click. */
    public static boolean isClickAllowed(long intervalMs) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < intervalMs) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
