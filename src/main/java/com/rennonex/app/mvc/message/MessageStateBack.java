/*
 * Back-navigation message kept as one lazily created shared instance, which obtain resets before
 * every return; getMessageType reports 1.
 */
package com.rennonex.app.mvc.message;

public class MessageStateBack extends Message {

    private static MessageStateBack sInstance;

    public static MessageStateBack obtain()
    {
        MessageStateBack ret = null;
        if ( sInstance == null )
        {
            sInstance = new MessageStateBack( );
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
