/*
 * Holds a fixed pool of ten play instances for one media file, all created up front through the
 * subclass's createPlayInstance, plus a cursor to the instance handed out last. play stops every
 * instance, then takes a free one at or just after the cursor and starts it. stop, volume, master
 * volume, panning and position act only on the instance at the cursor, and only while it is in
 * use. The instances array also serves as the lock that guards the cursor and the pool.
 */
package com.rennonex.app.game.audio.bass;

import android.content.Context;

import com.rennonex.app.core.math.MathTools;

import java.lang.ref.WeakReference;

public abstract class MediaBase
{
	private static final boolean SEARCH_BACK_FOR_INSTANCES = false;
	
	public static boolean LOG_ENABLED;
	
	protected String path;
	
	protected static final int MAX_CONCURRENT_PLAY_INSTANCES = 10;
	protected MediaPlayInstance[] instances;
	/**
	 * -1 until an instance is first handed out; after that, the index of the last instance handed
	 * out.
	 */
	protected int currentPlayInstance;
	protected Object syncObject;
	/**
	 * Held weakly, so the media does not keep the Context alive; getLength reads it with get(),
	 * which returns null once the Context is collected.
	 */
	private WeakReference<Context> context;
	
	public MediaBase(Context context, Object syncObject, String path)
	{
		this.syncObject = syncObject;
		this.path = path;
		this.context = new WeakReference<Context>(context);
		
		instances = new MediaPlayInstance[MAX_CONCURRENT_PLAY_INSTANCES];
		for(int i =0 ; i < MAX_CONCURRENT_PLAY_INSTANCES;i++)
		{
			// createPlayInstance runs inside this constructor, before the subclass's own fields
			// are initialised, so it must not rely on them.
			instances[i] = createPlayInstance(context, syncObject);
		}
		currentPlayInstance = -1;
	}

	protected void stopAllLoopingInstances()
	{
		synchronized(instances)
		{
			for(MediaPlayInstance curInstance : instances)
			{
				// stop(0) ends each instance at once, releasing its channel and clearing its
				// in-use flag, so afterwards the whole pool is free.
				if(curInstance!= null) curInstance.stop(0);
			}
		}
	}
	
	protected MediaPlayInstance getNextFreePlayerInstance()
	{
		synchronized(instances)
		{
			if (LOG_ENABLED) BassPlayer.log("picking new play instance for " + this.path);
			
			// On the first request slot 0 is treated as the current one.
			if (currentPlayInstance == -1)
			{
				currentPlayInstance = 0;
			}
			
			// Stays on the cursor slot if it is free, otherwise moves one step forward with
			// wrap-around (cursor 9 busy gives 0). If that neighbour is busy too, null is
			// returned; no further slot is searched.
			int nextInstanceIndex = nextInstance(currentPlayInstance);
			
			if (instances[nextInstanceIndex].isInUse())
			{
				return null;
			}
			
			currentPlayInstance = nextInstanceIndex;
			if (LOG_ENABLED) BassPlayer.log("returning instance #" + nextInstanceIndex);
			MediaPlayInstance playInstance = instances[currentPlayInstance];
			// Clears the positions, volumes and in-use flag of the instance before handing it out.
			playInstance.reset();
			return playInstance;
		}
	}
	
	/**
	 * Returns the cursor only when its instance is currently in use, otherwise -1.
	 */
	protected int getCurrentPlayInstance()
	{
		if (LOG_ENABLED) BassPlayer.log("getting last play instance for " + this.path);
		synchronized(instances)
		{
			if (currentPlayInstance == -1) 
			{
				if (LOG_ENABLED) BassPlayer.log("found no instance");
				return -1;  
			}
			
			MediaPlayInstance curInstance = instances[currentPlayInstance];
			if (curInstance != null && curInstance.isInUse()) 
			{
				if (LOG_ENABLED) BassPlayer.log("found instance #" + currentPlayInstance);
				return currentPlayInstance;
			}
		}
		
		if (LOG_ENABLED) BassPlayer.log("no instance found");
		return -1;
	}
	
