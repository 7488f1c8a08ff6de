/*
 * Plays game sounds through Android MediaPlayer instances, with a fixed pool of PlayerInfo slots
 * that each carry at most one player. startImpl first looks for a player the Preloader has already
 * prepared for the same sound and start position. Otherwise it takes a free pool slot, builds a
 * new MediaPlayer and either starts it right away or parks it in preparingPlayers until its
 * asynchronous prepare finishes, then moves it into activeSounds. Stop, volume and panning calls
 * look in activeSounds first and fall back to preparingPlayers. canSoundBePlayed throttles
 * repeated starts of the same sound, and the master volume is pushed to every pool slot.
 */
package com.rennonex.app.game.audio.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.SystemClock;

import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.game.audio.AndroidSound;
import com.rennonex.app.game.audio.AndroidSoundPlayer;
import com.rennonex.app.game.audio.AudioInfo;
import com.rennonex.app.game.audio.SoundFactory;
import com.rennonex.gameslibrary.audio.Sound;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * MpPlayer Implementation
 */
public class MpPlayer extends AndroidSoundPlayer implements MediaPlayer.OnPreparedListener
{
    /**
     * Fixed number of PlayerInfo slots. When all of them hold a player, getNextFreePlayerInfo
     * throws and the start or preload request is dropped with a log line.
     */
    private final static int SOUND_POOL_SIZE = 20;

    // controls after how many ms the player will be fully removed from the pool
    private final static long KEEP_PRELOADED_SOUNDS_TIME = 2000L;

    // minimum playtime between two sounds (in ms)
    private final static int MINIMUM_SOUND_PLAY_DELAY = 0;

    // that constant adds the minimum playtime to a given sound. if the sound has already been start(ed)
    // before the (MINIMUM_SOUND_PLAY_DELAY + SAME_SOUND_PLAY_TIME_DISTANCE) amount of time,
    // this single sound will not be started again in order to prevent the same sound played
    // several times at once !
    private final static int SAME_SOUND_PLAY_TIME_DISTANCE = 70;

    /**
     * Holds players that were prepared ahead of time. startImpl consumes its entries through
     * getPreloadedSound.
     */
    private Preloader preloader = new Preloader();

    /**
     * Sounds that are playing, keyed by MpSound, so lookups go through MpSound equals and
     * hashCode. Every access is wrapped in synchronized (activeSounds) because prepared callbacks
     * also write to it.
     */
    private HashMap<MpSound, PlayerInfo> activeSounds;
    /**
     * Players whose prepareAsync has not finished yet. Entries are removed in the prepared
     * callback, or in stopImpl if the sound is stopped first.
     */
    private ArrayList<PlayerInfo> preparingPlayers;

    /**
     * Static, so the slots are shared by all instances. Each constructor replaces the list with a
     * fresh one of SOUND_POOL_SIZE empty slots.
     */
    private static ArrayList<PlayerInfo> playerPool;

    private float playerVolume;

    /**
     * Constructs an MpPlayer instance.
     */
    public MpPlayer(Context context, boolean active, SoundFactory.Type type)
    {
        // Stores playerVolume as 1 or 0 but does not push it to the slots. Slots only receive a
        // master volume once setMasterVolume runs.
        super(context, active, type);

        // initially set volume to 1 or 0 for active / non-active players
        playerVolume = active ? 1.0f : 0.0f;

        Logger.log("AUDIO: using android MediaPlayer");

        // Filled with SOUND_POOL_SIZE PlayerInfo objects before any start or preload. Both
        // getNextFreePlayerInfo and canSoundBePlayed scan this list.
        playerPool = new ArrayList<PlayerInfo>();

        for (int i = 0; i < SOUND_POOL_SIZE; i++)
        {
            PlayerInfo info = new PlayerInfo();
            playerPool.add(info);
        }

        activeSounds = new HashMap<MpSound, PlayerInfo>();
        preparingPlayers = new ArrayList<PlayerInfo>();
    }

