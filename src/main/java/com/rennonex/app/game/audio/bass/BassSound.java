/*
 * Wraps one audio file as a Sound for BassPlayer. At load time it picks a Sample for paths ending
 * in .wav and a Stream for any other path, then forwards play, stop, volume, panning and position
 * calls to that media object. Each of these forwards does nothing before load, and
 * getCurrentPosition returns 0.0 then.
 */
package com.rennonex.app.game.audio.bass;

import android.content.Context;

import com.rennonex.app.game.audio.AndroidSound;
import com.rennonex.gameslibrary.audio.ResourceManagerListener;

public class BassSound extends AndroidSound
{
	
	MediaBase media;
	
	public BassSound(Object syncObject)
	{
		super(syncObject);
	}
	
	public boolean equals(Object obj)
	{
		// Only another BassSound can be equal; the rest of the comparison is left to the
		// superclass.
		if (!(obj instanceof BassSound))
			return false;
		return super.equals(obj);
	}

	
	public void load(Context context)
	{
		// The suffix check is case-sensitive, so "x.WAV" is loaded as a Stream. path must already
		// be set, as BassPlayer.load does.
		if (path.endsWith(".wav"))
		{
			media = new Sample(context, syncObject, path);
		}
		else
		{
			media = new Stream(context, syncObject, path);
		}
	}
	
	public void free()
	{
		if (media != null) media.free();
	}
	
	public void play(Context context, double startPos, double endPos, double restartPos, int volume, double panning, int masterVolume)
	{
		if (media != null) media.play(context, startPos, endPos, restartPos, volume, panning, masterVolume);
	}
	
	public void stop(int fadeOutDuration)
	{
		if (media != null) media.stop(fadeOutDuration);
	}
	
	public void setVolume(int volume)
	{
		if (media != null) media.setVolume(volume);
	}
	
	public void setMasterVolume(int volume)
	{
		if (media != null) media.setMasterVolume(volume);
	}
	
	public void setPanning(double panning)
	{
		if (media != null) media.setPanning(panning);
	}
	
	public double getCurrentPosition()
	{
		if (media != null) return media.getCurrentPosition();
		return 0.0;
	}

	/**
	 * The result comes from the info's duration, not from the media; the media length is only
	 * logged. Without info the result is -1.0.
	 */
	public double getLength() 
	{
		if (LOG_ENABLED)
		{
			BassPlayer.log("Get length for Sound: " + path);
			if (info != null)
				BassPlayer.log("Info.duration: " + info.duration);
			if (media != null)
				BassPlayer.log("Media.length: " + media.getLength());
		}
		
		if (info != null) 
			return info.duration;
		return -1.0;
	}
	
	public boolean isLoaded()
	{
		return media != null;
	}
	
	/**
	 * Loading happens synchronously in load, so there is nothing to trigger and isLoadingTriggered
	 * always reports true.
	 */
	public void triggerLoading(ResourceManagerListener listener) { }
	
	public boolean isLoadingTriggered() { return true; }
	
	public void unload()
	{
		free();
	}
}
