package com.rennonex.network.mobilecore.websocket;

/**
 * Values are the codes carried in the "type" key. Codes 17 to 19, 23 to 26, 30, 31 and 33 have no
 * constant and are treated as unknown.
 */
public enum WebSocketMessageType {
    GENERIC_MESSAGE(1),
    USER_REGISTERD(2),
    USER_LOGGEDIN(3),
    PLAYER_STORY(4),
    BIG_WIN(5),
    BIG_LOSS(6),
    USER_DEPOSIT_START(7),
    USER_DEPOSIT_END(8),
    REDEEM_BONUS_REMINDER(9),
    BONUS_STEP_CONVERTED(10),
    UPDATE_USER_RACE_SCORE(11),
    SCRATCH_CARD_AVAILABLE(12),
    SCRATCH_CARD_NOT_AVAILABLE(13),
    CHALLENGE_REWARD_NOTIFICATION(14),
    CHALLENGE_USER_UPDATE(15),
    AT_PLAY_QUERY_RESPONSE(16),
    LEADERBOARD_USER_UPDATE(20),
    NEW_LEADERBOARD_AVAILABLE(21),
    LEADERBOARD_TOP10_UPDATE(22),
    LEADERBOARD_STARTED(27),
    LEADERBOARD_ENDED(28),
    CLAIMABLE_BONUS_CREATED(29),
    CHALLENGE_REFRESH(32),
    CHALLENGE_ENDED(34);


    private final int _value;

    /**
     * Constructs a message type by assigning it the corresponding value.
     * @param value the int value of message type
     */
    WebSocketMessageType(final int value) {
        this._value = value;
    }

    /**
     * Retrieves the corresponding {@link WebSocketMessageType} for the passed {@code value}.
     * @param value the int value of message type
     * @return the corresponding {@link WebSocketMessageType}. Returns {@code null} if the given value is not defined.
     */
    public static WebSocketMessageType fromValue(final int value) {
        WebSocketMessageType messageType = null;

        // Linear scan over values(), which copies the array on each call. With 24 constants this
        // stays cheap.
        for(WebSocketMessageType entry: WebSocketMessageType.values()) {
            // Values must stay unique, because with a duplicate the first declared constant would
            // always win.
            if(entry.value() == value) {
                messageType = entry;
                break;
            }
        }

        return messageType;
    }

    /**
     * The actual value of the constant.
     * @return the actual value of the constant.
     */
    public int value() {
        return this._value;
    }
}
