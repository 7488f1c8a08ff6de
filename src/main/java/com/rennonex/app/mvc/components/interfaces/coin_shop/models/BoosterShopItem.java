/*
 * Holds a booster offered in the shop. On top of ShopItem's name and identifier, it stores an int
 * percentage, an int type and a duration in minutes, all set through setters and zero until then.
 * Items order themselves by duration.
 */
package com.rennonex.app.mvc.components.interfaces.coin_shop.models;

public class BoosterShopItem extends ShopItem implements Comparable<BoosterShopItem>
{
    private int _percentage;
    private int _type;
    private long _duration;

    public BoosterShopItem(String name, String identifier)
    {
        super(name, identifier);
    }

    public void setPercentage(int percentage)
    {
        _percentage = percentage;
    }

    public int getPercentage()
    {
        return _percentage;
    }

    public void setType(int type)
    {
        _type = type;
    }

    public int getType()
    {
        return _type;
    }

    public void setDurationInMinutes(long duration)
    {
        _duration = duration;
    }

    public long getDurationInMinutes()
    {
        return _duration;
    }

    /**
     * Returns -1 only when this item's duration is longer, e.g. 120 against 60 minutes; a shorter
     * duration and an equal one both give 0.
     */
    @Override
    public int compareTo(BoosterShopItem another)
    {
        int compare = 0;
        if (_duration > another._duration)
        {
            compare = -1;
        }

        return compare;
    }
}
