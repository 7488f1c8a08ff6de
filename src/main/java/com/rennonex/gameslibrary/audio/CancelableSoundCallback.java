/*
 * Wraps a sound callback so it runs only if the sound was not stopped in between: the constructor
 * copies the sound's cancelation counter, and run compares that copy with the current value, which
 * stop increments.
 */
package com.rennonex.gameslibrary.audio;

public class CancelableSoundCallback implements Runnable {

    Sound sound;
    Runnable runnable;
    int cancelationCounter;

    CancelableSoundCallback(Sound sound, Runnable runnable) {
        this.sound = sound;
        this.runnable = runnable;
        this.cancelationCounter = sound.cancelationCounter;
    }

    public void run() {
        if (sound.cancelationCounter == cancelationCounter) {
            runnable.run();
        }
    }
}
