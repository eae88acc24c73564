package com.ss.android.socialbase.downloader.model;

/**
 * A download as the downloader hands it to its listeners: where its file goes and how it is shown.
 */
public class DownloadInfo {

    private final String targetFilePath;
    private final boolean showNotification;
    private final boolean silentDownload;
    private final boolean autoInstall;

    public DownloadInfo(String targetFilePath, boolean showNotification, boolean silentDownload, boolean autoInstall) {
        this.targetFilePath = targetFilePath;
        this.showNotification = showNotification;
        this.silentDownload = silentDownload;
        this.autoInstall = autoInstall;
    }

    public String getTargetFilePath() {
        return targetFilePath;
    }

    public boolean canShowNotification() {
        return showNotification;
    }

    public boolean isSilentDownload() {
        return silentDownload;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }
}
