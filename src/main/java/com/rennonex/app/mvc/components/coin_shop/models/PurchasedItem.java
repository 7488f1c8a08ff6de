/*
 * Record of one purchase, with final fields for the paid date, the item id and the transaction id.
 * Coin pack and booster purchases extend it.
 */
package com.rennonex.app.mvc.components.coin_shop.models;

import java.util.Date;

public class PurchasedItem
{
    public final Date paidDate;
    public final String itemId;
    public final long transactionId;

    public PurchasedItem(Date paidDate, String itemId,long transactionId )
    {
        this.paidDate = paidDate;
        this.itemId = itemId;
        this.transactionId = transactionId;
    }
}
