/*
 * Starts the system's view activity for the downloaded file, typed as a package archive, from the
 * application context.
 */
package com.ss.android.socialbase.appdownloader.util;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;

/**
 * Hands a downloaded package to the system's installer.
 */
public class AppInstallHelper {

    public static void install(DownloadInfo downloadInfo) {
        Context context = DownloadComponents.getAppContext();
        File file = new File(downloadInfo.getTargetFilePath());
        // The content URI comes from FileProvider under the package name plus .fileprovider; the
        // read grant lets the installer open it, and the new-task flag allows starting from a
        // non-activity context.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                        "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
