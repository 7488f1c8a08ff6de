/*
 * Describes one deposit; amount is a primitive float that defaults to 0, while the other fields
 * may be null.
 */
package com.rennonex.network.nrgs.types;

public class Deposit 
{
	public String depositId;
	public PaymentIdentifier paymentType;
	
	public DepositCategory depositType;
	public DepositStatus depositStatus;
	
	public String creationDate;
	public float amount;
}
