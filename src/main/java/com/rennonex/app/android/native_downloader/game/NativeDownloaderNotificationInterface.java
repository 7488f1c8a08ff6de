/*
 * Declares the notification contract that a downloader exposes through getNotificationService:
 * four notification states, and a service that builds a Notification for a download item and later
 * updates it with a new state and an untyped parameter.
 */
package com.rennonex.app.android.native_downloader.game;

import android.app.Activity;
import android.app.Notification;

import com.rennonex.app.android.native_downloader.base.NativeDownloadItem;

public abstract class NativeDownloaderNotificationInterface {
	/* type definition for different notifications*/
	public static enum DownloaderNotificationType {
		PENDING, DOWNLOADING, FINISHED, ERROR
	};

	public interface IDownloaderNotificationService {
		public Notification createNotification(Activity mainActivity, NativeDownloadItem item, DownloaderNotificationType type);
		public void updateNotification(Notification notification, DownloaderNotificationType type, Object param);
	}
}
