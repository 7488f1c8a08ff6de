/*
 * Stand-in for the Adjust log levels (see com.adjust.sdk.Adjust).
 */
package com.adjust.sdk;

public enum LogLevel
{
	ERROR
}
