/*
 * Holds bank account and bank identification strings, all public, nullable and unchecked.
 */
package com.rennonex.network.nrgs.types;

public class BankAccount
{
	public String accountHolder;
	public String accountNumber;
	public String iban;
	
	public String bankCode;
	public String bankCountry;
	public String bankName;
	public String bic;
}
