package com.ss.android.socialbase.downloader.notification;

/**
 * A download's notification: shown in the state that the download reached, cancelled with it.
 */
public interface NotificationItem {

    int STATE_RUNNING = 0;
    int STATE_PAUSED = 1;
    int STATE_SUCCEEDED = 2;
    int STATE_FAILED = 3;

    void show(int state);

    void cancel();
}
