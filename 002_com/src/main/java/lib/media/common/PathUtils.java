package lib.media.common;

import android.net.Uri;

public class PathUtils {
    /** True for a URI with a scheme (content://, file://), false for a plain file path. */
    public static boolean isUri(String path) {
        return path != null && Uri.parse(path).getScheme() != null;
    }
}
