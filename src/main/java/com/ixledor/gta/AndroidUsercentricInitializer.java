/*
 * Starts the Usercentrics SDK with the ruleset id from string resources, with consent mediation on
 * and SDK logging off.
 */
package com.ixledor.gta;

import android.content.Context;

import com.torvanor.iagent.util.Logger;
import com.usercentrics.sdk.Usercentrics;
import com.usercentrics.sdk.UsercentricsOptions;
import com.usercentrics.sdk.models.common.UsercentricsLoggerLevel;

public class AndroidUsercentricInitializer implements IAndroidUsercentricInitializer
{
	@Override
	public void initUserCentric(Context context)
	{
		String usercentric_id_string = context.getResources().getString(R.string.usercentrics_id);
		
		// An empty resource string skips initialization entirely, so builds without an id never
		// start the SDK.
		if (usercentric_id_string.isEmpty())
			return;

		UsercentricsOptions options = new UsercentricsOptions();
		options.setConsentMediation(true);
		options.setRuleSetId(usercentric_id_string);
		options.setLoggerLevel(UsercentricsLoggerLevel.NONE);
		
		Logger.log("Usercentrics - initialize");
		
		Usercentrics.initialize(context, options);
	}
}
