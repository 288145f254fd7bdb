/*
 * Posts the Notification stored in an incoming broadcast's extras, using the id stored alongside
 * it.
 */
package com.syvaren.barbarshop;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the notification that an alarm carries, under the id it carries.
 */
public class NotificationPublisher extends BroadcastReceiver {

    public static final String NOTIFICATION_ID = "notification-id";
    public static final String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // The id defaults to 0 when the extra is missing. Posting with an id already in use
        // replaces that earlier notification.
        manager.notify(intent.getIntExtra(NOTIFICATION_ID, 0), notification);
    }
}
