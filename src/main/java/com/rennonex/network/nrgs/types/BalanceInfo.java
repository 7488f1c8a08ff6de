/*
 * Holds boxed balance amounts, each possibly null; fun money is a whole Long while the other
 * amounts are Double.
 */
package com.rennonex.network.nrgs.types;

public class BalanceInfo
{
	public Long 	funMoney;
	public Double 	realMoney;
	public Double 	bonusMoney;
	public Double 	totalMoney;
	
	public String toString ()
	{
		return "BalanceInfo - "+"fun: "+funMoney+" real: "+realMoney+" bonus: "+bonusMoney+" total: "+totalMoney;
	}
}
