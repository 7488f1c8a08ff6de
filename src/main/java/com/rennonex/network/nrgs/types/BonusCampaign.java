/*
 * Base holder for a campaign's id, name, description and expiry text, extended by the cash and
 * data campaign types.
 */
package com.rennonex.network.nrgs.types;

public class BonusCampaign
{
	public Integer	 campaignId;
	public String	 name;
	public String	 description;
	public String	 expirationDateActive;
}
