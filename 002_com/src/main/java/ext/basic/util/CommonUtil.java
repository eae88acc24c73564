/*
 * Forwards events to EventDebugManager and converts dp to pixels with the display density.
 */
package ext.basic.util;

import com.changpeng.enhancefox.MyApplication;

import lib.common.analytics.debug.EventDebugManager;

public class CommonUtil {

    public static void logEvent(String event, String version) {
        EventDebugManager.getInstance().logEvent(event, version);
    }

    public static int dp2px(float dp) {
        // Rounded: 10 dp at density 2.75 is 27.5, so 28 px.
        return Math.round(dp * MyApplication.context.getResources().getDisplayMetrics().density);
    }
}
