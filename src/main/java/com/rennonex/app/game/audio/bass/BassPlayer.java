/*
 * Plays game audio through the BASS native library on Android. The constructor configures and
 * initialises BASS. mAlive then decides whether any later call reaches BASS or the sounds: it
 * stays false after a failed init and is cleared by cleanup. load() gives each BassSound its path
 * and info, loads it and records it in a list, and setMasterVolume walks that list so a master
 * change reaches every loaded sound. Start, stop, volume and panning requests are cast to
 * BassSound and forwarded, and start offsets are converted from milliseconds to seconds first.
 * Static helpers prefix log lines and turn BASS's last error code into its constant name.
 */
package com.rennonex.app.game.audio.bass;

import android.content.Context;

import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.game.audio.AndroidSound;
import com.rennonex.app.game.audio.AndroidSoundPlayer;
import com.rennonex.app.game.audio.AudioInfo;
import com.rennonex.app.game.audio.SoundFactory;
import com.rennonex.gameslibrary.audio.Sound;
import com.un4seen.bass.BASS;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class BassPlayer extends AndroidSoundPlayer
{
	private static final int LATENCY = 50;
	/**
	 * Output rate handed to BASS_Init in the constructor.
	 */
	public static final int SAMPLE_RATE = 44100;
	
	/**
	 * Master volume on a 0..1 scale, exactly as passed to setMasterVolume; it is multiplied by 100
	 * before it reaches the sounds. It stays 0.0 if init fails, because setMasterVolume returns
	 * before storing it.
	 */
	private double mPlayerVolume;
	private ArrayList<BassSound> sounds; // list of sounds to update when changing the master volume
	
	/**
	 * True when the last master volume set was above zero; false after a failed init.
	 */
	private boolean mActive;
	/**
	 * True only between a successful BASS_Init and cleanup; every method that touches BASS or the
	 * sounds returns early while it is false.
	 */
	private boolean mAlive = false;
	
	public BassPlayer(Context context, boolean defaultActive, SoundFactory.Type type)
	{
		super(context, defaultActive, type);

		Logger.log("AUDIO: using NDK BassPlayer (44100khz, stereo)");
		sounds = new ArrayList<BassSound>();
		
		// config option 27: device buffer length
		BASS.BASS_SetConfig(27, LATENCY);
		// On failure the player stays inert: mAlive remains false, so every later load, play or
		// volume call is a no-op.
		if (!BASS.BASS_Init(-1, SAMPLE_RATE, 0))
		{
			mActive = false;
			Logger.log("ERROR> cannot init BASS Audio");
		}
		else
		{
			mAlive = true;
			// mAlive must be set before this call, because setActive goes through setMasterVolume,
			// which checks it. No sounds are loaded yet, so this only stores the volume and
			// mActive.
			setActive(defaultActive);
		}
	}
	
	public void setVolume(Sound sound, int volume) 
	{
		if (!mAlive) return;
		
		// A Sound of another subtype makes this cast throw ClassCastException; null passes the
		// cast and is caught by the check below.
		BassSound bSound = (BassSound) sound;
		if (bSound == null) return;
		bSound.setVolume(volume);
	}
	
	public void setPanning(Sound sound, double panning) 
	{
		if (!mAlive) return;
		
		BassSound bSound = (BassSound) sound;
		if (bSound == null) return;

		bSound.setPanning(panning);
	}

	public boolean isActive() 
	{
		return mActive;
	}

	public void setActive(boolean active) 
	{
		// Active means full master volume (1.0) and inactive means silence (0.0), so isActive
		// follows from the volume stored there.
		setMasterVolume(active? 1.0 : 0.0);
	}

	public void setMasterVolume(double volume) 
	{
		if (!mAlive) return;
		
		// Turns the 0..1 scale into the 0..100 integer scale the sounds use, truncating: 0.5 gives
		// 50 and 0.999 gives 99.
		int intVolume = (int)(100.0 * volume);
		Iterator<BassSound> it = sounds.iterator();
		while (it.hasNext()) {
			BassSound bSound = it.next();
			bSound.setMasterVolume(intVolume);
		}
		
		mPlayerVolume = volume;
		// A master volume of zero counts as inactive, so setMasterVolume(0) has the same effect as
		// setActive(false).
		mActive = mPlayerVolume > 0;
	}

	public double getMasterVolume() 
	{
		return mPlayerVolume;
	}

	protected void stopImpl(Sound sound, int fadeOutDuration) 
	{
		if (!mAlive) return;
		
		BassSound bSound = (BassSound) sound;
		if (bSound == null) return;

		bSound.stop(fadeOutDuration);
	}

	/**
	 * Offsets arrive in milliseconds and are logged before they are converted, so the log shows
	 * milliseconds while BassSound receives seconds. For example, a 1500 ms start reaches play as
	 * 1.5.
	 */
	protected void startImpl(Sound sound, double startOffset, double stopOffset, double loopStartOffset, int volume, double panning) 
	{	
		if (!mAlive) return;
		
		BassSound bSound = (BassSound) sound;
		if (bSound == null) return;

		if (LOG_ENABLED)
		{
			log("playing " + bSound.path);
			log("  instance: " + this);
			log("  start pos: " + startOffset);
			log("  end pos: " + stopOffset);
			log("  restart pos: " + loopStartOffset);
			log("  panning: " + panning);
			log("  volume: " + volume);
		}
		
		// milliseconds to seconds
		startOffset /= 1000.0;
		stopOffset /= 1000.0;
		loopStartOffset /= 1000.0;
		
		// The master level is passed from the current master volume, on the same 0..100 scale
		// used by setMasterVolume.
		bSound.play(getContext(), startOffset, stopOffset, loopStartOffset, volume, panning, (int)(100.0 * mPlayerVolume));
	}

	protected void cleanup() 
	{
		// The flag is cleared before BASS is freed, so any call made afterwards returns early
		// instead of reaching a freed library. The sounds list is left as it is.
		mAlive = false;
		
		BASS.BASS_Free();
	}

	@Override
	public void load(Context context, String path, AndroidSound sound, AudioInfo.Info info) throws IOException
	{
		if (!mAlive) return;
		
		BassSound bSound = (BassSound) sound;
		if (bSound == null) return;
		
		// Path and info must be set before bSound.load, which chooses between a sample and a
		// stream from the path. The sound is recorded only after loading, so later master volume
		// changes reach it.
		bSound.setPath(path);
		bSound.setInfo(info);
		bSound.load(context);
		sounds.add(bSound);
		
		if (LOG_ENABLED)
		{
			log("loading sound " + bSound.path);
		}
	}
	
	public static void log(String msg)
	{
		Logger.log("BASS - " + msg);
	}
	
	/**
	 * Reads the last error code from BASS when it runs, so callers invoke it directly after the
	 * failing BASS call. A code with no matching case logs only the header and the separator
	 * lines.
	 */
	public static void logError(String msg, String method)
	{
		log("-----------------------------------");
		log("ERROR for " + msg);
		log("command: " + method);
		switch (BASS.BASS_ErrorGetCode())
		{
			case BASS.BASS_ERROR_UNKNOWN: 		log("BASS_ERROR_UNKNOWN"); break;
			case BASS.BASS_OK:					log("BASS_OK"); break;
			case BASS.BASS_ERROR_MEM:          	log("BASS_ERROR_MEM"); break;
			case BASS.BASS_ERROR_FILEOPEN:     	log("BASS_ERROR_FILEOPEN"); break;
			case BASS.BASS_ERROR_DRIVER:       	log("BASS_ERROR_DRIVER"); break;
			case BASS.BASS_ERROR_BUFLOST:      	log("BASS_ERROR_BUFLOST"); break;
			case BASS.BASS_ERROR_HANDLE:       	log("BASS_ERROR_HANDLE"); break;
			case BASS.BASS_ERROR_FORMAT:       	log("BASS_ERROR_FORMAT"); break;
			case BASS.BASS_ERROR_POSITION:     	log("BASS_ERROR_POSITION"); break;
			case BASS.BASS_ERROR_INIT:         	log("BASS_ERROR_INIT"); break;
			case BASS.BASS_ERROR_START:        	log("BASS_ERROR_START"); break;
			case BASS.BASS_ERROR_ALREADY:      	log("BASS_ERROR_ALREADY"); break;
			case BASS.BASS_ERROR_NOCHAN:       	log("BASS_ERROR_NOCHAN"); break;
			case BASS.BASS_ERROR_ILLTYPE:      	log("BASS_ERROR_ILLTYPE"); break;
			case BASS.BASS_ERROR_ILLPARAM:     	log("BASS_ERROR_ILLPARAM"); break;
			case BASS.BASS_ERROR_NO3D:         	log("BASS_ERROR_NO3D"); break;
			case BASS.BASS_ERROR_NOEAX:        	log("BASS_ERROR_NOEAX"); break;
			case BASS.BASS_ERROR_DEVICE:       	log("BASS_ERROR_DEVICE"); break;
			case BASS.BASS_ERROR_NOPLAY:       	log("BASS_ERROR_NOPLAY"); break;
			case BASS.BASS_ERROR_FREQ:         	log("BASS_ERROR_FREQ"); break;
			case BASS.BASS_ERROR_NOTFILE:      	log("BASS_ERROR_NOTFILE"); break;
			case BASS.BASS_ERROR_NOHW:         	log("BASS_ERROR_NOHW"); break;
			case BASS.BASS_ERROR_EMPTY:        	log("BASS_ERROR_EMPTY"); break;
			case BASS.BASS_ERROR_NONET:        	log("BASS_ERROR_NONET"); break;
			case BASS.BASS_ERROR_CREATE:       	log("BASS_ERROR_CREATE"); break;
			case BASS.BASS_ERROR_NOFX:         	log("BASS_ERROR_NOFX"); break;
			case BASS.BASS_ERROR_NOTAVAIL:     	log("BASS_ERROR_NOTAVAIL"); break;
			case BASS.BASS_ERROR_DECODE:       	log("BASS_ERROR_DECODE"); break;
			case BASS.BASS_ERROR_DX:           	log("BASS_ERROR_DX"); break;
			case BASS.BASS_ERROR_TIMEOUT:      	log("BASS_ERROR_TIMEOUT"); break;
			case BASS.BASS_ERROR_FILEFORM:     	log("BASS_ERROR_FILEFORM"); break;
			case BASS.BASS_ERROR_SPEAKER:      	log("BASS_ERROR_SPEAKER"); break;
			case BASS.BASS_ERROR_VERSION:      	log("BASS_ERROR_VERSION"); break;
			case BASS.BASS_ERROR_CODEC:        	log("BASS_ERROR_CODEC"); break;
			case BASS.BASS_ERROR_ENDED:        	log("BASS_ERROR_ENDED"); break;
			case BASS.BASS_ERROR_BUSY:			log("BASS_ERROR_BUSY"); break;
		}
		log("-----------------------------------");
	}
	
	/**
	 * Only forgets the list: the sounds are neither stopped nor freed, but later master volume
	 * changes no longer reach them.
	 */
	public void clearSounds()
	{
		sounds.clear();
	}
}
