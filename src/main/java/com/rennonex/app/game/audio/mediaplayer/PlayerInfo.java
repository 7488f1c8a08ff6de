/*
 * Wraps one Android MediaPlayer and the playback window of one MpSound: a start, an end and a
 * loop-restart position, all in milliseconds because they go straight to MediaPlayer.seekTo and to
 * handler delays. Callers set it up with init, or with initForPreloading followed by
 * updatePreloadedInfo, then attach a data source, mark it prepared and call startSound. startSound
 * either plays at once or seeks first. The seek-complete listener starts playback and arms a
 * main-thread timer that, at the end position, either seeks back to the restart position or asks
 * MpPlayer to stop the sound. cleanup frees the player, cancels pending timers and removes the
 * sound from the shared player map.
 */
package com.rennonex.app.game.audio.mediaplayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.rennonex.app.core.android.shared.FileFactory;
import com.rennonex.app.core.android.shared.Storage;
import com.rennonex.gameslibrary.audio.Sound;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;

public class PlayerInfo {

    /**
     * Gates the optional diagnostic log calls in this class; the error messages in
     * setMediaDataSource are logged whatever its value.
     */
    public static boolean LOG_ENABLED = false;

    /**
     * Null before init and again after cleanup or release.
     */
    MediaPlayer mediaplayer = null;

    private Handler handler;

    private boolean prepared = false;
    private MpSound sound = null;

    /**
     * -1 means no prepare time is recorded; cleanup puts it back to -1.
     */
    private long preparedTime = -1;

    /**
     * Positive values lower the left channel and negative values lower the right; see
     * getLeftVolume and getRightVolume.
     */
    private double panning = 0;

    /**
     * Percent gain, divided by 100 when applied, so 100 is full volume before masterVolume scales
     * it.
     */
    private int volume = 100;
    private float masterVolume = 1.0f;

    // represents the start of play back, 0 means start of the sound file
    private double startpos = 0;
    // position the sound should loop to
    private double restartpos = 0;
    // end of the sound, 0 means end of sound file
    private double endpos = 0;

    /**
     * Only restartLoopSound changes it, to true, and nothing in this class clears it; once true,
     * startSound and the seek-complete listener time the next pass from restartpos instead of
     * startpos.
     */
    private boolean loopRestarted = false;

    public void init(Context context, MediaPlayer mp, Sound sound, int volume, double panning, double startpos, double endpos,
            double restartpos) {
        // Timers from scheduleStopSound post to this main-looper handler, so loop restarts and
        // stop callbacks run on the main thread. init and initForPreloading create it.
        this.handler = new Handler(context.getMainLooper());

        this.mediaplayer = mp;
        this.sound = (MpSound) sound;

        this.volume = volume;
        this.panning = panning;
        this.startpos = startpos;
        this.endpos = endpos;
        this.restartpos = restartpos;
    }

    /**
     * Only the start position is known at preload time; volume, panning, end and restart keep
     * their defaults until updatePreloadedInfo supplies them.
     */
    public void initForPreloading(MediaPlayer mp, Sound sound, double startpos) {
        this.handler = new Handler(Looper.getMainLooper());
        this.mediaplayer = mp;
        this.sound = (MpSound) sound;
        this.startpos = startpos;
    }

    public void updatePreloadedInfo(int volume, double panning, double endpos, double restartpos) {
        this.volume = volume;
        this.panning = panning;
        this.endpos = endpos;
        this.restartpos = restartpos;
    }

    /**
     * Tears down in a fixed order: stop if playing, release the player, clear the prepared state,
     * drop every pending handler timer so no restart or stop callback fires on the released
     * player, then remove this sound's entry from the shared map while holding its lock.
     */
    public void cleanup(HashMap<MpSound, PlayerInfo> players) {
        if (this.mediaplayer != null) {
            try {
                if (this.mediaplayer.isPlaying()) {
                    this.mediaplayer.stop();
                }
            } catch (IllegalStateException e) {
                if (LOG_ENABLED)
                    MpPlayer.log("PlayerInfo::cleanup(): Illegal State Exception");
            }

            this.mediaplayer.release();

            this.mediaplayer = null;
        }

        this.prepared = false;
        this.preparedTime = -1;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (sound != null) {
            synchronized (players) {
                players.remove(sound);
            }

            sound = null;
        }
    }

