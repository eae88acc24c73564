/*
 * Posts a download's notification through NotificationManagerCompat under a fixed id, so each show
 * replaces the previous one and cancel removes it. show first makes sure the low-importance
 * channel exists, then chooses the small icon from the state.
 */
package com.ss.android.socialbase.appdownloader.notification;

import android.content.Context;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.changpeng.enhancefox.R;
import com.ss.android.socialbase.downloader.notification.NotificationItem;

/**
 * The download's notification on its channel: its title and text, the icon file as its large icon,
 * and a small icon for each state. It stays while the download runs.
 */
public class AppNotificationItem implements NotificationItem {

    /**
     * Indexed by NotificationItem's state constants 0 to 3 in this order; any other state throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] STATE_ICONS = {android.R.drawable.stat_sys_download, android.R.drawable.ic_media_pause,
            android.R.drawable.stat_sys_download_done, android.R.drawable.stat_notify_error};

    private final Context context;
    private final int id;
    private final String title;
    private final String desc;
    private final String iconUrl;
    private final String channelId;

    public AppNotificationItem(Context context, int id, String title, String desc, String iconUrl, String channelId) {
        this.context = context;
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.channelId = channelId;
    }

    @Override
    public void show(int state) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Made on every show, so the channel exists before notify; its name comes from the app's
        // string resource.
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(context.getString(R.string.download_channel_name)).build());
        boolean running = state == STATE_RUNNING;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(STATE_ICONS[state])
                .setContentTitle(title)
                .setContentText(desc)
                .setOngoing(running)
                .setAutoCancel(!running)
                .setProgress(0, 0, running);
        if (iconUrl != null) {
            // iconUrl is read as a local file path; a file that can't be decoded gives a null
            // large icon.
            builder.setLargeIcon(BitmapFactory.decodeFile(iconUrl));
        }
        manager.notify(id, builder.build());
    }

    @Override
    public void cancel() {
        NotificationManagerCompat.from(context).cancel(id);
    }
}
