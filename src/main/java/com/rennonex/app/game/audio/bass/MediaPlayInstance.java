/*
 * One playback slot on a BASS channel. play marks the slot in use and has the subclass open a
 * channel through initInstance. It then applies the start position, volume, master volume and
 * panning, and schedules a restart at the end point on a shared high-priority audio HandlerThread
 * before starting the channel. When the restart fires, a looping slot seeks back to its restart
 * position and reschedules itself, and a non-looping slot stops. stop either slides the volume to
 * zero and posts a delayed hard stop, or stops at once, cancels pending callbacks, releases the
 * channel and frees the slot.
 */
package com.rennonex.app.game.audio.bass;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.un4seen.bass.BASS;

public abstract class MediaPlayInstance 
{
	public static boolean LOG_ENABLED;
	private boolean _inUse;
	/**
	 * Zero means no channel is open, and most methods then return early.
	 */
	protected int _channel;
	protected float _volume;
	protected float _masterVolume;
	/**
	 * Restarts of looping sounds are scheduled this many milliseconds before the end point.
	 */
	private static int OS_DELAY_MS = 50;	
	protected double _startpos;
	/**
	 * Position in seconds: _endpos of 0 means the channel's full length, and a negative
	 * _restartpos marks the slot as not looping.
	 */
	protected double _restartpos;
	protected double _endpos;
	protected double _lengthInSeconds;
	protected long _lengthInBytes;
	protected Handler _handler;
	protected StopRunnable _stopRunnable;
	protected RestartRunnable _restartRunnable;
	protected MediaBase _media;
	protected Object _syncObject;
	
	
	/**
	 * Created by the first instance that is constructed and shared by all of them; every
	 * instance's handler posts onto its looper.
	 */
	private static HandlerThread _audioThread;
	
	public MediaPlayInstance(Context context, Object syncObject) 
	{
		reset();
		if (_audioThread == null)
		{
			_audioThread = new HandlerThread("audio", Process.THREAD_PRIORITY_URGENT_AUDIO);
			_audioThread.start();
		}
		_handler = new Handler(_audioThread.getLooper());
		_restartRunnable = new RestartRunnable(this);
		_stopRunnable = new StopRunnable(this);

		_syncObject = syncObject;
	}
	
	public void reset()
	{
		_volume = 100;
		_startpos = 0;
		_restartpos = 0;
		_endpos = 0;
		_masterVolume = 1.0f;
		_inUse = false;
	}
	
	public boolean isLooping()
	{
		// A restart position of 0.0 still counts as looping, from the start; only negative values,
		// such as -1.0, play once.
		return _restartpos >= 0.0;
	}
	
	public void seekTo(double seconds) 
	{
		if (_channel == 0) return;
		
		// Converts seconds into a byte offset that matches this channel's format.
		long offset = BASS.BASS_ChannelSeconds2Bytes(_channel, seconds);
		if (LOG_ENABLED) BassPlayer.log("Settings channel offset for " + _media.path + " to " + offset + "(" + seconds + " seconds)");
		
		if (!BASS.BASS_ChannelSetPosition(_channel, offset, BASS.BASS_POS_BYTE))
		{
			BassPlayer.logError(_media.path, "BASS_ChannelSetPosition");
		}
	}
	
	public void setPanning(double panning)
	{
		if (_channel == 0) return;
		
		if (!BASS.BASS_ChannelSetAttribute(_channel, BASS.BASS_ATTRIB_PAN, (float)panning))
		{
			BassPlayer.logError(_media.path,"BASS_ChannelSetAttribute"); 
		}
	}

	public void setVolume(int volume) 
	{
		// Maps 0..100 to a 0..1 factor: 80 gives 0.8.
		_volume = (float)volume / 100;
		updatePlayerVolume();
	}

	public void setMasterVolume(float volume) 
	{
		_masterVolume = volume / 100;
		updatePlayerVolume();
	}
	