    /**
     * Tries a file from Storage first and falls back to the app assets; a null path only logs a
     * warning and sets no source.
     */
    public void setMediaDataSource(String path) {
        if (path != null) {
            try {
                FileDescriptor fd = Storage.getFileDescriptor(path);
                this.mediaplayer.setDataSource(fd);
                return;
            } catch (IOException e) {
                // not available in storage, fall back to the assets below
            } catch (IllegalStateException e) {
                // An illegal player state is logged, and the asset attempt below still runs.
                String message = "ERROR> illegal sound state";
                MpPlayer.log(message);
                e.printStackTrace();
            }

            AssetFileDescriptor afd = null;
            try {
                afd = FileFactory.getAssetFileDescriptor(path);
                // Passing the offset and declared length limits playback to this asset's bytes,
                // since an asset descriptor can point into a larger packed file.
                this.mediaplayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            } catch (IOException e) {
                String message = "ERROR> can't open file " + path;
                MpPlayer.log(message);
                e.printStackTrace();
            } catch (IllegalStateException e) {
                String message = "ERROR> illegal sound state";
                MpPlayer.log(message);
                e.printStackTrace();
            } finally {
                // The asset descriptor is closed once setDataSource returns, whether it succeeded
                // or threw.
                if (afd != null) {
                    try {
                        afd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (LOG_ENABLED)
                MpPlayer.log("WARNING: path is null in PlayerInfo::setMediaDataSource, investigate!");
        }

    }// setMediaDataSource

    public boolean isPrepared() {
        return this.prepared;
    }

    public double getStartPos() {
        return this.startpos;
    }

    public double getEndPos() {
        return this.endpos;
    }

    public double getRestartPos() {
        return this.restartpos;
    }

    /**
     * The fractional difference is truncated toward zero; for example startpos 500 and endpos 6000
     * give a 5500 ms timer.
     */
    public long calcSoundDuration() {
        return (long) (this.endpos - this.startpos);
    }

    /**
     * Length of each loop pass after the first; with restartpos 2000 and endpos 6000 each pass
     * lasts 4000 ms.
     */
    public long calcRestartDuration() {
        return (long) (this.endpos - this.restartpos);
    }

    public MpSound getSound() {
        return sound;
    }

    public void setSound(MpSound sound) {
        this.sound = sound;
    }

    /**
     * All three positions at zero mean the whole file plays using MediaPlayer's own looping
     * instead of timers.
     */
    public boolean isPureLoop() {
        return this.startpos == 0 && this.restartpos == 0 && this.endpos == 0;
    }

    /**
     * A negative restartpos turns looping off; the default 0 counts as looping back to the file
     * start.
     */
    public boolean isLooping() {
        return this.restartpos >= 0;
    }

    public boolean hasLoopRestarted() {
        return this.loopRestarted;
    }

    /**
     * The flag is set before seeking because the seek-complete listener reads it to pick the
     * restart duration for the next timer.
     */
    public void restartLoopSound() {
        this.loopRestarted = true;

        this.seekTo(this.restartpos);
    }

    /**
     * The position is cast to int milliseconds; when the player or sound is gone, for example
     * after cleanup, the seek is skipped.
     */
    public void seekTo(double pos) {
        if (this.mediaplayer != null && sound != null) {
            if (LOG_ENABLED && sound != null)
                MpPlayer.log("seeking to: " + pos + " " + sound.path + "(s:" + this.startpos + " r: " + this.restartpos + " e: " + this.endpos + ")");

            this.mediaplayer.seekTo((int) pos);
        } else {

            if (LOG_ENABLED && sound != null)
                MpPlayer.log("looping sound " + sound.path + " has been stopped and cleaned up already");
        }
    }

    public void seekToStart() {
        this.seekTo(this.startpos);
    }

    public void setPrepared(boolean b) {
        this.prepared = b;
    }

    /**
     * Gain = masterVolume * volume * (1 - max(0, panning)) / 100; with volume 80, panning 0.5 and
     * master 1 this gives 0.4 on the left and 0.8 on the right, and panning 1 mutes the left.
     */
    private float getLeftVolume() {
        return masterVolume * volume * (float) (1 - Math.max(0, panning)) / 100;
    }

    private float getRightVolume() {
        return masterVolume * volume * (float) (1 - Math.max(0, -panning)) / 100;
    }

    public void setPanning(double panning) {
        this.panning = panning;

        updatePlayerVolume();
    }

    public void setVolume(int volume) {
        this.volume = volume;

        updatePlayerVolume();
    }

    public void setMasterVolume(float volume) {
        this.masterVolume = volume;

        updatePlayerVolume();
    }

    /**
     * Values set while no player or sound is attached are only stored and take effect on the next
     * call that gets through to setVolume.
     */
    public void updatePlayerVolume() {
        if (this.mediaplayer != null && sound != null) {
            float volume1 = getLeftVolume();
            float volume2 = getRightVolume();

            if (mediaplayer != null) {
                mediaplayer.setVolume(volume1, volume2);
            }
        }
    }

    /**
     * Returns 0 when no player is attached.
     */
    public int getCurrentPosition() {
        if (mediaplayer != null) {
            return mediaplayer.getCurrentPosition();
        }

        return 0;
    }

    /**
     * Unlike cleanup, this leaves pending timers, the prepared flag and the shared map untouched.
     */
    public void release() {
        if (this.mediaplayer != null) {
            mediaplayer.release();
            this.mediaplayer = null;
        }
    }

    public boolean hasMediaPlayer() {
        return this.mediaplayer != null;
    }

    /**
     * Listeners are attached only for windowed sounds; a pure loop relies on
     * MediaPlayer.setLooping alone.
     */
    public void startSound(final MpPlayer sndPlayer) {
        final PlayerInfo _info = this;

        // register seek complete event
        if (!isPureLoop()) {
            if (mediaplayer != null) {
                // Every seek ends here, both the first one to startpos and each loop restart; the
                // listener starts playback and, when an end position is set, arms the timer for
                // the pass that just began.
                mediaplayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        mediaplayer.start();

                        if (endpos != 0) {
                            // set timer for finish or restart
                            long dur;
                            if (isLooping() && hasLoopRestarted()) {
                                dur = calcRestartDuration();
                            } else {
                                dur = calcSoundDuration();
                            }

                            scheduleStopSound(sndPlayer, dur);
                        }
                    }
                });

                // Without an end position, the natural end of the file takes the timer's place:
                // looping sounds seek back to restartpos and the others go to
                // MpPlayer.stopSoundAndTriggerCallback.
                if (endpos == 0) {
                    mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (isLooping()) {
                                restartLoopSound();
                            } else {
                                sndPlayer.stopSoundAndTriggerCallback(_info);
                            }
                        }
                    });
                }
            }
        }

        // A loop that has already restarted resumes at restartpos, and a non-zero start seeks
        // there and lets the listener start playback. Otherwise playback starts at once with no
        // seek.
        if (isLooping() && hasLoopRestarted()) {
            restartLoopSound();
        } else if (startpos != 0) {
            seekToStart();
        } else {
            if (LOG_ENABLED && isPureLoop()) {
                MpPlayer.log("pure looping");
            }
            if (mediaplayer != null) {

                this.mediaplayer.setLooping(isPureLoop());
                this.mediaplayer.start();

                // No seek happens on this path, so the timer is armed here instead of in the
                // seek-complete listener.
                if (endpos != 0) {
                    scheduleStopSound(sndPlayer, this.calcSoundDuration());
                }
            }
        }
    }

    /**
     * Timers are posted to the main-looper handler, so cleanup's removeCallbacksAndMessages
     * cancels them; a zero duration acts at once instead of posting.
     */
    private void scheduleStopSound(final MpPlayer sndPlayer, double time) {
        if (time != 0) {
            if (LOG_ENABLED)
                if (sound != null)
                    MpPlayer.log("Handler callback start: " + sound.path + " (when: " + time + ")");

            final PlayerInfo _info = this;

            // isLooping is checked when the timer fires, not when it is posted, so a restartpos
            // changed in between still takes effect.
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (isLooping()) {
                        restartLoopSound();
                    } else {
                        if (LOG_ENABLED)
                            if (sound != null)
                                MpPlayer.log("Handler callback finished: " + sound.path);

                        sndPlayer.stopSoundAndTriggerCallback(_info);
                    }
                }
            }, (long) time);
        } else {
            if (isLooping()) {
                restartLoopSound();
            } else {
                sndPlayer.stopSoundAndTriggerCallback(this);
            }
        }
    }

    public void setPreparedTime(long time) {
        this.preparedTime = time;
    }

    public long getPreparedTime() {
        return this.preparedTime;
    }
}
