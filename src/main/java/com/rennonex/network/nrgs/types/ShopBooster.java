package com.rennonex.network.nrgs.types;

/**
 * A booster offered in the shop.
 */
public class ShopBooster {

    public int typeId;
    /**
     * Only price is boxed and may be null. The ints default to 0.
     */
    public Double price;
    public String identifier;
    public int percentage;
    public int durationInMinutes;

}
