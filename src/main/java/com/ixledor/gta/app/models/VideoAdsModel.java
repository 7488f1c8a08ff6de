/*
 * Holds whether a video ad is available and the latest VideoAd snapshot as non-persistent model
 * values. Each is written through its own committed transaction.
 */
package com.ixledor.gta.app.models;

import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;

public class VideoAdsModel  extends Model {

    public final static String MODEL_KEY = "VideoAds";

    public final static String VIDEO_AD_AVAILABLE = "videoAdAvailable";
    public final static String VIDEO_AD = "videoAd";

    public VideoAdsModel(IoHandler ioHandler) {
        super(MODEL_KEY, ioHandler);
        add(VIDEO_AD_AVAILABLE, Boolean.class);
        add(VIDEO_AD, VideoAd.class);
    }

    public void setVideoAdAvailable(boolean videoAdAvailable) {
        beginTransaction()
                .set(VIDEO_AD_AVAILABLE, videoAdAvailable)
                .commit();
    }

    public boolean isVideoAdAvailable() {
        // Reports false until setVideoAdAvailable has stored a value.
        return get(VIDEO_AD_AVAILABLE, false);
    }

    /**
     * The setter and getter for the snapshot share this object's monitor, so a read never overlaps
     * a write made through these two methods.
     */
    public synchronized void setVideoAd(VideoAd videoAd) {
        beginTransaction()
                .set(VIDEO_AD, videoAd)
                .commit();
    }

    public synchronized VideoAd getVideoAd() {
        return (VideoAd) get(VIDEO_AD);
    }
}
