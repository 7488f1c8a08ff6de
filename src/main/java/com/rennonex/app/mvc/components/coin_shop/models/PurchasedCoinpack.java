/*
 * Purchase record for a coin pack that adds its fun money amount to the common purchase fields.
 */
package com.rennonex.app.mvc.components.coin_shop.models;

import java.util.Date;

public class PurchasedCoinpack extends PurchasedItem
{
    public final long funMoney;

    public PurchasedCoinpack(Date paidDate, String itemId, long funMoney, long transactionId)
    {
        super(paidDate,itemId, transactionId);
        this.funMoney = funMoney;
    }
}
