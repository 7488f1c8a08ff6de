/*
 * Stand-in for Google UMP's consent request parameters (com.google.android.ump), not served: see
 * UserMessagingPlatform.
 */
package com.google.android.ump;

public class ConsentRequestParameters
{
	private final boolean tagForUnderAgeOfConsent;

	private ConsentRequestParameters(boolean tagForUnderAgeOfConsent)
	{
		this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
	}

	public static class Builder
	{
		private boolean tagForUnderAgeOfConsent;

		public Builder setTagForUnderAgeOfConsent(boolean tag)
		{
			tagForUnderAgeOfConsent = tag;
			return this;
		}

		public ConsentRequestParameters build()
		{
			return new ConsentRequestParameters(tagForUnderAgeOfConsent);
		}
	}
}
