/*
 * Adds the fun money balance from before the transaction. toString shows only the type name.
 */
package com.rennonex.network.nrgs.types;

public class TransactionFunData extends TransactionData {
    public Double funMoneyBefore;

    @Override
    public String toString() {
        return "TransactionFunData - Name: " + transactionTypeName;
    }
}
