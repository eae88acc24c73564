/*
 * Keeps the Application in a static field for code without its own Context, then starts the crash
 * log and event debug managers.
 */
package com.changpeng.enhancefox;

import android.app.Application;
import android.content.Context;

import lib.common.analytics.debug.EventDebugManager;
import lib.common.crash.CrashLogManager;

public class MyApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the managers start, so any code they run can already read it.
        context = this;
        CrashLogManager.getInstance().init(this);
        EventDebugManager.getInstance().init(this);
    }
}
