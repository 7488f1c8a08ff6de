/*
 * Holds a fixed snapshot of video bonus state: the seconds until the next video, that video's
 * bonus value and how many videos are available. The constructor alone sets these final fields.
 */
package com.rennonex.network.nrgs.types;

public class VideoBonusInfo {

    public final int nextVideoAvailableInSeconds;
    public final long nextBonusValue;
    public final int numVideosAvailable;

    public VideoBonusInfo(int nextVideoAvailableInSeconds, long nextBonusValue, int numVideosAvailable) {
        this.nextVideoAvailableInSeconds = nextVideoAvailableInSeconds;
        this.nextBonusValue = nextBonusValue;
        this.numVideosAvailable = numVideosAvailable;
    }
}
