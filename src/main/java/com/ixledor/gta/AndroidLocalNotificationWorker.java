/*
 * Runs when the scheduled work fires and posts the channel's local notification. doWork reads the
 * channel id and nickname that AndroidLocalNotification placed in the input data. showNotification
 * builds a custom RemoteViews layout whose icon, subject, message and tap target depend on the
 * channel. It posts the notification under the channel id, so a later post or cancel for that
 * channel replaces or removes it.
 */
package com.ixledor.gta;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixledor.gta.app.usecases.CrmActionUseCases;
import com.rennonex.app.android.text.TextMapper;
import com.rennonex.app.resources.ResourceHelper;

import java.net.URLDecoder;
import java.util.Hashtable;

public class AndroidLocalNotificationWorker extends Worker {

    public AndroidLocalNotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        if (!isStopped()) {
            Data inputData = getInputData();
            // 0 is the default for a missing key and is reported as failure. An id that fromId
            // does not map to a channel still returns success, without showing anything.
            int channelId = inputData.getInt(AndroidLocalNotification.CHANNEL_ID, 0);
            if (channelId == 0) {
                return Result.failure();
            }
            LocalNotificationService.Channel channel = LocalNotificationService.Channel.fromId(channelId);

            String nickname = inputData.getString("NICKNAME");

            if (channel != null) {
                showNotification(channel, nickname);
            }
        }
        return Result.success();
    }

    private void showNotification(LocalNotificationService.Channel channel, String nickname) {
        Context context = getApplicationContext();
        RemoteViews localNotificationView = new RemoteViews(context.getPackageName(), R.layout.local_notification);

        final String titleId = channel.getTitleId();
        final String msgId = channel.getMsgId();
        int notificationSmallIcon = R.drawable.push_icon;
        int notificationId = channel.getId();

        Intent intent = new Intent(context, MainActivity.class);
        // TIMED_BONUS and SHOP_BONUS each make their own icon view visible in the layout; every
        // other channel keeps the default small icon and a plain launch of MainActivity.
        if (channel == LocalNotificationService.Channel.TIMED_BONUS) {
            notificationSmallIcon = R.drawable.timedbonus_notification_icon_v2;
            localNotificationView.setViewVisibility(R.id.localnotify_timebonus_push_icon, View.VISIBLE);
        } else if (channel == LocalNotificationService.Channel.SHOP_BONUS) {
            notificationSmallIcon = R.drawable.push_icon;
            localNotificationView.setViewVisibility(R.id.localnotify_shopbonus_push_icon, View.VISIBLE);
            // The shop intent passes the COINSHOP open command to MainActivity as a "shortcut"
            // extra.
            intent = new Intent(Intent.ACTION_VIEW, null, context, MainActivity.class);
            intent.putExtra("shortcut", CrmActionUseCases.OpenCommands.COINSHOP.toString());
        }

        Spanned clockIcon = Html.fromHtml(URLDecoder.decode("%E2%8F%B0"));
        Spanned giftIcon = Html.fromHtml(URLDecoder.decode("%F0%9F%8E%81"));

        final String finalNickname = nickname;
        // The title text is looked up by titleId and handed to ResourceHelper.parseString, with
        // the nickname mapped to NICKNAME.
        String subject = ResourceHelper.parseString(TextMapper.getText(context, titleId), new Hashtable<String, String>() {{
            put("NICKNAME", finalNickname);
        }}, titleId);

        // Concatenating the Spanned icons turns them into plain strings, so the message is plain
        // text framed by the two decoded symbols.
        String message = clockIcon + " " + TextMapper.getText(context, msgId) + " " + giftIcon;

        localNotificationView.setTextViewText(R.id.localnotify_default_push_subject, subject);
        localNotificationView.setTextViewText(R.id.localnotify_default_push_message, message);

        // Using the channel id as the request code keeps one distinct PendingIntent per channel,
        // so the shop channel's extra is not mixed into another channel's intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE);
        // The builder's channel id is channel.toString(), the same id AndroidLocalNotification
        // passes to createChannel, so on Android O and later the notification lands in that system
        // channel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel.toString());
        builder.setContentIntent(pendingIntent);
        builder.setContent(localNotificationView);
        Notification notification = builder
                .setSmallIcon(notificationSmallIcon)
                .setContentText("bonus")
                .setAutoCancel(true)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // These assignments run after build() and replace the defaults and flags the builder set,
        // leaving only lights plus auto-cancel.
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

        notificationManager.notify(notificationId, notification);
    }
}
