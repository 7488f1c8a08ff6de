/*
 * Holds fields common to transaction records. TransactionFunData and TransactionCashData extend it
 * with their own balances from before the transaction.
 */
package com.rennonex.network.nrgs.types;

/**
 * Basic data of a transaction.
 */
public class TransactionData {

    public Long transactionId;
    public BalanceInfo balanceInfo;
    public String transactionTypeName;
    public Integer transactionTypeId;
    public String date;
    public Long entityId;

}
