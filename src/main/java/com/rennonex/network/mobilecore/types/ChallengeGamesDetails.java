/*
 * Data holder pairing a challenge id and a game id with a counter and a task type string.
 */
package com.rennonex.network.mobilecore.types;

public class ChallengeGamesDetails {
    public int challengeId;
    public int gameId;
    public long counter;
    public String taskType;
}