	private int previousInstance(int n)
	{
		return MathTools.modWrap(n-1, 0, MAX_CONCURRENT_PLAY_INSTANCES);
	}

	private int nextInstance(int n)
	{
		if(!instances[n].isInUse())
			return n;
		return MathTools.modWrap(n+1, 0, MAX_CONCURRENT_PLAY_INSTANCES);
	}

	public void stop(int fadeoutDuration)
	{
		if (LOG_ENABLED) BassPlayer.log("******* stop for " + this.path);

		int instanceIndex = getCurrentPlayInstance();
		if (instanceIndex == -1 || !instances[instanceIndex].isInUse())
		{
			if (LOG_ENABLED) BassPlayer.log("no valid instance");
			return;
		}
		
		MediaPlayInstance instance = instances[instanceIndex];
		instance.stop(fadeoutDuration);
	}
	
	public void setVolume(int volume)
	{
		if (LOG_ENABLED) BassPlayer.log("******* set volume of " + this.path);

		int instanceIndex = getCurrentPlayInstance();
		if (instanceIndex == -1 || !instances[instanceIndex].isInUse())
		{
			return;
		}
		
		MediaPlayInstance instance = instances[instanceIndex];
		instance.setVolume(volume);
	}
	
	public void setMasterVolume(int volume)
	{
		if (LOG_ENABLED) BassPlayer.log("******* set master volume for " + this.path);
		
		int instanceIndex = getCurrentPlayInstance();
		if (instanceIndex == -1 || !instances[instanceIndex].isInUse())
		{
			return;
		}
		
		MediaPlayInstance instance = instances[instanceIndex];
		instance.setMasterVolume(volume);
	}
	
	public void setPanning(double panning)
	{
		if (LOG_ENABLED) BassPlayer.log("******* set panning of " + this.path);

		int instanceIndex = getCurrentPlayInstance();
		if (instanceIndex == -1 || !instances[instanceIndex].isInUse())
		{
			return;
		}
		
		MediaPlayInstance instance = instances[instanceIndex];
		instance.setPanning(panning);
	}
	
	public double getCurrentPosition()
	{
		if (LOG_ENABLED) BassPlayer.log("******* get current position of " + this.path);
		
		int instanceIndex = getCurrentPlayInstance();
		if (instanceIndex == -1 || !instances[instanceIndex].isInUse())
		{
			return 0.0;
		}
		
		MediaPlayInstance instance = instances[instanceIndex];
		return instance.getCurrentPosition();
	}
	
	public void play(Context context, double startOffset, double stopOffset, double loopStartOffset, int volume, double panning, int masterVolume)
	{
		if (LOG_ENABLED) BassPlayer.log("******* play sound " + this.path);

		// Stopping every instance first cuts off any earlier playback of this media, and it leaves
		// the cursor slot free, so that same slot is reused.
		stopAllLoopingInstances();
		MediaPlayInstance instance = getNextFreePlayerInstance();
		if (instance == null)
		{
			return;
		}
		
		instance.play(context, this, startOffset, stopOffset, loopStartOffset, volume, panning, masterVolume);
	}
	
	/**
	 * Saves and restores the cursor so a length query does not move it. The borrowed free instance
	 * loads a channel, and its length in seconds is returned in milliseconds: 2.5 s gives 2500.0.
	 * When no instance is free the result is 0.0.
	 */
	public double getLength() 
	{
		MediaPlayInstance instance;
		synchronized(instances)
		{
			int playingInstance = currentPlayInstance;
			instance = getNextFreePlayerInstance();
			currentPlayInstance = playingInstance;
		}
		if (instance != null)
		{
			instance.load(context.get(), this);
			return instance.getLength() * 1000.0;
		}
		else 
		{
			// no free instance
			return 0.0;
		}
	}

	protected abstract MediaPlayInstance createPlayInstance(Context context, Object syncObject);
	public abstract void free();
	public abstract int getHandle();
}
