/*
 * Recycles a bitmap only when BitmapLoader.isValid accepts it.
 */
package com.accordion.perfectme.util;

import android.graphics.Bitmap;

import lib.media.editor.bitmap.BitmapLoader;

public class BitmapUtil {
    public static void recycle(Bitmap bitmap) {
        if (BitmapLoader.isValid(bitmap)) {
            bitmap.recycle();
        }
    }
}
