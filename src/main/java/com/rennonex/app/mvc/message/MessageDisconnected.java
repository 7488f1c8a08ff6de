/*
 * Disconnect message kept as one lazily created shared instance, which obtain resets before every
 * return; getMessageType reports 1.
 */
package com.rennonex.app.mvc.message;

public class MessageDisconnected extends Message {

    private static MessageDisconnected sInstance;

    public static MessageDisconnected obtain()
    {
        MessageDisconnected ret = null;
        if ( sInstance == null )
        {
            sInstance = new MessageDisconnected( );
        }
        ret = sInstance;

        ret.reset();

        return ret;
    }

    public int getMessageType()
    {
        return 1;
    }

}
