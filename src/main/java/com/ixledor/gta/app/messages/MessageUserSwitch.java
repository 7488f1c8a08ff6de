/*
 * Message with no fields; obtain returns a new instance each call.
 */
package com.ixledor.gta.app.messages;

import com.rennonex.app.mvc.message.Message;

public class MessageUserSwitch extends Message {

    public static MessageUserSwitch obtain() {
        return new MessageUserSwitch();
    }
}
