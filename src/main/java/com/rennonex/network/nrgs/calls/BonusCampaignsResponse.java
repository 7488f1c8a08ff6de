/*
 * Parses the body's "campaigns" array into BonusCampaignData objects collected in the public
 * campaigns vector. Each element is read by pointing the response's table context at it and using
 * the shared typed getters, and missing keys are left null. Parsing runs only while status is ok.
 * A null campaigns value or a non-table element marks a deserialization error and stops the loop.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.BonusCampaignData;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Automation class for the bonus campaigns response object. */
public class BonusCampaignsResponse extends BasicJsonResponse {
	
	public final static ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		public IResponse buildResponse (
				final Hashtable responseContext,
				final Hashtable responseHeaders,
				final int responseCode) {
			return new BonusCampaignsResponse(responseContext, responseHeaders, responseCode);
		}
	};

	/**
	 * Stays null when status failed on entry or the campaigns value is null; otherwise it holds
	 * the campaigns parsed before any failure.
	 */
	public Vector campaigns;
	
	public BonusCampaignsResponse(final Hashtable responseContext, final Hashtable responseHeaders, final int responseCode) {
		super(responseContext, responseHeaders, responseCode);
		if(status.isOk()) {
			if (!isNullIgnoreCase("campaigns")) {
				campaigns = new Vector();
				Vector campaignVec = getVectorIgnoreCase("campaigns");
				// Status is checked on each pass, so the first bad element ends parsing and the
				// earlier campaigns stay in the vector.
				for (int i = 0; i<campaignVec.size() && status.isOk(); ++i) {
					BonusCampaignData bcd = getBonusCampaignData(campaignVec.get(i));
					if (bcd != null && status.isOk()) {
						campaigns.add(bcd);
					}
				}
			} else {
				status.update(DESERIALIZATION_ERROR);
			}
		}
	}
	
	private BonusCampaignData getBonusCampaignData(final Object obj) {
		if (status.isOk() && obj != null && obj instanceof Hashtable) {
			// Switches the inherited getters to this element's table, so the reads below come from
			// the campaign and not from the top-level body.
			setContext((Hashtable)obj);
			BonusCampaignData bcd = new BonusCampaignData();
			bcd.campaignId = getIntegerIgnoreCase("id", null);
			bcd.name = getStringIgnoreCase("name", null);
			bcd.bonusMoneyAwarded = getDoubleIgnoreCase("bonusMoneyAwarded", null);
			bcd.expirationDateActive = getStringIgnoreCase("expirationDateActive", null);
			bcd.bonusMoneyLeft = getDoubleIgnoreCase("bonusMoneyLeft", null);
			bcd.amountToWager = getDoubleIgnoreCase("amountToWager", null);
			bcd.amountWagered = getDoubleIgnoreCase("amountWagered", null);
			bcd.amountConverted = getDoubleIgnoreCase("amountConverted", null);
			bcd.conversionStepSize = getDoubleIgnoreCase("conversionStepSize", null);
			bcd.isCancelledUponPayout = getBooleanIgnoreCase("isCancelledUponPayout", null);
			bcd.wageringType = getStringIgnoreCase("wageringType", null);
			bcd.triggerDate = getStringIgnoreCase("triggerDate", null);
			bcd.activationDate = getStringIgnoreCase("activationDate", null);
			bcd.expirationDateInactive = getStringIgnoreCase("expirationDateInactive", null);
			bcd.bonusState = getStringIgnoreCase("bonusState", null);
			bcd.participationIndex = getIntegerIgnoreCase("participationIndex", null);
			bcd.crmCampaignId = getStringIgnoreCase("crmCampaignId", null);
			return bcd;
		}
		status.update(DESERIALIZATION_ERROR);
		return null;
	}
}
