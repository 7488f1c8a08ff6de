/*
 * Stand-in for Google UMP's form error (com.google.android.ump), not served: see
 * UserMessagingPlatform, which reaches no server and so has no error to give.
 */
package com.google.android.ump;

public interface FormError
{
	int getErrorCode();

	String getMessage();
}
