/*
 * Stores the advertising id in AndroidConfig under "cached_ad_id".
 */
package com.ixledor.gta;

import com.rennonex.app.android.shared.AndroidConfig;

public class AndroidUserDataHelper implements IUserDataHelper
{
	@Override
	public void setAdIdentifier(String adId)
	{
		AndroidConfig.set("cached_ad_id", adId);
	}
}
