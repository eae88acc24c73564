/*
 * Decodes in two passes. A bounds-only pass reads the image's size, and sample turns that and the
 * target into a power-of-two shrink factor. A second pass then decodes at that factor.
 */
package lib.media.editor.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Decodes images, halving them while they stay at least the given size (0, 0 for full size); null when they can't be read. */
public class BitmapLoader {
    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static Bitmap decodeFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        sample(options, width, height);
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeUri(Context context, Uri uri, int width, int height) {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds pass uses up this stream, so the full decode below opens the URI a second
        // time.
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
        sample(options, width, height);
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    private static void sample(BitmapFactory.Options options, int width, int height) {
        // This has to be reset, or the second decode would again return only bounds.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles while the next halving still covers both targets. E.g. 4000x3000 with a target
        // of 1000x700 goes 1, 2, 4, giving 1000x750, then stops because 4000/8 = 500 < 1000. A
        // target of 0 in either side skips the loop and keeps full size.
        while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
    }
}
