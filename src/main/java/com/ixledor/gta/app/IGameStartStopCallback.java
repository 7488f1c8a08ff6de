package com.ixledor.gta.app;

/**
 * Interface IGameStartStopCallback Callbacks for the start, stop and background state of a game.
 */
public interface IGameStartStopCallback {
    /**
     * This event is triggered when the game is about to start.
     */
    void onGameIsReadyToStart();

    /**
     * This event is triggered when the game is about to stop or pause.
     */
    void onGameIsReadyToStop();

    /**
     * This event is triggered when the game returns from being in the background.
     */
    void onGameBroughtToFront();

    /**
     * This event is triggered when the game is sent to the background.
     */
    void onGameSentToBackground();

    /**
     * This event is triggered when the game reconnects to the back-end.
     */
    void onGameReconnectedToNetwork();
}
