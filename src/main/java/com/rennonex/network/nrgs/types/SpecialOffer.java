package com.rennonex.network.nrgs.types;

/**
 * A special offer with its bonus fun money credits and validity period.
 */
public class SpecialOffer {
    /**
     * A primitive, so an unset value reads 0. The offer dates stay unparsed strings.
     */
    public long bonusFunMoneyCredits;
    public String offerStart;
    public String offerEnd;
}
