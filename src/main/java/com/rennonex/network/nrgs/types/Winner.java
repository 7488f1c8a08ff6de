/*
 * Extends User with details of one win: amounts in two currencies, time and game.
 */
package com.rennonex.network.nrgs.types;

/**
 * Information about a winner.
 */
public class Winner extends User {
    public Double winInPlayerCurrency;
    public Double winInProvidedCurrency;
    public String playerCurrencyCode;
    public String winTimeStamp;
    public Integer gameId;
}
