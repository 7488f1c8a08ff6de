/*
 * Fills in default play parameters, records started sounds and makes completion callbacks
 * cancelable, leaving actual output to startImpl, stopImpl and triggerCallbackAfter in subclasses.
 * Each stop increments the sound's cancelation counter, so callbacks scheduled before it do
 * nothing when they fire.
 */
package com.rennonex.gameslibrary.audio;

import java.util.Vector;

/**
 * The {@code SoundPlayer} has a linear API. A sound preparation for position
 * jumps is not needed.
 */
public abstract class SoundPlayer {

    /**
     * Holds each sound that was handed to startImpl through start or startLooped, once each;
     * nothing in this class removes entries, so stopAll stops every sound ever started on this
     * player.
     */
    private Vector allstartedsounds = new Vector();

    protected SoundPlayer() {

    }

    /**
     * The null check comes after the shorter overloads have already called sound.getLength(), so
     * those throw NullPointerException on null. An end of 0 becomes length plus 1. The callback is
     * scheduled even when end <= begin plays nothing; its delay is (int)(end - begin), e.g. begin
     * 500.0 and end 2000.9 give 1500, and a negative span gives a negative delay.
     */
    public final void start(Sound sound, Runnable callback, double begin, double end, int channel, double targetPan) {
        if (sound == null)
            return;
        if (end == 0) {
            // 0 means: play till the end of the sound
            end = sound.getLength() + 1;
        }
        // nothing is played when the start position is not before the end position
        if (end > begin) {
            // Passes -1 as the loop point, where startLooped passes the caller's value.
            startImpl(sound, begin, end, -1, channel, targetPan);
            if (!allstartedsounds.contains(sound)) {
                allstartedsounds.addElement(sound);
            }
        }
        if (callback != null) {
            // The wrapper captures the current cancelation counter, so a stop before the delay
            // ends suppresses the callback.
            triggerCallbackAfter(new CancelableSoundCallback(sound, callback), (int) (end - begin));
        }
    }

    public final void start(Sound sound, Runnable callback, double begin, double end) {
        // Uses channel 100 and pan 0.0, the same defaults as the short startLooped overload.
        start(sound, callback, begin, end, 100, 0.0d);
    }

    public final void start(Sound sound, Runnable callback) {
        // Passes the length itself as end, so the end-of-0 rule that yields length plus 1 applies
        // only when the length is 0.
        start(sound, callback, 0.0d, sound.getLength());
    }

    public final void start(Sound sound) {
        start(sound, null, 0.0d, sound.getLength());
    }

    public final void startLooped(Sound sound, double begin, double end, double loopPoint, int channel, double targetPan) {
        // Unlike start there is no null check and no end > begin check, so startImpl is called
        // every time.
        startImpl(sound, begin, (end == 0) ? (sound.getLength() + 1) : end, loopPoint, channel, targetPan);
        if (!allstartedsounds.contains(sound)) {
            allstartedsounds.addElement(sound);
        }
    }

    public final void startLooped(Sound sound, double begin, double end, double loopPoint) {
        startLooped(sound, begin, end, loopPoint, 100, 0.0d);
    }

    public final void startLooped(Sound sound) {
        startLooped(sound, 0.0d, sound.getLength(), 0.0d);
    }

    /**
     * stopImpl runs before the counter is incremented; callbacks wrapped earlier still hold the
     * old value and are skipped.
     */
    public final void stop(Sound sound, int fadeOutMillis) {
        stopImpl(sound, fadeOutMillis);
        sound.cancelationCounter++;
    }

    public final void stop(Sound sound) {
        stop(sound, 0);
    }

    public final void stopAll(int fadeOutMillis) {
        // stop does not remove anything from allstartedsounds, so entries stay listed after
        // stopping and a later stopAll stops them again.
        for (int i = 0; i < allstartedsounds.size(); i++) {
            stop((Sound) allstartedsounds.elementAt(i), fadeOutMillis);
        }
    }

    public final void stopAll() {
        stopAll(0);
    }

    public final void prepareSound(Sound sound, double end) {

    }

    public final void cancelPreparation(Sound sound, double end) {

    }

    public abstract void setVolume(Sound sound, int channel);

    public abstract void setPanning(Sound sound, double value);

    public abstract double getMasterVolume();

    public abstract void setMasterVolume(double value);

    public abstract void setActive(boolean active);

    public abstract boolean isActive();

    /**
     * Starts the sound.
     */
    protected abstract void startImpl(Sound sound, double begin, double end, double loopPoint, int channel, double targetPan);

    /**
     * Stops the sound.
     */
    protected abstract void stopImpl(Sound sound, int fadeOutMillis);

    /**
     * Runs the callback after the given delay.
     */
    protected abstract void triggerCallbackAfter(CancelableSoundCallback cancelableSoundCallback, int end);

}
