/*
 * Stand-in for the answer to the Usercentrics banner (see com.usercentrics.sdk.Usercentrics).
 */
package com.usercentrics.sdk;

public class UsercentricsConsentUserResponse
{
	private final boolean _consentGiven;

	public UsercentricsConsentUserResponse(boolean consentGiven)
	{
		_consentGiven = consentGiven;
	}
}
