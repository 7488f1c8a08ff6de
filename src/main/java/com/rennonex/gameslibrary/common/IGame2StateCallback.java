/*
 * Lists what the game state side calls back into: loading screen and progress, balance, errors and
 * kicks, game start and end, help and shop, audio state at start, unhandled properties, game mode
 * changes and whether closing is allowed.
 */
package com.rennonex.gameslibrary.common;

public interface IGame2StateCallback {

    /**
     * Interface fields are implicitly final, so these are constants; the general text ends with ":
     * " so appended text follows it.
     */
    public static String KICK_REASON_GENERAL = "Kicked from server, reason: ";
    public static String KICK_REASON_TOO_LITTLE_MONEY = "Kicked: Not enough money";
	
    void showLoadingScreen(boolean bShow);
    void updateLoadingProgress(float progress);
    void onGameLoaded();

    void onSetBalance(long balance);

    void onErrorReceived(String errorDescription);
    void onKickedFromServer(String reason);
    
    void endGameState();
    boolean startGame();

    void openHelp();
    void openShop();
    
    boolean isAppAudioActiveOnStart();

    void onUnhandledPropertyChange(String key, String value);
    void onChangedGameMode(String value);

    void setMayCloseGame(boolean value);
}
