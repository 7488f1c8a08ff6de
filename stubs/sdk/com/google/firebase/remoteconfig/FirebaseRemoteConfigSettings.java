/*
 * Stand-in for the Firebase Remote Config settings (see com.google.firebase.remoteconfig.FirebaseRemoteConfig).
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings
{
	private final long _minimumFetchIntervalInSeconds;
	private final long _fetchTimeoutInSeconds;

	private FirebaseRemoteConfigSettings(Builder builder)
	{
		_minimumFetchIntervalInSeconds = builder._minimumFetchIntervalInSeconds;
		_fetchTimeoutInSeconds = builder._fetchTimeoutInSeconds;
	}

	public long getMinimumFetchIntervalInSeconds()
	{
		return _minimumFetchIntervalInSeconds;
	}

	public long getFetchTimeoutInSeconds()
	{
		return _fetchTimeoutInSeconds;
	}

	public static class Builder
	{
		private long _minimumFetchIntervalInSeconds;
		private long _fetchTimeoutInSeconds;

		public Builder setMinimumFetchIntervalInSeconds(long seconds)
		{
			_minimumFetchIntervalInSeconds = seconds;
			return this;
		}

		public Builder setFetchTimeoutInSeconds(long seconds)
		{
			_fetchTimeoutInSeconds = seconds;
			return this;
		}

		public FirebaseRemoteConfigSettings build()
		{
			return new FirebaseRemoteConfigSettings(this);
		}
	}
}
