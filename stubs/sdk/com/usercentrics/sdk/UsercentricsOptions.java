/*
 * Stand-in for the Usercentrics options (see com.usercentrics.sdk.Usercentrics).
 */
package com.usercentrics.sdk;

import com.usercentrics.sdk.models.common.UsercentricsLoggerLevel;

public class UsercentricsOptions
{
	private boolean _consentMediation;
	private String _ruleSetId;
	private UsercentricsLoggerLevel _loggerLevel;

	public void setConsentMediation(boolean consentMediation)
	{
		_consentMediation = consentMediation;
	}

	public void setRuleSetId(String ruleSetId)
	{
		_ruleSetId = ruleSetId;
	}

	String getRuleSetId()
	{
		return _ruleSetId;
	}

	public void setLoggerLevel(UsercentricsLoggerLevel loggerLevel)
	{
		_loggerLevel = loggerLevel;
	}
}
