package com.changpeng.enhancefox.util;

import android.graphics.Bitmap;

/** A bitmap shared in memory between screens; a drawer shows it instead of decoding its path. */
public class BitmapCache {
    private static final BitmapCache instance = new BitmapCache();
    public Bitmap bitmap;

    public static BitmapCache getInstance() {
        return instance;
    }
}
