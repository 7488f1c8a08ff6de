/*
 * Groups purchases into four lists: coin packs, timed coin packs, XP boosters and time boosters.
 * The list references are final, but each list starts empty and can be modified.
 */
package com.rennonex.app.mvc.components.coin_shop.models;

import java.util.ArrayList;
import java.util.List;

public class PurchasedItems
{
    public final List<PurchasedCoinpack> coinpacks = new ArrayList<PurchasedCoinpack>();
    public final List<PurchasedCoinpack> timedCoinpacks = new ArrayList<PurchasedCoinpack>();
    public final List<PurchasedBooster> xpBoosters = new ArrayList<PurchasedBooster>();
    public final List<PurchasedBooster> timeBoosters = new ArrayList<PurchasedBooster>();
}
