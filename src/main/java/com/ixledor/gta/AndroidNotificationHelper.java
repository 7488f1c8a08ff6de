/*
 * Static helpers around Android notification channels. Each does nothing, or returns false, below
 * Android O, where channels do not exist. createChannel registers a channel whose id doubles as
 * its visible name, showSystemSettings opens the matching settings screen, and isSubscribedTo
 * reads back whether the channel may still show notifications.
 */
package com.ixledor.gta;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class AndroidNotificationHelper {
    public static void createChannel(Context context, String channelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel uses default importance with lights and vibration on; creating a channel
        // whose id already exists does not reset settings the user changed.
        NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(true);
        channel.enableVibration(true);

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void showSystemSettings(Context context, String channelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);

        // When notifications are off for the whole app, or the manager is unavailable, the
        // app-level settings page opens instead of the channel page.
        if (notificationManager == null || !notificationManager.areNotificationsEnabled()) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        } else {
            intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
        }

        // NEW_TASK lets startActivity work from a non-activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        context.startActivity(intent);
    }

    public static boolean isSubscribedTo(Context context, String channelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = null;
        if (notificationManager != null) {
            channel = notificationManager.getNotificationChannel(channelId);
        }
        // Counts as subscribed only when the channel exists, its importance is above NONE and
        // app-wide notifications are enabled; a channel that was never created reports false.
        return channel != null && channel.getImportance() > NotificationManager.IMPORTANCE_NONE && notificationManager.areNotificationsEnabled();
    }
}