	public void updatePlayerVolume()
	{
		if (_channel == 0) return;
		
		// The channel volume is the product of the two factors: volume 0.8 with master 0.5 gives
		// 0.4.
		float vol = _volume * _masterVolume;
		if (LOG_ENABLED) BassPlayer.log("setting sound volume to " + vol);
		if (!BASS.BASS_ChannelSetAttribute(_channel, BASS.BASS_ATTRIB_VOL, vol))
		{
			BassPlayer.logError(_media.path,"BASS_ChannelSetAttribute");
		}
	}
	
	public void setInUse(boolean inUse)
	{
		_inUse = inUse;
	}
	
	public boolean isInUse()
	{
		return _inUse;
	}
	
	/**
	 * Runs on the audio thread through RestartRunnable and is synchronized, like play and stop, so
	 * it cannot interleave with them.
	 */
	protected synchronized void restart()
	{
		if (LOG_ENABLED) BassPlayer.log(String.format("restart(): path%s; channel %d; instance: %s", _media.path, _channel, this));
		
		if(_channel != 0)
		{
			if (isLooping())
			{
				restartLoopSound();
			}
			else
			{
				stop(0);
			}
		}
	}
	
	public synchronized void stop(int fadeoutDuration) 
	{
		if (LOG_ENABLED) BassPlayer.log(String.format(" stop internal: fadeout: %d", fadeoutDuration));
	
		// The fade path cancels the pending restart so a loop cannot reopen during the fade. It
		// slides the volume to zero over fadeoutDuration ms, and StopRunnable finishes with
		// stop(0); the slot stays in use until then. With no channel, nothing happens.
		if(fadeoutDuration > 0)
		{
			if(_channel != 0)
			{
				_handler.removeCallbacks(_restartRunnable);
				if (!BASS.BASS_ChannelSlideAttribute(_channel, BASS.BASS_ATTRIB_VOL, 0, fadeoutDuration))
				{
					BassPlayer.logError(_media.path,"BASS_ChannelSlideAttribute");
				}
				_handler.postDelayed(_stopRunnable, fadeoutDuration);
			}	
		}
		else
		{
			// Both callbacks are removed so that neither fires later on a released slot.
			_handler.removeCallbacks(_restartRunnable);
			_handler.removeCallbacks(_stopRunnable);
	
			if(_channel != 0)
			{
				int activeState = BASS.BASS_ChannelIsActive(_channel);
				if (LOG_ENABLED)
				{
					switch(activeState)
					{
						case BASS.BASS_ACTIVE_STOPPED:
							BassPlayer.log("  channel is stopped");
							break;
						case BASS.BASS_ACTIVE_STALLED:
							BassPlayer.log("  channel is stalled");
							break;
						case BASS.BASS_ACTIVE_PAUSED:
							BassPlayer.log("  channel is paused");
							break;
					}
				}
				
				if (!BASS.BASS_ChannelStop(_channel))
				{
					BassPlayer.logError(_media.path,"BASS_ChannelStop");
				}
			}
			release();
			setInUse(false);
		}
	}
	
	public double getCurrentPosition()
	{
		if (_channel != 0)
		{
			long bytePos = BASS.BASS_ChannelGetPosition(_channel, BASS.BASS_POS_BYTE);
			return BASS.BASS_ChannelBytes2Seconds(_channel, bytePos);
		}
		return 0.0;
	}
	
	public void load(Context context, MediaBase media)
	{
		_media = media;
		// initInstance is expected to set _channel; if it stays 0, play treats the slot as having
		// no channel.
		initInstance(context, media);
	}

