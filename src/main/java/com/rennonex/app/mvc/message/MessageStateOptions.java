/*
 * Options message kept as one lazily created shared instance, which obtain resets before every
 * return; getMessageType reports 1.
 */
package com.rennonex.app.mvc.message;

public class MessageStateOptions extends Message {

    private static MessageStateOptions sInstance;

    public static MessageStateOptions obtain()
    {
        MessageStateOptions ret = null;
        if ( sInstance == null )
        {
            sInstance = new MessageStateOptions( );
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
