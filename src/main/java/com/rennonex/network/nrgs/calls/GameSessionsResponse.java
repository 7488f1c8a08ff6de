/*
 * Shared parser for game session lists. Subclasses call getGameSessions after the base status
 * check, and it turns each entry of the sessions array into a GameSessionData with its game, its
 * participants and each participant's user. All nested readers share one parsing context, so each
 * method calls setContext on the object it reads. getSession points it back at the session before
 * reading keys that follow a nested read. Entries that are not JSON objects are skipped, not
 * treated as errors.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.Game;
import com.rennonex.network.nrgs.types.GameSessionData;
import com.rennonex.network.nrgs.types.Participant;
import com.rennonex.network.nrgs.types.User;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

class GameSessionsResponse extends BasicJsonResponse {

  /**
   * Stays null until getGameSessions finds a sessions array; an empty array gives an empty list.
   */
  public List<GameSessionData> sessions;

  protected GameSessionsResponse(Hashtable jsonContext, Hashtable headers, int responseCode) {
    super(jsonContext, headers, responseCode);
  }

  /**
   * When isUnfinishedGame is true, each session also gets its currency code and sign. The list is
   * both stored in sessions and returned.
   */
  protected List<GameSessionData> getGameSessions(boolean isUnfinishedGame) {

    final String key_sessions = "sessions";
    Vector sessionsVector = getVectorIgnoreCase(key_sessions, null);
    if (sessionsVector != null) {
      int size = sessionsVector.size();
      this.sessions = new Vector<GameSessionData>();
      for (int i = 0; i < size; i++) {
        GameSessionData gameSessionData = getSession(sessionsVector.get(i), isUnfinishedGame);
        if (gameSessionData == null) {
          continue;
        }

        // Once status has failed, later sessions are no longer added, though the loop still visits
        // every remaining entry.
        if (!this.status.isOk()) {
          continue;
        }
        this.sessions.add(gameSessionData);
      }
    }

    return this.sessions;
  }

  private GameSessionData getSession(Object jsonContextObject, boolean isUnfinishedGame) {
    if (!(jsonContextObject instanceof Hashtable)) {
      return null;
    }

    Hashtable jsonContext = (Hashtable) jsonContextObject;
    // From here on, the getters read from this session object.
    setContext(jsonContext);

    GameSessionData result = new GameSessionData();
    if (isUnfinishedGame) {
      result.currencyCode = getStringIgnoreCase("currencyCode", null);
      result.currencySign = getStringIgnoreCase("currencySign", null);
    }
    result.sessionType = getStringIgnoreCase("sessionType", null);
    result.sessionId = getLongIgnoreCase("id", null);
    result.startDate = getStringIgnoreCase("startDate", null);
    result.finishDate = getStringIgnoreCase("finishDate", null);
    result.state = getStringIgnoreCase("state", null);
    result.reviewType = getStringIgnoreCase("reviewType", null);
    result.reviewTarget = getStringIgnoreCase("reviewTarget", null);
    result.sessionDetailsType = getStringIgnoreCase("sessionDetailsType", null);
    result.sessionDetailsTarget = getStringIgnoreCase("sessionDetailsTarget", null);
    result.result = getStringIgnoreCase("result", null);
    result.countPlayed = getIntegerIgnoreCase("countPlayed", null);
    result.totalStake = getDoubleIgnoreCase("totalStake", null);
    result.totalWin = getDoubleIgnoreCase("totalWin", null);

    // A nested game object with a gameId is used first. Otherwise a bare Game holding only the
    // session's top-level gameId is built, and with neither key present, game stays null.
    Game game = getGame(getHashtableIgnoreCase("game", null));
    if (game != null) {
      result.game = game;
    } else {
      // getGame may have moved the context to the nested game object, so the session context is
      // restored before gameId is read from it.
      setContext(jsonContext);
      Integer gameId = getIntegerIgnoreCase("gameId", null);
      if (gameId != null) {
        Game g = new Game();
        g.gameId = gameId;
        result.game = g;
      }
    }

    // The context is reset once more before participants are read, because the game lookup may
    // have left it elsewhere.
    setContext(jsonContext);
    List participans = getParticipants(getVectorIgnoreCase("participants", null));
    result.participants = participans;

    return result;
  }

  private Game getGame(Object jsonContextObject) {
    if (!(jsonContextObject instanceof Hashtable)) {
      return null;
    }

    Hashtable jsonContext = (Hashtable) jsonContextObject;
    // An empty object counts as no game, which sends getSession to its gameId fallback.
    if (jsonContext.size() <= 0) {
      return null;
    }

    setContext(jsonContext);

    // A game object without gameId is rejected too, so {"gameName":"X"} also falls back to the
    // session's gameId.
    if (isNullIgnoreCase("gameId")) {
      return null;
    }

    Game result = new Game();
    result.gameId = getIntIgnoreCase("gameId");
    result.name = getStringIgnoreCase("gameName", null);

    return result;
  }

  private List<Participant> getParticipants(Vector participantsVector) {
    List<Participant> participants = null;

    // A missing or empty participants array yields null, not an empty list.
    if (participantsVector != null && participantsVector.size() > 0) {
      int size = participantsVector.size();
      participants = new Vector<Participant>();
      for (int i = 0; i < size; i++) {
        Participant result = getParticipant(participantsVector.get(i));
        // Non-object entries are added as null, so the list keeps one slot per array element, for
        // example [{...}, 3] gives [participant, null].
        participants.add(result);
      }
    }

    return participants;
  }

  private Participant getParticipant(Object jsonContextObject) {
    if (!(jsonContextObject instanceof Hashtable)) {
      return null;
    }

    Hashtable jsonContext = (Hashtable) jsonContextObject;
    setContext(jsonContext);

    Participant result = new Participant();
    result.winner = getBooleanIgnoreCase("isWinner", null);
    result.disconnected = getBooleanIgnoreCase("isDisconnected", null);
    result.teamIndex = getIntegerIgnoreCase("teamIndex", null);
    result.totalPoints = getDoubleIgnoreCase("totalPoints", null);
    result.strengthChange = getIntegerIgnoreCase("strengthChange", null);

    // getUserInfo moves the context to the user object. Nothing more is read from the participant
    // afterwards, so the context is not restored here.
    Hashtable userContext = getHashtableIgnoreCase("user", null);
    User userInfo = getUserInfo(userContext);
    result.user = userInfo;

    return result;
  }

  private User getUserInfo(Object jsonContextObject) {
    if (!(jsonContextObject instanceof Hashtable)) {
      return null;
    }

    Hashtable jsonContext = (Hashtable) jsonContextObject;
    setContext(jsonContext);
    User result = new User();
    result.nickname = getStringIgnoreCase("nickname", null);
    result.userId = getDoubleIgnoreCase("userId", null);
    result.firstName = getStringIgnoreCase("firstName", null);
    result.lastNameFirstLetter = getStringIgnoreCase("lastNameFirstLetter", null);
    result.male = getBooleanIgnoreCase("isMale", null);
    result.nicknameMasked = getStringIgnoreCase("nicknameMasked", null);

    return result;
  }
}
