/*
 * Schedules one-shot local notifications per channel through WorkManager and keeps the base
 * service's subscription flags in step with Android notification channels.
 * scheduleLocalNotification first clears any pending work and any shown notification for the
 * channel, then enqueues AndroidLocalNotificationWorker with the channel id and nickname as input.
 * The unique work name from getUniqueNotificationRequestName links scheduling and deletion. On
 * Android O and later, subscription state is read back from the system channel, which the user can
 * change in system settings.
 */
package com.ixledor.gta;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.rennonex.app.core.debug.logger.Logger;

import java.util.concurrent.TimeUnit;

public class AndroidLocalNotification extends LocalNotificationService {
    static final String CHANNEL_ID = "CHANNEL_ID";

    private Context _context;

    public AndroidLocalNotification(Context context) {
        _context = context;
    }

    @Override
    public boolean isSubscribedTo(Channel channel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calls super.setSubscribedTo directly, passing false, so this sync neither creates a
            // channel nor opens system settings the way the override would.
            boolean isSubscribedTo = AndroidNotificationHelper.isSubscribedTo(_context, channel.toString());
            super.setSubscribedTo(channel, isSubscribedTo, false);
        }
        return super.isSubscribedTo(channel);
    }

    @Override
    public void setSubscribedTo(Channel channel, boolean isSubscribedTo, boolean canTriggerSlideInSettings) {
        super.setSubscribedTo(channel, isSubscribedTo, canTriggerSlideInSettings);
        if (isSubscribedTo) {
            AndroidNotificationHelper.createChannel(_context, channel.toString());
        }
        if (canTriggerSlideInSettings) {
            AndroidNotificationHelper.showSystemSettings(_context, channel.toString());
        }
    }

    @Override
    public boolean triggerOpOnSettingsChanged() {
        // Returns false on O and later, where isSubscribedTo reads the state from the system
        // channel on every call.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? false : super.triggerOpOnSettingsChanged();
    }

    @Override
    public void scheduleLocalNotification(Channel channel, long time) {
        // time is an absolute epoch-millisecond timestamp. A value of 0 is logged as an error and
        // clears the channel's pending notification, while negative values leave any existing
        // schedule untouched.
        if (time == 0) {
            // invalid time
            Logger.err("[AndroidLocalNotification] Invalid time");
            deleteLocalNotification(channel);
            return;
        }
        if (time < 0) {
            // do nothing
            return;
        }

        deleteLocalNotification(channel);

        // Example: a time 90000 ms ahead gives a 90-second initial delay. A time already passed
        // gives timeDiff ≤ 0, so nothing is scheduled, although the old schedule was still deleted
        // above.
        long timeDiff = time - System.currentTimeMillis();

        if (timeDiff > 0) {
            String uniqueNotificationName = getUniqueNotificationRequestName(channel);

            Data inputData = new Data.Builder()
                    .putInt(AndroidLocalNotification.CHANNEL_ID, channel.getId())
                    .putString("NICKNAME", getNickname())
                    .build();
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(AndroidLocalNotificationWorker.class)
                    .setInitialDelay(timeDiff, TimeUnit.MILLISECONDS)
                    .setInputData(inputData)
                    .addTag(uniqueNotificationName)
                    .build();
            WorkManager
                    .getInstance(_context)
                    .enqueueUniqueWork(uniqueNotificationName, ExistingWorkPolicy.REPLACE, workRequest);
        } else {
            Logger.log("[AndroidLocalNotification] Intentionally skipped. It's in the past.");
        }
    }

    @Override
    public void deleteLocalNotification(Channel channel) {
        WorkManager.getInstance(_context).cancelUniqueWork(getUniqueNotificationRequestName(channel));

        NotificationManager notificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Also cancels a notification that is already shown, since the worker posts it with the
        // channel id as its notification id.
        notificationManager.cancel(channel.getId());
    }

    @Override
    protected String getUniqueNotificationRequestName(Channel channel) {
        return _context.getString(R.string.local_notification_intent) + "." + channel.toString();
    }
}
