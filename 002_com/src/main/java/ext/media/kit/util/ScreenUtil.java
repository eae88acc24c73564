/*
 * Reads the display width in pixels from the application context's resources.
 */
package ext.media.kit.util;

import com.changpeng.enhancefox.MyApplication;

public class ScreenUtil {
    public static int getScreenWidth() {
        return MyApplication.context.getResources().getDisplayMetrics().widthPixels;
    }
}
