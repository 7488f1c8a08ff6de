package com.rennonex.network.nrgs.types;

/**
 * When a player purchases virtual-goods, the response data will contain this object.
 */
public class PurchasesData {
    public String itemId;
    public String paidDate;
    /**
     * All fields are boxed, so any may be null when not set.
     */
    public Long funMoney;
    public Long transactionId;
    public Integer boosterTypeId;
    public Integer durationInMinutes;
}
