package com.rennonex.network.mobilecore.types;

/**
 * Fields stay null until assigned; toString prints null for any unset one.
 */
public class LeaderBoardUpdate {

    /**
     * LeaderBoard id.
     */
    public Integer leaderboardId;

    /**
     * Score of currently logged in user.
     */
    public LeaderBoardUserScore myScore;

    /**
     * Score of player that is ahead of logged in user in the LeaderBoard.
     */
    public LeaderBoardUserScore playerAhead;

    /**
     * Score of player that is behind logged in user in the LeaderBoard.
     */
    public LeaderBoardUserScore playerBehind;

    @Override
    public String toString() {
        return "LeaderBoardUpdate{" +
                "leaderboardId=" + leaderboardId +
                ", myScore=" + myScore +
                ", playerAhead=" + playerAhead +
                ", playerBehind=" + playerBehind +
                '}';
    }
}
