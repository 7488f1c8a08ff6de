/*
 * Chooses the message class from the integer field messageType, looked up case-insensitively: 0
 * gives XpWebSocketMessage, 1 gives LevelUpBonusWebSocketMessage, and any other value gives null.
 * Each message class receives the original hashtable, not the typed wrapper used for the lookup.
 */
package com.rennonex.network.nrgs.websocket;

import com.rennonex.app.core.network.websocket.IWebSocketMessage;
import com.rennonex.app.core.network.websocket.IWebSocketMessageParser;
import com.rennonex.app.core.type.TypedHashtable;
import com.rennonex.network.nrgs.calls.LevelUpBonusWebSocketMessage;
import com.rennonex.network.nrgs.calls.XpWebSocketMessage;

import java.util.Hashtable;

public class NrgsWebSocketMessageParser implements IWebSocketMessageParser {

    @Override
    public IWebSocketMessage parse(Hashtable hashtable) {
        TypedHashtable messageHashTable = new TypedHashtable(hashtable);
        Integer type = messageHashTable.getIntegerIgnoreCase("messageType", null);
        // a missing message type is treated as an XP message
        if (type == null || type == 0) {
            return new XpWebSocketMessage(hashtable);
        } else if (type == 1) {
            return new LevelUpBonusWebSocketMessage(hashtable);
        }
        return null;
    }
}
