/*
 * Extends the transaction record with the fun-money amount before the transaction and a header
 * flag; the base constructor fixes the shared fields first, then these two are set, and none can
 * change afterwards.
 */
package com.rennonex.app.mvc.components.interfaces.user.models;

import com.rennonex.network.nrgs.types.BalanceInfo;

import java.util.Date;

/**
 * data class that represents the very detals of a money transaction
 *
 */
public class TransactionsFun extends TransactionBase
{
	//========================================================================================= MEMBERS

	private final Double _funMoneyBefore;

	/**
	 * Only stored and reported by isHeader; nothing in this class treats a header entry
	 * differently.
	 */
	private final boolean _header;
	

	
	//========================================================================================= INITIALIZATION

	public TransactionsFun(Date date, Long entityId, Long transactionId, Integer transactionTypeId, String transactionTypeName, BalanceInfo balanceInfo, Double funMoneyBefore, boolean header)
	{
		super(date, entityId, transactionId, transactionTypeId, transactionTypeName, balanceInfo);
		
		_funMoneyBefore = funMoneyBefore;
		_header = header;

	}

	//========================================================================================  METHODS
	public Double getFunMoneyBefore()
	{
		return _funMoneyBefore;
	}
	public boolean isHeader()
	{
		return _header;
	}
}
