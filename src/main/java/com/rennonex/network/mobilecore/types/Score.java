/*
 * A user's name, score and optional id; the two-argument constructor delegates to the
 * three-argument one and leaves userId null.
 */
package com.rennonex.network.mobilecore.types;

public class Score {
    public String userName;
    public Integer userScore;
    public Integer userId;

    public Score(String userName, Integer userScore) {
        this(userName, userScore, null);
    }

    public Score(String userName, Integer userScore, Integer userId) {
        this.userName = userName;
        this.userScore = userScore;
        this.userId = userId;
    }
}
