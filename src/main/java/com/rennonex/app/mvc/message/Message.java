package com.rennonex.app.mvc.message;

/**
 * Base of every state-machine message. Type 0 is delivered to the whole state stack; a subclass
 * that returns another type reaches only the current state and the registered handlers.
 */
public class Message {

    private boolean _consumed;

    /**
     * Makes a shared instance ready to be sent again.
     */
    public void reset() {
        _consumed = false;
    }

    /**
     * Marks the message as handled; the states and handlers after this one still receive it and
     * can ask isConsumed.
     */
    public void consume() {
        _consumed = true;
    }

    public boolean isConsumed() {
        return _consumed;
    }

    public int getMessageType() {
        return 0;
    }
}
