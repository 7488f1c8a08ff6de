/*
 * Plays short sounds through one SoundPool and streams through MediaPlayers kept per id, and only
 * plays when the IAudioSettings flags allow it and audio focus is held. playSound requests focus,
 * loads the sample through the resolver and records its left/right volume, so that onLoadComplete
 * plays it once loading ends. playStream reuses or creates the MediaPlayer for an id and starts it
 * only when music is enabled and focus is granted. onCreate must run before any focus request: it
 * fetches the AudioManager and builds the focus listener, and until then requestAudioFocus returns
 * false. The focus flags are changed under focusLock, and the player map is read and written under
 * the instance monitor.
 */
package com.rennonex.app.mvc.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.rennonex.app.core.debug.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class AndroidAudioPlayer implements IAudioPlayer, SoundPool.OnLoadCompleteListener {
	
	/**
	 * Fades count in whole steps from 100 down to 0, and the float bounds clamp the MediaPlayer
	 * volume.
	 */
	private static final int INT_VOLUME_MAX = 100;
	private static final int INT_VOLUME_MIN = 0;
	private static final float FLOAT_VOLUME_MAX = 1;
	private static final float FLOAT_VOLUME_MIN = 0;
	
	private AudioManager _audioManager;
	private AudioManager.OnAudioFocusChangeListener _changeListener;
	private WeakReference<Context> _context;
	private final SoundPool _soundPool;
	private final IMediaResolver _mediaResolver;
	private final SparseArray<MediaPlayer> _mediaPlayers;
	/**
	 * Maps a SoundPool sample id to the (left, right) volume waiting for its load to finish; the
	 * entry is removed when it plays.
	 */
	private final SparseArray<Pair<Float, Float>> _scheduledSoundIds;
	/**
	 * Fade level 0..100 per stream id; SparseIntArray.get returns 0 for an absent id.
	 */
	private final SparseIntArray _fadeVolumes = new SparseIntArray();
	private final IAudioSettings _audioSettings;
	final Object focusLock = new Object();
	/**
	 * Set when a request returned DELAYED, so the later AUDIOFOCUS_GAIN callback resumes playback.
	 */
	boolean playbackDelayed = false;
	/**
	 * True while focus is held; requestAudioFocus resumes streams and sounds only when this was
	 * false before a grant.
	 */
	boolean playbackNowAuthorized = false;
	/**
	 * Set on a transient loss so a later gain resumes playback.
	 */
	boolean resumeOnFocusGain = false;

	
	public AndroidAudioPlayer(Context context, IMediaResolver mediaResolver, IAudioSettings audioSettings) {
		// Held weakly, so get() can return null once the context is collected.
		_context = new WeakReference<>(context);

		// Up to 10 sounds at once on the music stream.
		_soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		_soundPool.setOnLoadCompleteListener(this);
		_mediaResolver = mediaResolver;
		_audioSettings = audioSettings;
		_mediaPlayers = new SparseArray<>();
		_scheduledSoundIds = new SparseArray<>();
	}


	public void onCreate() {
		// Must run before any focus request, or _audioManager stays null and every play request is
		// refused.
		_audioManager = (AudioManager) _context.get().getSystemService(Context.AUDIO_SERVICE);
		_changeListener = new AudioManager.OnAudioFocusChangeListener() {
			@Override
			public void onAudioFocusChange(int focusChange) {

				switch (focusChange)
				{
					case AudioManager.AUDIOFOCUS_GAIN:
					// resume playback
						if(playbackDelayed || resumeOnFocusGain) {
							// Reached only after a delayed grant or a transient loss; a gain after
							// a permanent loss does nothing here.
							synchronized(focusLock) {
								playbackDelayed = false;
								resumeOnFocusGain = false;
								playbackNowAuthorized = true;
							}

							if(_audioSettings.isLobbyMusicEnabled()){
								enableStreams(true);
							}

							if(_audioSettings.isLobbySoundEnabled()) {
								enableSounds(true);
							}

						}
						 break;
					case AudioManager.AUDIOFOCUS_LOSS:
						// A permanent loss clears resumeOnFocusGain, so a later gain does not
						// bring playback back.
						synchronized(focusLock) {
							resumeOnFocusGain = false;
							playbackNowAuthorized = false;
							playbackDelayed = false;
						}
						enableSounds(false);
						enableStreams(false);
						break;
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
						synchronized(focusLock) {
							resumeOnFocusGain = true;
							playbackNowAuthorized = false;
							playbackDelayed = false;
						}
						enableSounds(false);
						enableStreams(false);
						break;
					// Transient like LOSS_TRANSIENT, so a later gain resumes playback.
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
						synchronized(focusLock) {
							resumeOnFocusGain = true;
							playbackNowAuthorized = false;
							playbackDelayed = false;
						}
						enableSounds(false);
						enableStreams(false);
						break;
					default: break;
				}
			}
		};
	}


	/**
	 * Releases every player and the pool; the SoundPool cannot be used afterwards.
	 */
	public synchronized void onDestroy() {
		for (int i = 0; i < _mediaPlayers.size(); i++) {
			MediaPlayer player = _mediaPlayers.valueAt(i);
			player.stop();
			player.release();
		}
		_mediaPlayers.clear();

		// The listener is detached before release so no load callback reaches a released pool.
		_soundPool.setOnLoadCompleteListener(null);
		_soundPool.release();
	}


	public void onPause() {

		if(_audioManager != null){
			_audioManager.abandonAudioFocus(_changeListener);
		}
		synchronized(focusLock) {
			// Clearing the flag means the next granted request counts as regained and resumes
			// streams and sounds.
			playbackNowAuthorized = false;
		}

		enableSounds(false);
		enableStreams(false);
	}


	public void onResume() {

		if(_audioSettings != null && (_audioSettings.isLobbyMusicEnabled() || _audioSettings.isLobbySoundEnabled())) {
			// A grant here resumes paused playback through requestAudioFocus.
			requestAudioFocus();
		}
	}


	@Override
	public void declareSound(int soundId) {
		// Preloads through the resolver; the returned sample id is discarded.
		loadSound(soundId);
	}


	@Override
	public void declareStream(int streamId) {

	}


	private int loadSound(int soundId) {
		return _mediaResolver.loadSound(_soundPool, soundId);
	}


	@Override
	public void playSound(int soundId, double volume, double pan) {

		if(_audioSettings == null ||  !_audioSettings.isLobbySoundEnabled()){
			return;
		}

		// The sound is dropped unless focus is granted at once; a DELAYED result also returns
		// false.
		if(!requestAudioFocus()) {
			return;
		}

		int loadedSoundId = loadSound(soundId);
		float left = getLeftVolume(volume, pan);
		float right = getRightVolume(volume, pan);
		// Playback waits for onLoadComplete, keyed by the sample id from the resolver.
		_scheduledSoundIds.put(loadedSoundId, new Pair<>(left, right));
	}


	@Override
	public void playStream(int id, double volume, double pan, boolean loop) {

		int soundId = _mediaResolver.getStreamResource(id);

		// A resource id of zero or less is treated as no stream and nothing plays.
		if (soundId <= 0) {
			return;
		}

		MediaPlayer player = null;

		// Stream already present?
		synchronized (this) {
			// A reused player keeps its first loop and volume settings; the volume, pan and loop
			// passed now are ignored.
			player = _mediaPlayers.get(id);
		}
		if (player != null) {
			Logger.log("AndroidAudioPlayer reuse stream with ID " + id);
		}
		// Need to create stream
		else {
			try {
				// An IllegalStateException is treated like a failed create, leaving player null.
				player = MediaPlayer.create(_context.get(), soundId);
			}
			catch (IllegalStateException	e) {
				player = null;
			}

			if (player != null) {
				Logger.log("AndroidAudioPlayer create stream with ID " + id);
				player.setLooping(loop);
				player.setVolume(getLeftVolume(volume, pan), getRightVolume(volume, pan));
				player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						Logger.log("E> MediaPlayer error " + what + ", " + extra);
						return false;
					}
				});
				synchronized (this) {
					// The player is stored even when music is off, so enableStreams(true) or a
					// regained focus can start it later.
					_mediaPlayers.put(id, player);
				}
			} else {
				Logger.log("AndroidAudioPlayer create failed for stream with ID " + id);
			}
		}

		// A new or reused player starts only with music enabled and focus granted now; otherwise
		// it waits in the map.
		if (player != null && _audioSettings != null && _audioSettings.isLobbyMusicEnabled() && requestAudioFocus()) {
			player.start();
		}
	}


	@Override
	public synchronized void stopStream(int id) {

		// Checked first so an absent id is a no-op; the player is released before its entry is
		// deleted.
		if (_mediaPlayers.indexOfKey(id) >= 0) {
			MediaPlayer player = _mediaPlayers.get(id);
			player.stop();
			player.release();
			_mediaPlayers.delete(id);
		}
	}


	@Override
	public void enableSounds(boolean doEnable) {

		if (!doEnable) {
			// autoResume resumes only the streams that autoPause paused.
			_soundPool.autoPause();
		}
		else {
			_soundPool.autoResume();
		}
	}


	@Override
	public synchronized void enableStreams(boolean doEnable) {

		for (int i = 0; i < _mediaPlayers.size(); i++) {
			MediaPlayer player = _mediaPlayers.valueAt(i);

			// Each player is tried on its own, so one in a bad state does not stop the loop.
			try {

				if (!doEnable) {
					player.pause();
				}
				else {
					player.start();
				}
			}
			catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Fades from 100 down by 1 per tick every fadeTime*1000/100 ms, then stops the player. For
	 * example, 3 s gives 30 ms ticks. A faded-out player is released and removed from
	 * _mediaPlayers. A fade time of zero
	 * or less only mutes at once.
	 */
	@Override
	public synchronized void stopStream(final int id, int fadeTimeSecond) {
		if (_mediaPlayers.indexOfKey(id) < 0) {
			return;
		}

		int fadeTimeMillisecond = fadeTimeSecond * 1000;
		final MediaPlayer mediaPlayer = _mediaPlayers.get(id);

		try {
			if (fadeTimeMillisecond > 0) {
				// A fade starts at full level; a fade time of zero or less sets level 0 at once.
				_fadeVolumes.put(id, INT_VOLUME_MAX);
			} else {
				_fadeVolumes.put(id, INT_VOLUME_MIN);
			}

			// Change 0 applies the starting level: 100 maps to volume 1, and 0 maps to volume 0.
			updateVolume(id, 0);

			if (fadeTimeMillisecond > 0) {
				// Daemon timer, so a running fade does not keep the JVM alive.
				final Timer timer = new Timer(true);
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						synchronized (AndroidAudioPlayer.this) {
							// The fade ends if the stream was stopped or replaced by a new player
							// under the same id.
							if (_mediaPlayers.get(id) != mediaPlayer) {
								timer.cancel();
								return;
							}
							updateVolume(id, -1);
							if (_fadeVolumes.get(id) == 0) {
								// At level 0 the player is stopped, released and removed from the
								// map.
								stopStream(id);
								timer.cancel();
								timer.purge();
							}
						}
					}
				};

				int delay = fadeTimeMillisecond / INT_VOLUME_MAX;
				if (delay == 0) {
					delay = 1;
				}

				timer.schedule(task, delay, delay);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Positive pan scales the left side by 1-|pan|, and negative pan does the same to the right;
	 * volume 0.8 with pan 0.5 gives left 0.4, right 0.8.
	 */
	private float getLeftVolume(double volume, double pan) {
		return (float) ((pan > 0) ? volume * (1.0d - Math.abs(pan)) : volume);
	}


	private float getRightVolume(double volume, double pan) {
		return (float) ((pan < 0) ? volume * (1.0d - Math.abs(pan)) : volume);
	}
	
	
	private synchronized void updateVolume(int id, int change) {
		// Streams already stopped are ignored.
		if (_mediaPlayers.indexOfKey(id) < 0) {
			return;
		}

		MediaPlayer mediaPlayer = _mediaPlayers.get(id);

        // calculate new volume in range 0..100
		int iVolume = _fadeVolumes.get(id) + change;
		if (iVolume < INT_VOLUME_MIN) {
			iVolume = INT_VOLUME_MIN;
		} else if (iVolume > INT_VOLUME_MAX) {
			iVolume = INT_VOLUME_MAX;
		}
		_fadeVolumes.put(id, iVolume);

        // convert to logarithmic float volume
        float fVolume = 1 - (float) Math.log(INT_VOLUME_MAX - iVolume) / (float) Math.log(INT_VOLUME_MAX);
        // Level 90 gives 1-ln10/ln100 = 0.5; level 50 gives about 0.15; at 100 the log of 0 is
        // negative infinity, so the result is positive infinity and is clamped to 1.
        if (fVolume < FLOAT_VOLUME_MIN) {
        	fVolume = FLOAT_VOLUME_MIN;
        } else if (fVolume > FLOAT_VOLUME_MAX) {
        	fVolume = FLOAT_VOLUME_MAX;
        }

		mediaPlayer.setVolume(fVolume, fVolume);
	}


	private boolean requestAudioFocus(){

		int audioFocusRequest = 0;

		// Null until onCreate has run.
		if(_audioManager == null) {
			return false;
		}

		// Only this path accepts a delayed gain, so only here can the result be DELAYED.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
				.setAudioAttributes(new AudioAttributes.Builder()
											.setUsage(AudioAttributes.USAGE_GAME)
											.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
											.build())
				.setAcceptsDelayedFocusGain(true)
				.setOnAudioFocusChangeListener(_changeListener)
				.build();

			audioFocusRequest = _audioManager.requestAudioFocus(focusRequest);
		}
		else{
			// Request audio focus for playback
			audioFocusRequest = _audioManager.requestAudioFocus(_changeListener,
					// Use the music stream.
					AudioManager.STREAM_MUSIC,
					// Request permanent focus.
					AudioManager.AUDIOFOCUS_GAIN);

		}

		synchronized(focusLock) {
			switch (audioFocusRequest) {
				case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
					playbackNowAuthorized = false;
					break;
				case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
					// Streams and sounds come back only when the focus was not held, so a grant
					// for a short sound leaves paused and finished streams as they are.
					boolean regained = !playbackNowAuthorized;
					playbackNowAuthorized = true;

					if(regained && _audioSettings.isLobbyMusicEnabled()){
						enableStreams(true);
					}

					if(regained && _audioSettings.isLobbySoundEnabled()) {
						enableSounds(true);
					}

					break;
				case AudioManager.AUDIOFOCUS_REQUEST_DELAYED:
					playbackDelayed = true;
					playbackNowAuthorized = false;
					break;
			}

			// Only an immediate grant returns true; a failed or delayed request returns false.
			return audioFocusRequest == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
		}
	}


	@Override
	public void onLoadComplete(SoundPool soundPool, int loadedSoundId, int status) {
		// Called for every load, but only samples that playSound scheduled are played: once,
		// unlooped, at normal rate.
		Pair<Float, Float> panning = _scheduledSoundIds.get(loadedSoundId);
		if (panning != null) {
			_scheduledSoundIds.remove(loadedSoundId);
			soundPool.play(loadedSoundId, panning.first, panning.second, 0, 0, 1.0f);
		}
	}


}
