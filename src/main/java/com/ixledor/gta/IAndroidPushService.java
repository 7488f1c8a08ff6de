/*
 * Push service contract that adds an onCreate hook to IPushService.
 */
package com.ixledor.gta;

public interface IAndroidPushService extends IPushService{
	public void onCreate();
}
