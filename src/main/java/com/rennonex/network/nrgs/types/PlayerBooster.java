package com.rennonex.network.nrgs.types;

/**
 * Booster of a player, with its start, expiry and remaining time.
 */
public class PlayerBooster {
    public int typeId;
    /**
     * Dates are kept as plain strings and are not parsed here.
     */
    public String startDateUtc;
    public String expireDateUtc;
    public int percentage;
    public int timeRemainingInSeconds;
}
