/*
 * Stand-in for the Branch deep link SDK (io.branch.referral), an attribution service: it is not
 * rebuilt, and there is no Branch server to resolve a link. Only the members that the app calls are
 * here: a session reports the query parameters of the link that opened the app as its referring
 * parameters (none without a link).
 */
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch
{
	private static Branch _instance;

	public interface BranchReferralInitListener
	{
		void onInitFinished(JSONObject referringParams, BranchError error);
	}

	public static synchronized Branch getAutoInstance(Context context)
	{
		if (_instance == null)
		{
			_instance = new Branch();
		}
		return _instance;
	}

	public static synchronized Branch getInstance()
	{
		return _instance;
	}

	public void initSession(BranchReferralInitListener listener, Activity activity)
	{
		initSession(listener, null, activity);
	}

	public void initSession(BranchReferralInitListener listener, Uri data, Activity activity)
	{
		if (listener == null)
		{
			return;
		}
		JSONObject referringParams = new JSONObject();
		try
		{
			if (data != null && data.isHierarchical())
			{
				for (String name : data.getQueryParameterNames())
				{
					referringParams.put(name, data.getQueryParameter(name));
				}
			}
		}
		catch (JSONException e)
		{
			listener.onInitFinished(null, new BranchError(e.getMessage()));
			return;
		}
		listener.onInitFinished(referringParams, null);
	}
}
