/*
 * Names three kinds of shop item: Coinpack, TimedCoinpack and Booster.
 */
package com.rennonex.app.mvc.components.interfaces.coin_shop.models;

public enum ShopItemType
{
    Coinpack,
    TimedCoinpack,
    Booster
}
