/*
 * Stand-in for the Usercentrics banner settings (see com.usercentrics.sdk.Usercentrics).
 */
package com.usercentrics.sdk;

public class BannerSettings
{
}
