/*
 * Runs tasks on one shared cached thread pool or posts them to the main looper.
 */
package ext.media.kit.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    /**
     * Reuses idle threads and creates new ones when all are busy.
     */
    private static final ExecutorService background = Executors.newCachedThreadPool();

    public static void runBackground(Runnable runnable) {
        background.execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        // Posts even when called on the main thread, so the task runs later, not inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
