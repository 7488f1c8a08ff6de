package com.rennonex.app.util;

import java.util.ArrayList;

/**
 * Fixed-size ring; _current is the next slot to write, which holds the oldest value.
 */
public class CircularBooleanBuffer extends ArrayList<Boolean> {
    private int _current;

    /**
     * Creates a buffer of the requested size with all items set to "false"
     * @param size the size of the buffer
     */
    public CircularBooleanBuffer(int size) {
        super(size);

        for (int i=0; i<size; i++) {
            add(false);
        }

        // Example: with size 3, writes go to slots 0, 1, 2, then wrap to 0. addCircular needs a
        // size of at least 1.
        _current = 0;
    }

    /**
     * Adds a new value to the buffer; overwrites the oldest value
     * @param o the value to set
     */
    public synchronized void addCircular(boolean o) {
        set(_current, o);
        // increase the position
        _current = ++_current % size();
    }

    /**
     * Does any item in the buffer evaluate true?
     * @return true, if at least one item in the buffer is true
     */
    public boolean isAnyTrue() {
        for (int i=0; i<size(); i++) {
            if (get(i)) {
                return true;
            }
        }

        return false;
    }
}
