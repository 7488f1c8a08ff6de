/*
 * Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig; served only as 21.5.0, which
 * needs the maker's Firebase project settings and Google's servers). There is no remote config service
 * here: a fetch finds no new values, so the app reads the defaults it set itself. Only the members that
 * the app calls are here; the tasks are the served play-services-tasks.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig
{
	private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

	private final Map<String, Object> _defaults = new ConcurrentHashMap<>();
	private volatile FirebaseRemoteConfigSettings _settings;

	public static FirebaseRemoteConfig getInstance()
	{
		return INSTANCE;
	}

	public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings)
	{
		_settings = settings;
		return Tasks.forResult(null);
	}

	public Task<Void> setDefaultsAsync(Map<String, Object> defaults)
	{
		_defaults.clear();
		for (Map.Entry<String, Object> entry : defaults.entrySet())
		{
			if (entry.getKey() != null && entry.getValue() != null)
			{
				_defaults.put(entry.getKey(), entry.getValue());
			}
		}
		return Tasks.forResult(null);
	}

	/**
	 * Resolves false: no remote values were fetched, so none were activated.
	 */
	public Task<Boolean> fetchAndActivate()
	{
		return Tasks.forResult(false);
	}

	public String getString(String key)
	{
		Object value = _defaults.get(key);
		return value != null ? String.valueOf(value) : "";
	}

	public boolean getBoolean(String key)
	{
		Object value = _defaults.get(key);
		if (value instanceof Boolean)
		{
			return (Boolean) value;
		}
		return value != null && Boolean.parseBoolean(String.valueOf(value).trim());
	}
}
