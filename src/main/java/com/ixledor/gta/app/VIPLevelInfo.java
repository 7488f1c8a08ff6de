package com.ixledor.gta.app;

/**
 * Per-level VIP values. Constructor arguments come in a different order from the fields: points
 * from the previous level first, then time bonus multiplier and interval, video ads stack and
 * interval, then daily and shop bonus multipliers.
 */
public class VIPLevelInfo
{
    // ##### bonuses #
    // ###### daily roll
    private int _dailyBonusMult;

    // ###### shop
    private int _shopBonusMult;

    // ###### timer based
    private int _timeBonusMult;
    private int _timeBonusInt;

    // ###### video
    private int _videoAdsStack;
    private int _videoAdsInt;

    private int _pointsFromPrevLevel;

    /**
     * Not set by the constructor, so it stays 0 until setMinPoints is called.
     */
    private int _minPoints;


    public VIPLevelInfo(int dpoi, int tbm, int tbi, int vas, int vai, int dBonus, int sBonus )
    {
        _pointsFromPrevLevel = dpoi;

        _timeBonusMult = tbm;
        _timeBonusInt = tbi;

        _videoAdsStack = vas;
        _videoAdsInt = vai;

        _dailyBonusMult = dBonus;
        _shopBonusMult = sBonus;
    }

    public int getTimeBonusMult()
    {
        return _timeBonusMult;
    }

    public int getTimeBonusInt()
    {
        return _timeBonusInt;
    }


    //returns the max ads stacks that can be received
    public int getVideoAdsStack()
    {
        return _videoAdsStack;
    }

    //returns the interval for ads
    public int getVideoAdsInt()
    {
        return _videoAdsInt;
    }


    public int getDailyBonusMult()
    {
        return _dailyBonusMult;
    }

    public int getShopBonus()
    {
        return _shopBonusMult;
    }

    //ffwd in terms of points to the previous vip-level
    public int getPointsFromPreviousLevel()
    {
        return _pointsFromPrevLevel;
    }


    public int getMinPoints()
    {
        return _minPoints;
    }

    public void setMinPoints(final int minPoints)
    {
        this._minPoints = minPoints;
    }
}