	public synchronized void play(Context context, MediaBase media, double startpos, double endpos, double restartpos, int volume, double panning, int masterVolume) 
	{
		// The slot is marked in use before the channel is opened, and the flag is cleared again if
		// no channel is obtained.
		setInUse(true);	
		_startpos = startpos;
		_endpos = endpos;
		_restartpos = restartpos;
		
		load(context, media);

		if (_channel != 0)
		{
			_lengthInBytes = BASS.BASS_ChannelGetLength(_channel, BASS.BASS_POS_BYTE);
			_lengthInSeconds = BASS.BASS_ChannelBytes2Seconds(_channel, _lengthInBytes);
			if (_startpos > 0.0)
				seekTo(_startpos);

			setVolume(volume);
			setMasterVolume(masterVolume);
			setPanning(panning);
			
			if (LOG_ENABLED)
			{
				BassPlayer.log("playing " + media.path + " on channel " + _channel);
				BassPlayer.log("  instance: " + this);
				BassPlayer.log("  start pos: " + _startpos);
				BassPlayer.log("  end pos: " + _endpos);
				BassPlayer.log("  restart pos: " + _restartpos);
				BassPlayer.log("  panning: " + panning);
				BassPlayer.log("  volume: " + volume);
			}
			

			// An end position of 0 means the channel's full length.
			double userEndPos = _endpos == 0.0 ? _lengthInSeconds : _endpos;
			
			// Delay until the end point: start 1.0 s with a 5.0 s channel gives 4000 ms, or 3950
			// ms when looping.
			long duration = (long) ((userEndPos - _startpos)*1000 - (isLooping()?OS_DELAY_MS:0));

			if (LOG_ENABLED)
				BassPlayer.log("restart scheduled in " + duration);
			
			// Removes any restart still pending so that only one is scheduled for this slot.
			_handler.removeCallbacks(_restartRunnable);
			_restartRunnable.setPlayerInstance(this);
			_handler.postDelayed(_restartRunnable, duration);		
			
			if (!BASS.BASS_ChannelPlay(_channel, false))
			{
				BassPlayer.logError(_media.path,"BASS_ChannelPlay");
			}
		}
		else
		{
			if (LOG_ENABLED) BassPlayer.log("WARNING> no free channel found for " + media.path);
			setInUse(false);
		}
	}
	
	protected void release()
	{
		_channel = 0;
	}
	
	public void restartLoopSound() 
	{
		if (_channel == 0) return;
	
		double userEndPos = _endpos == 0.0 ? _lengthInSeconds : _endpos;
			
		_handler.removeCallbacks(_restartRunnable);
		// The next delay is measured from the restart position: restart 2.0 s with end 5.0 s gives
		// 3000 - 50 = 2950 ms.
		_handler.postDelayed(_restartRunnable, (long) ((userEndPos - _restartpos)*1000) - OS_DELAY_MS);
		
		seekTo(_restartpos);
		if (!BASS.BASS_ChannelPlay(_channel, false))
		{
			BassPlayer.logError(_media.path,"BASS_ChannelPlay");
		}
		
		updatePlayerVolume();
	}

	/**
	 * Posted by a fading stop; when the fade time has passed it finishes with an immediate stop.
	 */
	protected class StopRunnable implements Runnable
	{
		private MediaPlayInstance _instance;
		public StopRunnable(MediaPlayInstance instance)
		{
			_instance = instance;
		}
		public void run()
		{
			if (LOG_ENABLED) BassPlayer.log("StopRunnable.run()");
			_instance.stop(0);
		}
	}
	
	/**
	 * Posted at the end point by play and restartLoopSound, and it calls back into restart.
	 */
	protected class RestartRunnable implements Runnable 
	{
		private MediaPlayInstance _instance;
		public RestartRunnable(MediaPlayInstance instance)
		{
			setPlayerInstance(instance);
		}
		
		public void run() 
		{
			if (LOG_ENABLED) BassPlayer.log("restartRunnable.run(): " + _instance.toString());
			_instance.restart();
		}
		
		public void setPlayerInstance(MediaPlayInstance instance)
		{
			_instance = instance;
		}
	}
	
	/**
	 * Length in seconds, or 0.0 without a channel; MediaBase converts it to milliseconds.
	 */
	public double getLength()
	{
		if(_channel != 0)
		{
			long lengthInBytes= BASS.BASS_ChannelGetLength(_channel, BASS.BASS_POS_BYTE);
			return BASS.BASS_ChannelBytes2Seconds(_channel, lengthInBytes);
		}
		return 0.0;
	}

	/**
	 * Implementations open the channel for the media and store its handle in _channel.
	 */
	protected abstract void initInstance(Context context, MediaBase media);
}
