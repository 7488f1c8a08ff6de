/*
 * Stand-in for a Usercentrics error (see com.usercentrics.sdk.Usercentrics).
 */
package com.usercentrics.sdk.errors;

public class UsercentricsError extends Exception
{
	public UsercentricsError(String message)
	{
		super(message);
	}
}
