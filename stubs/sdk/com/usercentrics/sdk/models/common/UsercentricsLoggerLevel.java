/*
 * Stand-in for the Usercentrics log levels (see com.usercentrics.sdk.Usercentrics).
 */
package com.usercentrics.sdk.models.common;

public enum UsercentricsLoggerLevel
{
	NONE
}
