/*
 * Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), a consent service that is not
 * served: it is not rebuilt, and there is no Usercentrics server with the rule set. Only the members
 * that the app calls are here. It is ready once initialized; consent is to be collected until the
 * banner was answered, and again after the session is cleared. Initialized with a rule set id, it
 * answers that rule set's location rule: the banner is required at the player's location.
 */
package com.usercentrics.sdk;

import android.content.Context;

import com.usercentrics.sdk.errors.UsercentricsError;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class Usercentrics
{
	private static Usercentrics _instance;

	private final UsercentricsOptions _options;
	private volatile boolean _consentCollected;

	private Usercentrics(UsercentricsOptions options)
	{
		_options = options;
	}

	public static synchronized void initialize(Context context, UsercentricsOptions options)
	{
		_instance = new Usercentrics(options);
	}

	public static synchronized Usercentrics getInstance()
	{
		if (_instance == null)
		{
			throw new IllegalStateException("Usercentrics was not initialized");
		}
		return _instance;
	}

	public static void isReady(Function1<UsercentricsReadyStatus, Unit> onSuccess, Function1<Throwable, Unit> onFailure)
	{
		Usercentrics instance;
		synchronized (Usercentrics.class)
		{
			instance = _instance;
		}
		if (instance == null)
		{
			onFailure.invoke(new IllegalStateException("Usercentrics was not initialized"));
			return;
		}
		onSuccess.invoke(instance.status());
	}

	public void clearUserSession(Function1<UsercentricsReadyStatus, Unit> onSuccess, Function1<UsercentricsError, Unit> onError)
	{
		_consentCollected = false;
		onSuccess.invoke(status());
	}

	void consentCollected()
	{
		_consentCollected = true;
	}

	private UsercentricsReadyStatus status()
	{
		String ruleSetId = _options.getRuleSetId();
		GeolocationRuleset ruleset = ruleSetId == null || ruleSetId.isEmpty() ? null : new GeolocationRuleset(true);
		return new UsercentricsReadyStatus(!_consentCollected, ruleset);
	}
}
