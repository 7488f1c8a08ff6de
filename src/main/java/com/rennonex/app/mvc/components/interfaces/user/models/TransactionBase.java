/*
 * Immutable record of one money transaction: date, entity and transaction ids, type id and name,
 * and balance info, all fixed in the constructor and exposed through getters. Every field is an
 * object reference and may be null. The Date is stored and returned as given, so anyone holding
 * that Date can still change its value.
 */
package com.rennonex.app.mvc.components.interfaces.user.models;

import com.rennonex.network.nrgs.types.BalanceInfo;

import java.util.Date;

/**
 * data class that represents the very detals of a money transaction
 *
 */
public class TransactionBase
{
	//========================================================================================= MEMBERS
	private final Date _date;
	private final Long _entityId;
	private final Long _transactionId;
	private final Integer _transactionTypeId;
	private final String _transactionTypeName;
	private final BalanceInfo _balanceInfo;
	//========================================================================================= INITIALIZATION
	public TransactionBase(Date date, Long entityId, Long transactionId, Integer transactionTypeId, String transactionTypeName, BalanceInfo balanceInfo)
	{
		super();
		_date = date;
		_entityId = entityId;
		_transactionId = transactionId;
		_transactionTypeId = transactionTypeId;
		_transactionTypeName = transactionTypeName;
		_balanceInfo = balanceInfo;
	}
	
	//========================================================================================  METHODS

	public Date getDate() 
	{
		return _date;
	}
	
	public Long getEntityId() 
	{
		return _entityId;
	}

	public Long getTransactionId() 
	{
		return _transactionId;
	}

	public Integer getTransactionTypeId() 
	{
		return _transactionTypeId;
	}

	public String getTransactionTypeName() 
	{
		return _transactionTypeName;
	}

	public BalanceInfo getBalanceInfo()
	{
		return _balanceInfo;
	}
	
}
