/*
 * Exposes the Android side of an HTML5 game to JavaScript in a WebView: the methods marked
 * JavascriptInterface simply forward to GameInterfaceBase operations for running, stopping,
 * volume, playing sounds and error reporting. The audio format comes from the game parameters and
 * defaults to mp3. setupSounds uses it to build one path per sound name, creates a sound object
 * for each, loads it and stores it in soundsLoaded. App pause and resume are passed on to the view
 * when it is a ViewGame, and leaving the state destroys the shared AndroidSoundPlayer.
 */
package com.rennonex.app.game.html5;

import android.webkit.JavascriptInterface;

import com.ixledor.gta.app.states.game.SlotInfo;
import com.ixledor.gta.app.views.ViewGame;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.core.android.shared.Storage;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.util.JSON;
import com.rennonex.app.game.android.shared.AudioInfoHelper;
import com.rennonex.app.game.audio.AndroidSoundPlayer;
import com.rennonex.app.game.audio.AudioInfo;
import com.rennonex.app.game.audio.SoundFactory;
import com.rennonex.app.util.IScheduler;
import com.rennonex.gameslibrary.audio.Sound;
import com.rennonex.gameslibrary.common.IGame2StateCallback;
import com.rennonex.gameslibrary.common.IGameState2ViewCallback;
import com.rennonex.gameslibrary.html5.EmApiHandlerBase;
import com.rennonex.gameslibrary.html5.GameInterfaceBase;

import java.io.IOException;
import java.util.Hashtable;

public class AndroidHTML5GameInterface extends GameInterfaceBase {

    public static final String AUDIO_FORMAT = "audioformat";
    public static final String SLOTPARK_AUDIO = "slotparkaudio";
    public static final String HTML5_MOBILE_SEPARATE_SOUNDS = "html5mobileseparatesounds";

    /**
     * A single lock object handed to every sound this interface creates.
     */
    private Object syncObject = new Object();

    /**
     * Set in augmentPlatformGameParameters; setupSounds builds both the folder name and the file
     * extension from it, so that method must have run first.
     */
    private String _overrideAudioFormat;

    private IActivityProvider _activityProvider;

    public AndroidHTML5GameInterface(IActivityProvider activityProvider, IScheduler scheduler, IGame2StateCallback game2StateCallback, IGameState2ViewCallback gameState2ViewCallback, SlotInfo info, EmApiHandlerBase emApiHandlerBase) {
        super(scheduler, game2StateCallback, gameState2ViewCallback, info, emApiHandlerBase);

        this._activityProvider = activityProvider;
    }

    @Override
    protected void augmentPlatformGameParameters(Hashtable<String, String> ht) {
        super.augmentPlatformGameParameters(ht);

        // A missing audioformat parameter falls back to mp3.
        if (ht.containsKey(AUDIO_FORMAT)) {
            this._overrideAudioFormat = ht.get(AUDIO_FORMAT);
        } else {
            this._overrideAudioFormat = "mp3";
        }
    }

    public Sound createSoundObject() {
        return SoundFactory.createSound(SoundFactory.Type.BASSAUDIO, syncObject);
    }

    /**
     * A failed load is only logged, and setupSounds still stores the sound object.
     */
    public void loadSound(String filePath, Sound soundObj) {
        AudioInfo.Info info = AudioInfoHelper.getAudioInfo(filePath);

        try {
            SoundFactory.loadSound(filePath, soundObj, info);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.err("sound not loaded::" + filePath);
        }
    }

    /**
     * Overrides that only call super exist to add the JavascriptInterface annotation, which the
     * WebView bridge needs before JavaScript may call a method.
     */
    @Override
    @JavascriptInterface
    public void run() {
        super.run();
    }

    @Override
    @JavascriptInterface
    public void notifyPropertyChanged(String name, String value) {
        onPropertyChanged(name, value);
    }

    @JavascriptInterface
    public void stopGame(String gameUuId, int stopReason) {
        stop(gameUuId, stopReason);
    }

    @JavascriptInterface
    public void setGameVolume(String soundId, int volume) {
        setVolume(soundId, volume);
    }

    @JavascriptInterface
    public void playSound(String soundId, String filepath, double pitch, double volume, double pan, boolean loop,
            double volFadeIn, int frequency) {
        play(soundId, filepath, pitch, volume, pan, loop, volFadeIn, frequency);
    }

    @JavascriptInterface
    public void setupGame(String gameUuId, String gameName, String sounds, String jsonConfig) {
        setupSounds(gameUuId, gameName, sounds, jsonConfig);
    }

    @JavascriptInterface
    @Override
    public void handleError(String errorMessage) {
        super.handleError(errorMessage);
    }

    @Override
    public void setupSounds(String gameUuId, String gameName, String sounds, String jsonConfig) {
        // Only the keys of the JSON object are used, as sound names, and the values are ignored; a
        // null or empty result loads nothing.
        Hashtable<String, String> soundFiles = (Hashtable<String, String>) JSON.deserializeObject(sounds);

        if (soundFiles == null || soundFiles.isEmpty()) {
            return;
        }

        String basePath = String.format("%s/sounds_%s/", _slotInfo.game.getClientName(), this._overrideAudioFormat);

        for (String soundName : soundFiles.keySet()) {
            // For client name abc, format mp3 and sound spin this gives abc/sounds_mp3/spin.mp3.
            String path = String.format("%s%s.%s", basePath, soundName, this._overrideAudioFormat);
            Sound soundObj = createSoundObject();
            loadSound(path, soundObj);
            // add to map for later lookup
            this.soundsLoaded.put(soundName, soundObj);
        }
    }

    @Override
    public String getFileStorageLocation() {
        return Storage.getExternalStorageRoot().getAbsolutePath();
    }

    /**
     * The version argument plays no part in the result; for client abc it is the storage root
     * followed by /abc/.
     */
    @Override
    public String getGameStorageLocation(String clientName, String version) {
        // Storage root, then the game's client name, ending with a slash.
        return getFileStorageLocation() + "/" + clientName + "/";
    }

    @Override
    protected void initializeSoundPlayer(boolean usePreloading) {
        // Replaces the base class's sound player with a BASSAUDIO player bound to the current
        // activity, passing the preloading choice through.
        _soundPlayer = SoundFactory.create(_activityProvider.getActivity(), SoundFactory.Type.BASSAUDIO, usePreloading);
    }

    @Override
    public void onAppPause() {
        super.onAppPause();
        onAppPauseEvent(true);
    }

    @Override
    public void onAppResume(boolean removeTextLayer) {
        super.onAppResume(removeTextLayer);
        onAppPauseEvent(false);
    }

    /**
     * Only a ViewGame callback is told; other callback types get no pause or resume notice.
     */
    private void onAppPauseEvent(boolean paused) {
        if (_gameState2ViewCallback instanceof ViewGame) {
            ((ViewGame) _gameState2ViewCallback).onAppPauseEvent(paused);
        }
    }

    /**
     * The base class cleanup runs first, then the static AndroidSoundPlayer is destroyed.
     */
    @Override
    public void onStateLeave() {
        super.onStateLeave();
        AndroidSoundPlayer.destroy();
    }

}
