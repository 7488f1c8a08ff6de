/*
 * Holds a user's VIP level, active points, expiry date text, the points still missing to reach the
 * next level and the points earned inside the current level, exactly as given to the constructor.
 */
package com.ixledor.gta.app;

public class VIPStatus
{
    private VIPLevel _level;
    private int _pointsActive;
    private int _pointsCurrentLevel;
    private String _expireDate;
    private int _pointsNeeded;



    /**
     * The argument order differs from the field order: the fourth argument is the missing points
     * and the fifth is the points in the current level.
     */
    public VIPStatus(VIPLevel level, int pointsActive, String expireDate, int neededPoints, int pointsLevel)
    {
        _level = level;
        _pointsActive = pointsActive;
        _expireDate = expireDate;
        _pointsNeeded = neededPoints;
        _pointsCurrentLevel = pointsLevel;
    }

    public VIPLevel getLevel()
    {
        return _level;
    }

    public int getPoints()
    {
        return _pointsActive;
    }

    public String getExpireDate()
    {
        return _expireDate;
    }

    public int getMissingPointsToNextLevel()
    {
        return _pointsNeeded;
    }

    public int getPointsInCurrentLevel()
    {
        return _pointsCurrentLevel;
    }
}
