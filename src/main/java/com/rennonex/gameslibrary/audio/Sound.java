/*
 * Adds a playable length and the counter that stop uses to drop stale callbacks.
 */
package com.rennonex.gameslibrary.audio;

public abstract class Sound extends Asset {

    int cancelationCounter;

    public abstract double getLength();
}
