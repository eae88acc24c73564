package com.changpeng.enhancefox.util;

import android.graphics.Bitmap;
import android.net.Uri;

import com.changpeng.enhancefox.MyApplication;

import ext.media.file.UriUtil;
import lib.media.editor.bitmap.BitmapLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    private static long lastClickTime;

    /** Reads a file path, or a content URI through the content resolver. */
    public static Bitmap decodeFile(String path) {
        if (UriUtil.isContentUri(path)) {
            return BitmapLoader.decodeUri(MyApplication.context, Uri.parse(path), 0, 0);
        }
        return path == null ? null : BitmapLoader.decodeFile(path, 0, 0);
    }

    /** True for a click within 500 ms of the previous one. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean recycleSource) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (recycleSource && scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /** Writes the bitmap as "jpeg" or, for any other type, PNG, creating the folders above it. */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality, String mimeType) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Bitmap.CompressFormat format = "jpeg".equals(mimeType) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
