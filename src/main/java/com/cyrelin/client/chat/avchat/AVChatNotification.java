/*
 * Posts or removes one ongoing call notice under the fixed id CALLING_ID, so each post replaces
 * the previous notice and a cancel clears it. On Android 8 and later, init must run before the
 * first post, since it creates the low-importance channel the builder names. setDisplayName may
 * run at any time before a post and changes the title shown.
 */
package com.cyrelin.client.chat.avchat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.cyrelin.client.R;

/**
 * The ongoing notice of a call that is out of sight; tapping it brings the call screen back.
 */
public class AVChatNotification {
    private static final String CHANNEL = "call";
    private static final int CALLING_ID = 1001;

    private final Context context;
    private final NotificationManager manager;
    private String account;
    private String displayName;

    public AVChatNotification(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void init(String account) {
        this.account = account;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void activeCallingNotification(boolean active) {
        if (!active) {
            manager.cancel(CALLING_ID);
            return;
        }
        // The tap opens the class of the context passed in, not a fixed screen. With SINGLE_TOP,
        // an instance already on top receives the intent instead of a new copy starting.
        Intent back = new Intent(context, context.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT reuses the pending intent for this request code and refreshes it. A
        // mutability flag such as FLAG_IMMUTABLE must be given when targeting Android 12 or later.
        PendingIntent pending = PendingIntent.getActivity(context, CALLING_ID, back,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The title falls back to the account when no display name was set; if init never ran,
        // both are null.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.mipmap.avatar_def)
                .setContentTitle(displayName == null ? account : displayName)
                .setContentText("通话中，点击返回")
                .setContentIntent(pending)
                .setOngoing(true)
                .build();
        manager.notify(CALLING_ID, notification);
    }
}
