/*
 * Declares the states a download notification can show (pending, downloading, finished, error) and
 * the service contract for building a notification for one item and later updating it with a new
 * state and payload.
 */
package com.rennonex.downloader.game;

import android.app.Activity;
import android.app.Notification;

import com.rennonex.downloader.base.DownloadItem;

/**
 * Messages shown by the notification in case of Error, Download, Finished etc.
 * 
 *
 */
public abstract class DownloaderNotificationInterface {

    public static enum DownloaderNotificationType {
        PENDING,
        DOWNLOADING,
        FINISHED,
        ERROR,
    }

    public static interface IDownloaderNotificationService {

        void updateNotification(Notification notification, DownloaderNotificationInterface.DownloaderNotificationType notificationType, Object obj);

        Notification createNotification(Activity activity, DownloadItem item, DownloaderNotificationType notificationType);

    }

}
