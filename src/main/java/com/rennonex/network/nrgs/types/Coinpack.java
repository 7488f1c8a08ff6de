/*
 * Describes one coin pack offer with price, twists, tier and timing; times appear both as strings
 * and as second counts, and every field is a reference type, so missing values stay null.
 */
package com.rennonex.network.nrgs.types;

public class Coinpack 
{	
	public String 	identifier;
	public Long 	twists;
	public String 	tier;
	public String 	endTime;
	
	public Long 	timeToScheduledInSeconds;
	public Long 	timeToEndInSeconds;
	public Integer 	promotionPercentage;
	public Double 	price;
	
	public Integer 	campaignId;
	public Integer 	customerActionId;
	public Integer 	campaignActionId;
	public Integer 	vipBenefitPercentage;
	public String	scheduledTime;
	public Integer 	durationInSeconds;
}
