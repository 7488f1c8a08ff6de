/*
 * Extends the campaign base with wagering progress, bonus money amounts and lifecycle dates; dates
 * and states stay raw strings, and the numeric and flag fields are boxed so absent values remain
 * null.
 */
package com.rennonex.network.nrgs.types;

public class BonusCampaignData extends BonusCampaign
{
	public String	 wageringType;
	public String	 activationDate;
	public String	 triggerDate;
	public String	 expirationDateInactive;
	public Double	 conversionStepSize;
	public Double	 bonusMoneyLeft;
	public Double	 bonusMoneyAwarded;
	public String	 bonusState;
	public Double	 amountToWager;
	public Double	 amountWagered;
	public Double	 amountConverted;
	public String	 crmCampaignId;
	public Boolean	 isCancelledUponPayout;
	public Integer	 participationIndex;
}
