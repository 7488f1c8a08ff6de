/*
 * Adds deposit-bonus limits as primitives, which default to zero, not null.
 */
package com.rennonex.network.nrgs.types;

public class BonusCampaignCash extends BonusCampaign
{
	public double	 maxBonus;
	public double	 minDepositAmount;
	public int	 	 depositAmountMultiplier;
}
