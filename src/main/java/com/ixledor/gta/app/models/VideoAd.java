/*
 * Immutable snapshot of video ad state: seconds until the next video, the next bonus value and the
 * number of videos available. The constructor sets all three, and the getters only read them.
 */
package com.ixledor.gta.app.models;

public class VideoAd {

    private int _nextVideoAvailableInSeconds;
    private long _nextBonusValue;
    private int _numVideosAvailable;

    public VideoAd(int nextVideoAvailableInSeconds, long nextBonusValue, int numVideosAvailable) {
        _nextVideoAvailableInSeconds = nextVideoAvailableInSeconds;
        _nextBonusValue = nextBonusValue;
        _numVideosAvailable = numVideosAvailable;
    }

    public int getNextVideoAvailableInSeconds() {
        return this._nextVideoAvailableInSeconds;
    }

    public long getNextBonusValue() {
        return this._nextBonusValue;
    }

    public int getNumVideosAvailable() { return this._numVideosAvailable; }

}
