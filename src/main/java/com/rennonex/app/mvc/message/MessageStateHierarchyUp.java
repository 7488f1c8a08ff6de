/*
 * Hierarchy-up message kept as one lazily created shared instance, which obtain resets before
 * every return; getMessageType reports 1.
 */
package com.rennonex.app.mvc.message;

public class MessageStateHierarchyUp extends Message {

    private static MessageStateHierarchyUp sInstance;

    public static MessageStateHierarchyUp obtain() {
        MessageStateHierarchyUp ret = null;
        if (sInstance == null) {
            sInstance = new MessageStateHierarchyUp();
        }
        ret = sInstance;

        ret.reset();

        return ret;
    }

    public int getMessageType() {
        return 1;
    }

}
