/*
 * Passes an event and its version unchanged to CommonUtil.logEvent.
 */
package ext.media.stats;

import ext.basic.util.CommonUtil;

public class Analytics {

    public static void logEvent(String event, String version) {
        CommonUtil.logEvent(event, version);
    }
}
