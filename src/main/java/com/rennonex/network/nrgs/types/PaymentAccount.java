/*
 * Pairs a payment account id with its display text.
 */
package com.rennonex.network.nrgs.types;

public class PaymentAccount
{
	public String paymentAccountId;
	public String display;
}
