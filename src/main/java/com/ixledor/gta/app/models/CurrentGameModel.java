/*
 * Tracks the running game's state in a Model store: slot info, the Game object, leaderboard
 * status, the last started game and session ids, the last transition parameters and a
 * start-without-twists flag. Each setter commits one value in its own transaction. Getters either
 * return the raw stored value or fall back to a default. Only the started game id is registered
 * through addPersistent.
 */
package com.ixledor.gta.app.models;

import com.ixledor.gta.app.states.game.SlotInfo;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;

/**
 * This model keeps information about the game, that the user is currently playing
 */
public class CurrentGameModel extends Model {

    public static final String MODEL_KEY = "CurrentGameModel";
    private static final String SLOT_INFO = "slot_info";
    private static final String GAME = "game";
    public static final String LEADERBOARD_STATUS = "leaderboardStatus";
    public static final int LEADERBOARD_STATUS_NONE = 0;
    public static final int LEADERBOARD_STATUS_CURRENT = 1;
    public static final int LEADERBOARD_STATUS_UPCOMING = 2;
    private static final String STARTED_GAME_ID = "started_game_id";
    private static final String STARTED_SESSION_ID = "started_session_id";
    public static final String TRANSITION_PARAMS = "transition_params";
    public static final String START_WITHOUT_TWISTS = "startWithoutTwists";

    public CurrentGameModel(final IoHandler io) {
        super(MODEL_KEY, io);
        add(SLOT_INFO, SlotInfo.class);
        add(GAME, Game.class);
        add(LEADERBOARD_STATUS, Integer.class);
        addPersistent(STARTED_GAME_ID, Integer.class);
        add(TRANSITION_PARAMS, Object.class);
        add(STARTED_SESSION_ID, Long.class);
        add(START_WITHOUT_TWISTS, Boolean.class);
    }

    public void setSlotInfo(final SlotInfo slotInfo) {
        beginTransaction().set(SLOT_INFO, slotInfo).commit();
    }

    public SlotInfo getSlotInfo() {
        return get(SLOT_INFO);
    }

    public void setGame(final Game game) {
        beginTransaction().set(GAME, game).commit();
    }

    public Game getGame() {
        return get(GAME);
    }

    public void setLeaderboardStatus(final int status) {
        // Anything other than 1 or 2 is stored as LEADERBOARD_STATUS_NONE, so a status of 5 or -1
        // reads back as 0.
        beginTransaction().set(LEADERBOARD_STATUS, status == LEADERBOARD_STATUS_CURRENT || status == LEADERBOARD_STATUS_UPCOMING ? status : LEADERBOARD_STATUS_NONE).commit();
    }

    public int getLeaderboardStatus() {
        return get(LEADERBOARD_STATUS, LEADERBOARD_STATUS_NONE);
    }

    /**
     * Stores the id of the last started game
     */
    public void setStartedGameId(final int gameId) {
        beginTransaction().set(STARTED_GAME_ID, gameId).commit();
    }

    public int getStartedGameId() {
        // A result of -1 means no game id has been stored yet.
        return get(STARTED_GAME_ID, -1);
    }

    /**
     * Stores the parameters of the last game view transition
     */
    public void setTransitionParams(final Object params) {
        beginTransaction().set(TRANSITION_PARAMS, params).commit();
    }

    public Object getTransitionParams() {
        // Typed as Object, so callers must cast back to whatever type they stored.
        return get(TRANSITION_PARAMS, null);
    }

    public Long getStartedGameSessionId() {
        // A null default lets callers tell an unrecorded session apart from any real id.
        return get(STARTED_SESSION_ID, null);
    }

    public void setStartedGameSessionId(final Long def) {
        beginTransaction().set(STARTED_SESSION_ID, def).commit();
    }

    public void setStartWithoutTwists(final boolean startWithoutTwists) {
        beginTransaction().set(START_WITHOUT_TWISTS, startWithoutTwists).commit();
    }

    public boolean getStartWithoutTwists() {
        return get(START_WITHOUT_TWISTS, false);
    }
}
