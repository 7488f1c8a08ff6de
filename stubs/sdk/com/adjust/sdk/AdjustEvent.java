/*
 * Stand-in for an Adjust event (see com.adjust.sdk.Adjust).
 */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent
{
	private final String _eventToken;
	private Double _revenue;
	private String _currency;
	private final Map<String, String> _callbackParameters = new LinkedHashMap<>();

	public AdjustEvent(String eventToken)
	{
		_eventToken = eventToken;
	}

	public void setRevenue(double revenue, String currency)
	{
		_revenue = revenue;
		_currency = currency;
	}

	public void addCallbackParameter(String key, String value)
	{
		// Key and value go unchecked, unlike Adjust, which drops empty ones.
		_callbackParameters.put(key, value);
	}

	String getEventToken()
	{
		return _eventToken;
	}

	Double getRevenue()
	{
		return _revenue;
	}

	String getCurrency()
	{
		return _currency;
	}

	Map<String, String> getCallbackParameters()
	{
		return _callbackParameters;
	}
}
