/*
 * Maps an incoming socket frame to a message object by its numeric type field. The number is
 * resolved through WebSocketMessageType, and a switch then picks the message class. Every handled
 * class parses the same raw map through GenericMessage. Types with an empty case, unknown numbers
 * and frames without a type all yield null, so callers must handle a null result.
 */
package com.rennonex.network.mobilecore.websocket;

import com.rennonex.app.core.network.websocket.IWebSocketMessage;
import com.rennonex.app.core.network.websocket.IWebSocketMessageParser;
import com.rennonex.app.core.type.TypedHashtable;

import java.util.Hashtable;

public class MobileCoreWebSocketMessageParser implements IWebSocketMessageParser {

    public static final String TYPE = "type";
    public static final String ADDITIONAL_DATA = "A";

    @Override
    public IWebSocketMessage parse(final Hashtable data) {
        IWebSocketMessage actualWebSocketMessage = null;

        final TypedHashtable rawData = new TypedHashtable(data);
        // A missing type reads as -1, which matches no enum value, so fromValue returns null; for
        // example, 22 resolves to LEADERBOARD_TOP10_UPDATE.
        WebSocketMessageType messageType = WebSocketMessageType.fromValue(rawData.getIntIgnoreCase(TYPE, -1));
        // This check is needed because switching on a null enum throws NullPointerException.
        if(messageType != null) {
            switch (messageType) {
                case GENERIC_MESSAGE:
                    // Type 1 keeps the plain base message, holding only its parsed payload.
                    actualWebSocketMessage = new GenericMessage(data);
                    break;
                // These types are recognised but build no message object, so the result stays
                // null.
                case USER_REGISTERD:
                    break;
                case USER_LOGGEDIN:
                    break;
                case PLAYER_STORY:
                    break;
                case BIG_WIN:
                    break;
                case BIG_LOSS:
                    break;
                case USER_DEPOSIT_START:
                    break;
                case USER_DEPOSIT_END:
                    break;
                case REDEEM_BONUS_REMINDER:
                    break;
                case BONUS_STEP_CONVERTED:
                    break;
                case UPDATE_USER_RACE_SCORE:
                    break;
                case SCRATCH_CARD_AVAILABLE:
                    break;
                case SCRATCH_CARD_NOT_AVAILABLE:
                    break;
                case CHALLENGE_REWARD_NOTIFICATION:
                    actualWebSocketMessage = new ChallengeRewardNotificationMessage(data);
                    break;
                case CHALLENGE_USER_UPDATE:
                    actualWebSocketMessage = new ChallengeUserUpdateMessage(data);
                    break;
                case AT_PLAY_QUERY_RESPONSE:
                    actualWebSocketMessage = new AtPlayQueryResponseMessage(data);
                    break;
                case LEADERBOARD_USER_UPDATE:
                    actualWebSocketMessage = new LeaderboardPlayerUpdate(data);
                    break;
                case LEADERBOARD_TOP10_UPDATE:
                    // Type 22 yields the top score lists for each board.
                    actualWebSocketMessage = new LeaderboardTopScoresUpdate(data);
                    break;
                case NEW_LEADERBOARD_AVAILABLE:
                    actualWebSocketMessage = new NewLeaderboardAvailable(data);
                    break;
                case LEADERBOARD_STARTED:
                    // Started and ended leaderboards share the race-id parsing of
                    // ActiveLeaderboardsChangedMessage.
                    actualWebSocketMessage = new LeaderboardStarted(data);
                    break;
                case LEADERBOARD_ENDED:
                    actualWebSocketMessage = new LeaderboardEnded(data);
                    break;
                case CLAIMABLE_BONUS_CREATED:
                    actualWebSocketMessage = new ClaimableBonusCreated(data);
                    break;
                case CHALLENGE_REFRESH:
                    actualWebSocketMessage = new ChallengeRefreshMessage(data);
                    break;
                case CHALLENGE_ENDED:
                    actualWebSocketMessage = new ChallengeEndedMessage(data);
                    break;
            }
        }

        // Null means the frame was not turned into a message, whether its type was unknown or had
        // no handler.
        return actualWebSocketMessage;
    }
}
