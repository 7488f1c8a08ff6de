package com.rennonex.network.nrgs.types;

/**
 * In contrast to the fun transactions there are two types of cash involved with players:
 * bonus money and real money.
 *
 *  • TOTALMONEYBEFORE: total = real + bonus
 *  • REALMONEYBEFORE: real
 *  • BONUSMONEYBEFORE: bonus
 */
public class TransactionCashData extends TransactionData {

    /**
     * The total amount of money available before the operation (Real Money + Bonus Money).
     */
    public Double totalMoneyBefore;

    /**
     * The real money available before the operation ("Total Money" - "Bonus Money").
     */
    public Double realMoneyBefore;

    /**
     * The Bonus money available before the operation ("Total Money" - "Real Money").
     */
    public Double bonusMoneyBefore;

    /**
     * The code of the Currency.
     */
    public String currencyCode;

    /**
     * The symbol of the Currency.
     */
    public String currencySymbol;

    /**
     * Points of the player.
     */
    public Long levelPoints;

    /**
     * Returns true if replay information for the transactions is available.
     */
    public Boolean replayAvailable;

    /**
     * The id of the game.
     */
    public Integer gameId;

    /**
     * The external session id of the game.
     */
    public String externalSessionId;

    /**
     * The participant id of the player.
     */
    public String externalParticipantId;
}
