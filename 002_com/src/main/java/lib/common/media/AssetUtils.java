/*
 * Two unrelated static helpers. One compares floats within a fixed tolerance. One reads a packaged
 * asset through the application's static context. One makes sure a file exists on disk.
 */
package lib.common.media;

import com.changpeng.enhancefox.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetUtils {

    /**
     * Differences under 1e-6 count as equal; e.g. 0.1f and 0.1000001f differ by about 1e-7 and
     * compare equal.
     */
    public static boolean floatEquals(float a, float b) {
        return Math.abs(a - b) < 1.0E-6f;
    }

    /** The asset's text, or null when the app has no such asset. */
    public static String readAssetString(String path) {
        try (InputStream in = MyApplication.context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4 KB chunks until read returns -1 at the end, so an asset of any length is
            // read whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            return null;
        }
    }

    /** Creates the file, and the folders above it, if it isn't there yet. */
    public static void createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // A null parent means a bare file name, so there is no folder to make.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can't create " + parent);
        }
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("can't create " + file);
        }
    }
}
