/*
 * Steps of launching and exiting the game, declared in order from unknown through loading and
 * finish to exit, so ordinal comparisons follow that sequence.
 */
package com.rennonex.gameslibrary.game;

public enum AppGameState
{
    LAUNCH_UNKNOWN,
    LAUNCH_TRIGGERED,
            LAUNCH_STARTED,
            LAUNCH_LOADING_STARTED,
            LAUNCH_LOADING_100_PERCENT,
            LAUNCH_FINISHED,
    LAUNCHED,
    EXIT_TRIGGERED,
            EXITING
}
