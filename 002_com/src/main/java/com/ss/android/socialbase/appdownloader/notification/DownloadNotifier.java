/*
 * Filters download lifecycle events before handing them to NotificationListener, so silent
 * downloads raise no prepare, start, pause, cancel or failure notification. On success it can also
 * install the downloaded package through AppInstallHelper when the download asks for auto-install.
 * getNotifier builds an AppNotificationItem from the id, texts, icon URL and channel given to the
 * constructor.
 */
package com.ss.android.socialbase.appdownloader.notification;

import android.content.Context;

import com.ss.android.socialbase.appdownloader.util.AppInstallHelper;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.NotificationItem;

import modules.download.core.sdk.base.notification.NotificationListener;

public class DownloadNotifier extends NotificationListener {

    private Context context;

    private int id;
    private String title;
    private String desc;
    private String iconUrl;
    private String channelId;
    private NotificationItem notifier;

    public DownloadNotifier(Context context, int id, String title, String desc, String iconUrl, String channelId) {
        // The application context is kept rather than the caller's, and a null argument falls back
        // to DownloadComponents' app context; if both are null, onSuccess and onFailed return at
        // once and getNotifier builds nothing.
        if (context != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = DownloadComponents.getAppContext();
        }
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.channelId = channelId;
    }

    @Override
    public void onSuccess(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        if (this.context == null) {
            return;
        }
        // The success notification is suppressed only when the download is both silent and
        // auto-installing; a silent download without auto-install, or a visible one with it, still
        // shows it, provided canShowNotification allows.
        if (downloadInfo.canShowNotification() && (!downloadInfo.isSilentDownload() || !downloadInfo.isAutoInstall())) {
            super.onSuccess(downloadInfo);
        }
        // Install runs whether or not the notification was shown, so a silent auto-install
        // download is installed with no success notice from this listener.
        if (downloadInfo.isAutoInstall()) {
            AppInstallHelper.install(downloadInfo);
        }
    }

    @Override
    public void onPrepare(DownloadInfo downloadInfo) {
        if (downloadInfo != null && !downloadInfo.isSilentDownload()) {
            super.onPrepare(downloadInfo);
        }
    }

    @Override
    public void onStart(DownloadInfo downloadInfo) {
        if (downloadInfo != null && !downloadInfo.isSilentDownload()) {
            super.onStart(downloadInfo);
        }
    }

    @Override
    public void onFailed(DownloadInfo downloadInfo, BaseException baseException) {
        if (downloadInfo == null) {
            return;
        }
        if (this.context == null) {
            return;
        }
        // Failures reach the base listener only when notifications are allowed and the download is
        // not silent.
        if (!downloadInfo.canShowNotification()) {
            return;
        }
        if (downloadInfo.isSilentDownload()) {
            return;
        }
        super.onFailed(downloadInfo, baseException);
    }

    @Override
    public void onPause(DownloadInfo downloadInfo) {
        if (downloadInfo != null && !downloadInfo.isSilentDownload()) {
            super.onPause(downloadInfo);
        }
    }

    @Override
    public void onCancel(DownloadInfo downloadInfo) {
        if (downloadInfo != null && !downloadInfo.isSilentDownload()) {
            super.onCancel(downloadInfo);
        }
    }

    public NotificationItem getNotifier() {
        // With no stored item and a context present, a new AppNotificationItem is built from the
        // constructor's values; otherwise the field, possibly null, is returned.
        if (this.notifier == null && this.context != null) {
            return new AppNotificationItem(this.context, this.id, this.title, this.desc, this.iconUrl, this.channelId);
        }
        return this.notifier;
    }
}
