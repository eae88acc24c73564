/*
 * Each download event becomes a state for the subclass's notification item, applied through show,
 * while a cancel removes the item instead. getNotifier is asked afresh at every event, so it may
 * return a different item, or null, between events.
 */
package modules.download.core.sdk.base.notification;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.NotificationItem;

/**
 * Shows a download's notification through getNotifier, updates it at each event and removes it
 * when the download is cancelled. Nothing is shown while getNotifier is null.
 */
public abstract class NotificationListener {

    public abstract NotificationItem getNotifier();

    /**
     * Preparing and starting both map to the running state, so the notification looks the same for
     * both.
     */
    public void onPrepare(DownloadInfo downloadInfo) {
        show(NotificationItem.STATE_RUNNING);
    }

    public void onStart(DownloadInfo downloadInfo) {
        show(NotificationItem.STATE_RUNNING);
    }

    public void onPause(DownloadInfo downloadInfo) {
        show(NotificationItem.STATE_PAUSED);
    }

    public void onSuccess(DownloadInfo downloadInfo) {
        show(NotificationItem.STATE_SUCCEEDED);
    }

    public void onFailed(DownloadInfo downloadInfo, BaseException baseException) {
        show(NotificationItem.STATE_FAILED);
    }

    public void onCancel(DownloadInfo downloadInfo) {
        NotificationItem notifier = getNotifier();
        if (notifier != null) {
            notifier.cancel();
        }
    }

    /**
     * The null check shared by every event that sets a state.
     */
    private void show(int state) {
        NotificationItem notifier = getNotifier();
        if (notifier != null) {
            notifier.show(state);
        }
    }
}
