/*
 * Bonus kinds, each with the numeric code written as bt in user id strings.
 */
package com.rennonex.videoads;

public enum VideoBonusType
{
    Lobby(1),
    LevelUp(2),
    OutOfMoney(3),
    ;

    private final int _serverId;

    private VideoBonusType(int serverId)
    {
        this._serverId = serverId;
    }

    public int getServerId()
    {
        return _serverId;
    }
}
