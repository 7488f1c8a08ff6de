/*
 * Extends a coin pack with a duration in milliseconds, a start time, an end time and its own
 * customer action id, all fixed at construction. These fields take part in equality, hashing and
 * toString on top of CoinpackShopItem's fields.
 */
package com.rennonex.app.mvc.components.interfaces.coin_shop.models;

public class TimedCoinpackShopItem extends CoinpackShopItem
{
    private final long _durationInMillisecs;
    /**
     * Hides ShopItem's protected field of the same name: the overridden getter reads this final
     * one, while the inherited setter and ShopItem's equals and hashCode use the other.
     */
    private final Integer _customerActionId;
    private final long _startTime;
    private final long _endTime;

    public TimedCoinpackShopItem(
            String name, Double totalCredits, String identifier, Double percentage, String badge, int promotionId,
            Integer campaignActionId, Integer vipBenefitPercentage, long durationInMillisecs, Integer customerActionId,
            long startTime, long endTime)
    {
        super(name, totalCredits, identifier, percentage, badge, promotionId, campaignActionId, vipBenefitPercentage);
        _durationInMillisecs = durationInMillisecs;
        _customerActionId = customerActionId;
        _startTime = startTime;
        _endTime = endTime;
    }

    /**
     * Copies through the CoinpackShopItem and ShopItem copy constructors first, which also carry
     * over the inherited customer action id, then copies this class's four fields.
     */
    public TimedCoinpackShopItem(TimedCoinpackShopItem other)
    {
        super(other);
        _durationInMillisecs = other._durationInMillisecs;
        _customerActionId = other._customerActionId;
        _startTime = other._startTime;
        _endTime = other._endTime;
    }

    public long getDurationInMillisecs()
    {
        return _durationInMillisecs;
    }

    @Override
    public Integer getCustomerActionId()
    {
        return _customerActionId;
    }

    public long getStartTime()
    {
        return _startTime;
    }

    public long getEndTime()
    {
        return _endTime;
    }

    /**
     * Requires both sides to be timed packs, so comparing from this side against a plain
     * CoinpackShopItem gives false. Beyond the inherited checks, it compares duration, start time,
     * end time and this class's customer action id.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof TimedCoinpackShopItem))
            return false;
        if (!super.equals(o))
            return false;

        TimedCoinpackShopItem that = (TimedCoinpackShopItem) o;

        if (_durationInMillisecs != that._durationInMillisecs)
            return false;
        if (_startTime != that._startTime)
            return false;
        if (_endTime != that._endTime)
            return false;
        if (_vipPoints != that._vipPoints)
            return false;
        return _customerActionId != null ?
                _customerActionId.equals(that._customerActionId) : that._customerActionId == null;
    }

    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        // Folds each long into an int by XOR of its high and low 32 bits before combining.
        result = 31 * result + (int)(_durationInMillisecs ^ (_durationInMillisecs >>> 32));
        result = 31 * result + (_customerActionId != null ? _customerActionId.hashCode() : 0);
        result = 31 * result + (int)(_startTime ^ (_startTime >>> 32));
        result = 31 * result + (int)(_endTime ^ (_endTime >>> 32));
        return result;
    }

    @Override
    public String toString()
    {
        // Wraps the parent's full string, so the output nests Coinpack{...} inside
        // TimedCoinpackShopItem{...}.
        return "TimedCoinpackShopItem{" +
                super.toString() +
                ",_durationInMillisecs=" + _durationInMillisecs +
                ", _customerActionId=" + _customerActionId +
                ", _startTime=" + _startTime +
                ", _endTime=" + _endTime +
                '}';
    }
}
