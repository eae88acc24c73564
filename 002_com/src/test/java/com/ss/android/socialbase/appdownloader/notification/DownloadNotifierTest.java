/*
 * Tests a download notifier under Robolectric. The tests read what it posts and starts through
 * shadows of the notification manager and the application. Each test builds a notifier with the
 * same id, title, text and channel. It then feeds DownloadInfo values with different flag sets
 * through onStart, onFailed, onSuccess and onCancel, and checks the notification under id 7 and
 * any started activity. The last test first clears a static application context, and expects that
 * nothing is posted or started without it.
 */
package com.ss.android.socialbase.appdownloader.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.changpeng.enhancefox.MyApplication;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadNotifierTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's notification manager, used to look up what was posted under an id and
     * how many notices remain.
     */
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
    /**
     * Absolute path under the app's files directory; the install URI expected in the second test
     * ends with this same path.
     */
    private final String apk = app.getFilesDir() + "/app.apk";

    private DownloadNotifier notifier() {
        // The id 7 here is the id every getNotification lookup below uses; the title, text and
        // channel are checked against the posted notice.
        return new DownloadNotifier(null, 7, "App", "Downloading", null, "downloads");
    }

    @Test
    public void noticeShowsChangesAndEnds() {
        DownloadNotifier notifier = notifier();
        DownloadInfo info = new DownloadInfo(apk, true, false, false);
        notifier.onStart(info);
        Notification running = notifications.getNotification(7);
        assertEquals("App", running.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Downloading", running.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("downloads", running.getChannelId());
        // Masking keeps only the ongoing bit, which must be set while the download runs and
        // cleared once it has failed.
        assertEquals(Notification.FLAG_ONGOING_EVENT, running.flags & Notification.FLAG_ONGOING_EVENT);
        notifier.onFailed(info, new BaseException("timeout"));
        Notification failed = notifications.getNotification(7);
        assertEquals(android.R.drawable.stat_notify_error, failed.getSmallIcon().getResId());
        assertEquals(0, failed.flags & Notification.FLAG_ONGOING_EVENT);
        // Cancel must remove the notice altogether, and nothing in this flow may start an
        // activity.
        notifier.onCancel(info);
        assertEquals(0, notifications.size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void silentAndAutoInstallRules() {
        DownloadNotifier notifier = notifier();
        // With the third and fourth flags both set, success is expected to post no notice and to
        // start an installer screen instead.
        notifier.onSuccess(new DownloadInfo(apk, true, true, true));
        assertEquals(0, notifications.size());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI that is the file provider's root plus the absolute apk
        // path, with read permission granted on it.
        assertEquals("content://com.changpeng.enhancefox.fileprovider/root" + apk, install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // With only the third flag set, start and failure stay silent, but success still posts a
        // done notice and starts nothing.
        DownloadInfo silent = new DownloadInfo(apk, true, true, false);
        notifier.onStart(silent);
        notifier.onFailed(silent, new BaseException("timeout"));
        assertEquals(0, notifications.size());
        notifier.onSuccess(silent);
        assertEquals(android.R.drawable.stat_sys_download_done, notifications.getNotification(7).getSmallIcon().getResId());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutContextNothingHappens() {
        // Cleared before the notifier is built, so neither its construction nor its callbacks can
        // reach a context.
        MyApplication.context = null;
        DownloadNotifier notifier = notifier();
        DownloadInfo info = new DownloadInfo(apk, true, false, true);
        notifier.onStart(info);
        notifier.onSuccess(info);
        assertEquals(0, notifications.size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
