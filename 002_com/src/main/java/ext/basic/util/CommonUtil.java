package ext.basic.util;

import lib.common.analytics.debug.EventDebugManager;

public class CommonUtil {

    public static void logEvent(String event, String version) {
        EventDebugManager.getInstance().logEvent(event, version);
    }
}
