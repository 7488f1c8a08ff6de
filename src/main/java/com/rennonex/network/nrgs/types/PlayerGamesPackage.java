package com.rennonex.network.nrgs.types;

/**
 * This class represent the free-spins package (aka rounds-package, games-package).
 */
public class PlayerGamesPackage {
    public Integer packageId;
    public Integer roundsAmount;
    public String expirationDate;
    public Double moneyAmount;
    public String currencyCode;
    public String currencySymbol;
    /**
     * Stays null unless set. No default action is assigned here.
     */
    public PlayerGamesAction action;
}
