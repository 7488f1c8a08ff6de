/*
 * Purchase record for a booster that adds the booster type and its duration in minutes to the
 * common purchase fields.
 */
package com.rennonex.app.mvc.components.coin_shop.models;

import com.rennonex.app.mvc.components.user.models.Booster;

import java.util.Date;

public class PurchasedBooster extends PurchasedItem
{
    public final Booster.Type boosterTypeId;
    public final int durationInMinutes;

    public PurchasedBooster(Date paidDate, String itemId, int boosterTypeId, int durationInMinutes, Long transactionId){
        super(paidDate, itemId, transactionId);
        // The numeric type id is converted once through Booster.Type.fromValue.
        this.boosterTypeId = Booster.Type.fromValue(boosterTypeId);
        this.durationInMinutes = durationInMinutes;
    }
}
