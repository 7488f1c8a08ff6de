/*
 * Plain enum of eleven named trigger values, with no fields, methods or string mapping.
 */
package com.rennonex.app.mvc.components.interfaces.game_list.models;

public enum Trigger {
    Lobby,
    Leaderboards,
    LeaderboardsIngame,
    Challenges,
    ChallengesIngame,
    ChallengesMilestoneReached,
    ChallengesMilestoneReachedIngame,
    GamePromotion,
    Shortcut,
    Cheat,
    Undefined
}
