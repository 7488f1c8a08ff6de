/*
 * Stand-in for the Adjust configuration (see com.adjust.sdk.Adjust).
 */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig
{
	private final Context _context;
	private final String _appToken;
	private final String _environment;
	private OnDeeplinkResponseListener _deeplinkResponseListener;
	private LogLevel _logLevel;
	private long[] _appSecret;

	public AdjustConfig(Context context, String appToken, String environment)
	{
		_context = context;
		_appToken = appToken;
		_environment = environment;
	}

	public void setOnDeeplinkResponseListener(OnDeeplinkResponseListener listener)
	{
		// Only kept; nothing calls it, unlike Adjust, which hands it deferred deep links.
		_deeplinkResponseListener = listener;
	}

	public void setLogLevel(LogLevel logLevel)
	{
		_logLevel = logLevel;
	}

	public void setAppSecret(long secretId, long info1, long info2, long info3, long info4)
	{
		_appSecret = new long[] { secretId, info1, info2, info3, info4 };
	}

	String getAppToken()
	{
		return _appToken;
	}

	String getEnvironment()
	{
		return _environment;
	}
}
