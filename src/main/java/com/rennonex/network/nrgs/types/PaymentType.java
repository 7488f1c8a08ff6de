package com.rennonex.network.nrgs.types;

/**
 * Payment type combines the payment name and short/long descriptions that explaining
 * what it's for and how it can be used.
 */
public class PaymentType {

    public PaymentIdentifier paymentIdentifier;
    public String name;
    public String shortDescription;
    public String longDescription;
    public String payoutDescription;
    public boolean isEnabled;
    public int sortOrder;
    /**
     * These limits are boxed and stay null when unset. isEnabled defaults to false and sortOrder
     * to 0.
     */
    public Double payInMaxMoney;
    public Double payInMinMoney;
    public String userMessage;
    public String lastUsedDate;
    public boolean isOpenInPopup;
}