    /**
     * Starts a sound.
     *
     * @param s
     * @param startPosition position of the sound in ms of where to start the sound
     * @param endPosition position in ms of where to stop the sound
     * @param panning -1 = left, 0 = center, 1 = right
     * @param loopDelay delay time in ms
     * @param volume value range is 0-100
     */
    @Override
    public void startImpl(Sound s, double startPosition, double endPosition, double loopDelay, int volume, double panning)
    {
        if (s == null)
            throw new NullPointerException("sound is null");

        if (startPosition < 0)
            throw new IllegalArgumentException("startposition < 0");

        if (volume < 0)
            throw new IllegalArgumentException("volume < 0");

        if (volume > 100)
            throw new IllegalArgumentException("volume > 100");

        if (panning < -1)
            throw new IllegalArgumentException("panning < -1");

        if (panning > 1)
            throw new IllegalArgumentException("panning > 1");

        // An endPosition of 0 means play to the end. Any other value must be past the start: for
        // example, start 500 with end 500 is rejected, while start 500 with end 800 passes.
        if (endPosition != 0 && endPosition <= startPosition)
            throw new IllegalArgumentException("endposition has illegal value (must be 0 or > startposition)");

        if (!(s instanceof MpSound))
            throw new IllegalArgumentException("sound is not a java sound");

        try
        {
            // cast sound
            MpSound sound = (MpSound) s;

            // A match needs an equal sound and an exactly equal start position. A found entry has
            // already been removed from the preloader's list, so this call now owns it.
            PlayerInfo info = preloader.getPreloadedSound(sound, startPosition);
            if (info != null)
            {
                // The preloaded player is released when the throttle refuses, because it is no
                // longer tracked by the preloader and would otherwise keep its pool slot.
                if (!canSoundBePlayed(sound))
                {
                    info.release();
                    return;
                }

                // update player info
                info.updatePreloadedInfo(volume, panning, endPosition, loopDelay);

                info.updatePlayerVolume();

                if (info.isPrepared())
                {
                    log("sound prepared");

                    // Resets the throttle timestamp to the moment of starting, so the same-sound
                    // window counts from now and not from the preload.
                    info.setPreparedTime(SystemClock.elapsedRealtime());

                    info.startSound(this);

                    synchronized (activeSounds)
                    {
                        activeSounds.put(sound, info);
                    }
                }
                else
                {
                    // A preloaded entry is only added after its prepared callback ran, so this
                    // branch logs and does not start or track the player.
                    log("WARNING *** > sound " + sound.path + " is not prepared. but it should");
                }
            }
            else
            {
                // Throttle is checked before a pool slot is taken, so a refused request uses no
                // slot.
                if (!canSoundBePlayed(sound))
                {
                    return;
                }

                // get the next free player info
                final PlayerInfo playerInfo = getNextFreePlayerInfo();
                if (playerInfo == null)
                {
                    return;
                }

                // create new player instance
                final MediaPlayer player = new MediaPlayer();

                // Binds the new MediaPlayer and all playback parameters to the slot. This is what
                // marks the slot as busy for later scans of the pool.
                playerInfo.init(getContext(), player, sound, volume, panning, startPosition, endPosition, loopDelay);

                if (LOG_ENABLED && playerInfo.getSound() != null)
                {
                    String path = playerInfo.getSound()==null? "" : playerInfo.getSound().path;
                    log((playerInfo.isLooping() ? "new looped" : "new sound") + " [" + getNumOfFreePlayers() + "/" + SOUND_POOL_SIZE + " players free] " + path);
                }

                // set datasource
                playerInfo.setMediaDataSource(sound.path);

                // update volume information
                playerInfo.updatePlayerVolume();

                // Prepared status is read right after the data source is set. Only if it is not
                // yet prepared does the code below queue the slot and prepare asynchronously.
                if (playerInfo.isPrepared())
                {
                    log("sound prepared - start " + playerInfo.getSound().path);
                    playerInfo.startSound(this);
                }
                else
                {
                    // add to preparingSounds list
                    synchronized (preparingPlayers)
                    {
                        // Queued before setOnPreparedListener and prepareAsync, so the callback
                        // can always find this entry unless stopImpl has removed it first.
                        preparingPlayers.add(playerInfo);
                    }

                    if (LOG_ENABLED)
                    {
                        log("adding to preparing sounds: " + sound.path);
                        logPreparingSounds();
                    }

                    final MpPlayer sndPlayer = this;

                    player.setOnPreparedListener(new OnPreparedListener()
                    {
                        public void onPrepared(MediaPlayer mp)
                        {
                            // find playerInfo in preparingPlayers list
                            PlayerInfo playerInfoFound = getPreparingPlayer(sound);

                            if (playerInfoFound != null)
                            {
                                playerInfoFound.setPrepared(true);

                                // Locks activeSounds and then preparingPlayers. Any other code
                                // that takes both locks needs the same order to avoid a deadlock.
                                // logPreparingSounds locks preparingPlayers again, which Java
                                // monitors allow because the lock is reentrant.
                                synchronized (activeSounds)
                                {
                                    synchronized (preparingPlayers)
                                    {
                                        // remove PlayerInfo from preparingSounds list
                                        preparingPlayers.remove(playerInfoFound);

                                        if (LOG_ENABLED)
                                        {
                                            log("prepared, removing from preparing sounds: " + sound.path);
                                            logPreparingSounds();
                                        }

                                        // add PlayerInfo to activeSounds list
                                        activeSounds.put(sound, playerInfoFound);
                                    }
                                }

                                // start sound
                                playerInfo.startSound(sndPlayer);
                            }
                            else
                            {
                                if (LOG_ENABLED)
                                {
                                    log("sound not found in preparingSounds: " + sound.path);
                                }
                            }
                        }
                    });

                    if (LOG_ENABLED)
                    {
                        // The error listener is only attached when logging is on. Returning false
                        // tells MediaPlayer the error was not handled, so it goes on to call its
                        // completion listener.
                        player.setOnErrorListener(new MediaPlayer.OnErrorListener()
                        {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra)
                            {
                                logError(sound.path, what, extra);
                                return false;
                            }
                        });
                    }

                    // prepare async
                    try
                    {
                        // Sets the timestamp before preparation starts, so canSoundBePlayed
                        // already throttles repeats of this sound while it is still preparing.
                        playerInfo.setPreparedTime(SystemClock.elapsedRealtime());

                        player.prepareAsync();

                    } catch (IllegalStateException e)
                    {
                        if (LOG_ENABLED)
                        {
                            log("WARNING: illegal MediaPlayer state!");
                        }

                        // try again ...
                        player.stop();
                        // Retries once after stop(). An exception from this second prepareAsync is
                        // not caught here.
                        player.prepareAsync();
                    }

                }
            }
        } catch (PlayerPoolFullException e)
        {
            // Thrown by getNextFreePlayerInfo when all slots are busy. The request is only logged
            // and the sound does not play.
            log("ERROR: SoundPlayer pool is full!");
        }

    }

    /**
     * Logging helper that lists every queued path. Slots whose sound is null are reported as NULL.
     */
    private void logPreparingSounds()
    {
        synchronized (preparingPlayers)
        {
            log("preparingPlayersSize: " + preparingPlayers.size());

            for (int i = 0; i < preparingPlayers.size(); i++)
            {
                if (preparingPlayers.get(i).getSound() == null)
                {
                    log("preparing sound [" + i + "] = NULL!!");
                    continue;
                }

                String path = preparingPlayers.get(i).getSound().path;
                if (path != null)
                {
                    log("preparing sound [" + i + "] = " + path);
                }
            }
        }
    }

    /**
     * Delegates to cleanupSound with no further action.
     */
    public void stopSoundAndTriggerCallback(PlayerInfo playerInfo){
        cleanupSound(playerInfo);
    }

    /**
     * Stops an already playing sound.
     *
     * @param s
     * @param fadeTime
     */
    @Override
    public void stopImpl(Sound s, int fadeTime)
    {
        if (s == null)
            throw new NullPointerException("sound is null");

        // Looked up by map equality. The preparing fallback below uses identity, so a sound that
        // is still preparing must be passed as the same instance that was started.
        PlayerInfo info = getActiveSound(s);

        // the sound may not be active yet but still preparing - it has to be cleaned up as well
        if (info == null)
        {
            info = getPreparingPlayer(s);
            if (info != null)
            {
                if (LOG_ENABLED)
                {
                    log("removing from prepared: " + info.getSound().path);
                }
                synchronized (preparingPlayers)
                {
                    // Removed from the queue before cleanup, so the later prepared callback finds
                    // nothing and does not start the stopped sound.
                    preparingPlayers.remove(info);
                }
            }
        }

        if (info != null)
        {
            cleanupSound(info);
        }
    }


    /**
     * Sets the volume of a playing sound.
     *
     * @param s
     * @param volume Value between 0 (silent) and 100 (full volume)
     */
    @Override
    public void setVolume(Sound s, int volume)
    {
        if (s == null)
            throw new NullPointerException("sound is null");

        // Updates the active player if there is one, otherwise the one still preparing. If the
        // sound is in neither, the call does nothing.
        PlayerInfo info = getActiveSound(s);
        if (info != null)
        {
            info.setVolume(volume);
        }
        else
        {
            if (LOG_ENABLED)
            {
                log("setting volume of preparing player to " + volume);
            }
            info = getPreparingPlayer(s);
            if (info != null)
            {
                info.setVolume(volume);
            }
        }
    }

    @Override
    public void setPanning(Sound s, double panning)
    {
        if (s == null)
            throw new NullPointerException("sound is null");

        if (!(s instanceof MpSound))
            throw new IllegalArgumentException("sound is not a java sound");


        // Uses the same active-then-preparing lookup as setVolume.
        PlayerInfo info = getActiveSound(s);
        if (info != null)
        {
            info.setPanning(panning);
        }
        else
        {
            if (LOG_ENABLED)
            {
                log("setting volume of preparing player to " + panning);
            }
            info = getPreparingPlayer(s);
            if (info != null)
            {
                info.setPanning(panning);
            }
        }
    }

    public double currentPosition(Sound s)
    {
        if (s == null)
            throw new NullPointerException("sound is null");

        if (!(s instanceof MpSound))
            throw new IllegalArgumentException("sound is not a java sound");

        // Expects the sound to be in activeSounds, since info is dereferenced without a null
        // check.
        PlayerInfo info = getActiveSound(s);
        return info.getCurrentPosition();
    }

    @Override
    public boolean isActive()
    {
        // Any positive master volume counts as active, for example 0.5.
        return playerVolume>0;
    }

    /**
     * Pauses / Resumes the player
     * @param active
     */
    @Override
    public void setActive(boolean active)
    {

        if (LOG_ENABLED)
            log("set active: " + active);

        // Pausing and resuming are done only through the master volume: true becomes 1 and false
        // becomes 0 on every pool slot.
        setMasterVolume(active ? 1 : 0);
    }

    /**
     * Pairs a prepared player with the elapsedRealtime at which its preparation finished. That
     * time drives the preloader's expiry.
     */
    public static class PreloadInfo
    {
        public PlayerInfo info;
        public long preloadedTime;
    }

    private class PlayerPoolFullException extends Exception
    {

    }

    /**
     * Prepares players before they are requested, keeps them for KEEP_PRELOADED_SOUNDS_TIME and
     * hands one over on a matching start.
     */
    private class Preloader
    {
        private ArrayList<PreloadInfo> preloadedPlayers;

        public Preloader()
        {
            preloadedPlayers = new ArrayList<PreloadInfo>();
        }

        /**
         * Takes a pool slot right away, but the entry only appears in preloadedPlayers once its
         * prepared callback runs. Until then getPreloadedSound cannot see it.
         */
        public void preload(final MpSound sound, double startPosition)
        {
            if (sound == null)
                throw new NullPointerException("sound is null");

            if (startPosition < 0)
                throw new IllegalArgumentException("startposition < 0");

            if (!(sound instanceof MpSound))
                throw new IllegalArgumentException("sound is not a java sound");

            try
            {
                if (LOG_ENABLED && sound.path != null)
                {
                    Logger.log("## Preloading: " + sound.path);
                }

                // get the next free player info
                final PlayerInfo playerInfo = getNextFreePlayerInfo();
                if (playerInfo == null)
                {
                    return;
                }

                // create new sound player
                final MediaPlayer player = new MediaPlayer();

                playerInfo.initForPreloading(player, sound, startPosition);

                playerInfo.setMediaDataSource(sound.path);

                // prepare
                player.setOnPreparedListener(new OnPreparedListener()
                {
                    public void onPrepared(MediaPlayer mp)
                    {
                        final PreloadInfo preloadInfo = new PreloadInfo();
                        // Marked as prepared before it is listed, so startImpl's isPrepared check
                        // passes for any entry it takes from this list.
                        playerInfo.setPrepared(true);
                        preloadInfo.info = playerInfo;
                        preloadInfo.preloadedTime = SystemClock.elapsedRealtime();
                        synchronized (preloadedPlayers)
                        {
                            preloadedPlayers.add(preloadInfo);
                        }
                    }
                });

                try
                {
                    // An IllegalStateException is ignored here. The slot stays taken and never
                    // enters preloadedPlayers.
                    player.prepareAsync();

                } catch (IllegalStateException e)
                {
                }

                // Expiry runs only from preload and forget, so stale entries stay until one of
                // these is called.
                cleanup();

            } catch (PlayerPoolFullException e)
            {
                Logger.log("ERROR: SoundPlayer pool is full!");
            }

        }

        /**
         * Removes players after a certain time.
         */
        private void cleanup()
        {
            // Expiry check, for example: an entry prepared at 10000 and checked at 12500 has
            // waited 2500 ms, which exceeds 2000, so it is released and removed.
            long elapsedTime = SystemClock.elapsedRealtime();

            synchronized (preloadedPlayers)
            {
                // Walks backwards so that remove(i) does not shift entries that have not been
                // checked yet.
                for (int i = preloadedPlayers.size() - 1; i >= 0; i--)
                {
                    PreloadInfo preloadInfo = preloadedPlayers.get(i);

                    if ((elapsedTime - preloadInfo.preloadedTime) > KEEP_PRELOADED_SOUNDS_TIME)
                    {
                        if (LOG_ENABLED)
                        {
                            String path = preloadInfo.info.getSound().path;
                            if (path != null)
                            {
                                Logger.log("Removing sound: " + path);
                            }
                        }

                        preloadInfo.info.release();
                        preloadedPlayers.remove(i);
                    }
                }

                if (LOG_ENABLED)
                {
                    Logger.log("cleanup: cleanup [" + getNumOfFreePlayers() + "/" + SOUND_POOL_SIZE + " players free] ");
                }
            }
        }


        /**
         * Releases and removes the first entry with an equal sound and exactly equal start
         * position. cleanup only runs when no entry matched.
         */
        public void forget(MpSound sound, double startPosition)
        {

            synchronized (preloadedPlayers)
            {
                for (PreloadInfo preloadInfo : preloadedPlayers)
                {
                    if (sound.equals(preloadInfo.info.getSound()) && startPosition == preloadInfo.info.getStartPos())
                    {
                        preloadInfo.info.release();
                        // The list is changed inside the for-each, which is only valid because the
                        // method returns right after without iterating further.
                        preloadedPlayers.remove(preloadInfo);

                        if (LOG_ENABLED)
                        {
                            String path = preloadInfo.info.getSound().path;
                            if (path != null)
                            {
                                Logger.log("explicitly forgetting sound: " + path);
                                Logger.log("forget: cleanup [" + getNumOfFreePlayers() + "/" + SOUND_POOL_SIZE + " players free] " + path);
                            }
                        }

                        return;
                    }
                }
            }

            cleanup();
        }

        /**
         * The counter i follows the for-each position, so remove(i) deletes the matched entry. The
         * method returns at once, so iteration does not continue after the removal.
         */
        public PlayerInfo getPreloadedSound(MpSound sound, double startPosition)
        {
            synchronized (preloadedPlayers)
            {
                int i = 0;
                for (PreloadInfo preloadInfo : preloadedPlayers)
                {
                    if (sound.equals(preloadInfo.info.getSound()) && startPosition == preloadInfo.info.getStartPos())
                    {
                        if (LOG_ENABLED)
                        {
                            String path = preloadInfo.info.getSound().path;
                            if (path != null)
                            {
                                Logger.log("found preloaded sound: " + path);
                            }
                        }

                        preloadedPlayers.remove(i);
                        return preloadInfo.info;
                    }
                    i++;
                }
            }
            return null;
        }
    }


    /**
     * Returns a free player info object.
     *
     * @throws PlayerPoolFullException if no free player info was found
     */
    private PlayerInfo getNextFreePlayerInfo() throws PlayerPoolFullException
    {

        // Returns the first slot whose hasMediaPlayer() is false, scanning from index 0. The
        // result can be null only if a slot in the list is null.
        for (int i = 0; i < playerPool.size(); i++)
        {
            PlayerInfo info = playerPool.get(i);
            if (!info.hasMediaPlayer())
            {
                // found!
                return info;
            }
        }

        // no empty player found
        throw new PlayerPoolFullException();
    }

    /**
     * Returns false if another pooled player started within MINIMUM_SOUND_PLAY_DELAY, or if the
     * same sound started within MINIMUM_SOUND_PLAY_DELAY + SAME_SOUND_PLAY_TIME_DISTANCE. A
     * preparedTime of -1 is never counted. A null sound is always allowed.
     */
    private boolean canSoundBePlayed(MpSound sound)
    {
        long elapsedTime = SystemClock.elapsedRealtime();

        if (sound != null)
        {
            for (int i = 0; i < playerPool.size(); i++)
            {
                PlayerInfo info = playerPool.get(i);
                if (info.hasMediaPlayer())
                {
                    final long preparedTime = info.getPreparedTime();
                    // With MINIMUM_SOUND_PLAY_DELAY at 0, this test can never hold, because
                    // elapsedRealtime does not go backwards.
                    if (preparedTime != -1 && (elapsedTime - preparedTime) < MINIMUM_SOUND_PLAY_DELAY)
                    {
                        if (sound.path != null)
                        {
                            log("Will skip playing sound " + sound.path + " cause another sound has been played withing the last " + MINIMUM_SOUND_PLAY_DELAY + " ms");
                        }
                        return false;
                    }

                    // With the current constants the window is 0 + 70 = 70 ms. For example, a
                    // sound started at 1000 is refused again at 1050 (50 ms) and allowed at 1080
                    // (80 ms).
                    if (sound.equals(info.getSound()) && preparedTime != -1 && (elapsedTime - preparedTime) < (MINIMUM_SOUND_PLAY_DELAY + SAME_SOUND_PLAY_TIME_DISTANCE))
                    {
                        if (sound.path != null)
                        {
                            log("Will skip playing sound " + sound.path + " cause it has been played withing the last " + SAME_SOUND_PLAY_TIME_DISTANCE + " ms");
                        }
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Counts slots with no media player. Only used for log output.
     */
    private int getNumOfFreePlayers()
    {
        int num = 0;
        for (int i = 0; i < playerPool.size(); i++)
        {
            PlayerInfo info = playerPool.get(i);
            if (!info.hasMediaPlayer())
            {
                num++;
            }
        }
        return num;
    }

    private void cleanupSound(PlayerInfo info)
    {
        if (info == null)
        {
            return;
        }

        // The path is read before info.cleanup runs, so the log line can still name the sound
        // after the slot is cleared.
        String path ="";
        if (info.getSound() != null)
        {
            path = info.getSound().path;
        }

        String type = info.isLooping() ? "looped" : "sound";

        // cleanup
        info.cleanup(activeSounds);

        if (LOG_ENABLED && path != null)
        {
            log("cleanup " + type + " [" + getNumOfFreePlayers() + "/" + SOUND_POOL_SIZE + " players free] " + path);
        }
    }

    /**
     * Compares with ==, so only the exact instance that was started matches, not an equal MpSound.
     */
    private PlayerInfo getPreparingPlayer(Sound sound)
    {

        synchronized (preparingPlayers)
        {
            for (int i = 0; i < preparingPlayers.size(); i++)
            {
                PlayerInfo playerInfo = preparingPlayers.get(i);
                if (playerInfo.getSound() == sound)
                {
                    return playerInfo;
                }
            }
            return null;
        }
    }

    @Override
    public void load(Context context, String path, AndroidSound sound, AudioInfo.Info info) throws IOException
    {
        if (LOG_ENABLED)
        {
            log(path);
        }

        // Path and info are set before load so the sound can resolve its file. The cast fails with
        // ClassCastException for a sound that is not an MpSound.
        sound.setPath(path);
        sound.setInfo(info);
        ((MpSound)sound).load();
    }

    private boolean isPlaying(Sound sound)
    {
        synchronized (activeSounds)
        {
            return activeSounds.containsKey(sound);
        }
    }

    private PlayerInfo getActiveSound(Sound sound)
    {
        synchronized (activeSounds)
        {
            return activeSounds.get(sound);
        }
    }

    @Override
    public void onPrepared(MediaPlayer player)
    {
        // Starts playback as soon as preparation completes, whenever this instance is the
        // registered prepared listener.
        player.start();
    }


    @Override
    protected void cleanup()
    {
        // A null check that guards cleanup against a pool that was never set up.
        if (playerPool == null)
        {
            return;
        }

        for (int i = 0; i < playerPool.size(); i ++)
        {
            PlayerInfo info = playerPool.get(i);
            
            info.release();
        }
        
        // Releases every slot and then empties the list, so later calls that scan the pool find no
        // slots.
        playerPool.clear();
    }

    /**
     * Sets the global player volume.
     *
     * @param volume 0-1
     */
    @Override
    public void setMasterVolume(double volume)
    {
        // Stored as a float and pushed to every slot. Slots that are idle also receive it.
        playerVolume = (float)volume;

        for (int i = 0; i < playerPool.size(); i++)
        {
            PlayerInfo info = playerPool.get(i);
            info.setMasterVolume(playerVolume);
        }
    }

    @Override
    public double getMasterVolume()
    {
        return playerVolume;
    }

    public static void log(String msg)
    {
        Logger.log("MpPlayer" + " - " + msg);
    }

    /**
     * Adds text only for the two known "what" codes and four known "extra" codes. Any other value
     * leaves just "Code:" in the line.
     */
    public static void logError(String soundPath, int what, int extra)
    {
        log("-----------------------------------");
        log("ERROR for " + soundPath);
        String logString = "Code:";
        if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN)
        {
            logString += " MEDIA_ERROR_UNKNOWN";
        } else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED)
        {
            logString += " MEDIA_ERROR_SERVER_DIED";
        }
        if (extra == MediaPlayer.MEDIA_ERROR_IO)
        {
            logString += " MEDIA_ERROR_IO";
        } else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED)
        {
            logString += " MEDIA_ERROR_MALFORMED";
        } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT)
        {
            logString += " MEDIA_ERROR_TIMED_OUT";
        } else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED)
        {
            logString += " MEDIA_ERROR_UNSUPPORTED";
        }
        log(logString);
        log("-----------------------------------");
    }

}
