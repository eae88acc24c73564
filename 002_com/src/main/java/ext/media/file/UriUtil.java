/*
 * Tells whether a path has the content scheme; null gives false.
 */
package ext.media.file;

public class UriUtil {
    public static boolean isContentUri(String path) {
        return path != null && path.startsWith("content://");
    }
}
