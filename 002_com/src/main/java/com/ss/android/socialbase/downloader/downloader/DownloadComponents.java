/*
 * Gives downloader code the application context held in MyApplication.context.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.changpeng.enhancefox.MyApplication;

public class DownloadComponents {

    public static Context getAppContext() {
        return MyApplication.context;
    }
}
