/*
 * Plays a keyframe animation loaded from JSON in three sections: an in range, a looping range and
 * an out range. Callers set the ranges with the chained setters, then call startIn, startLoop and
 * startOut. The object registers itself as its own animation callback, so a range-complete event
 * pauses playback and runs, once, the Runnable handed to the latest startIn or startOut.
 */
package com.ixledor.gta.app.animations;

import com.rennonex.app.animation.IAnimGraphics;
import com.rennonex.app.animation.IAnimationEventsCallback;
import com.rennonex.app.animation.KeyframeAnimation;

import java.util.Hashtable;

public class DefaultInLoopOutFlashAnimation extends KeyframeAnimation implements IAnimationEventsCallback
{
	private int _inStart, _inEnd;
	private int _loopStart, _loopEnd;
	private int _outStart, _outEnd;
	/**
	 * Set by startIn and startOut; startLoop leaves it unchanged, and it is nulled once it has
	 * run.
	 */
	private Runnable _callback;
	
	public DefaultInLoopOutFlashAnimation(Hashtable jsonAnimationData, String animationName, boolean playOnTap) 
	{
		super(jsonAnimationData, animationName, playOnTap);
		
		// register for callback so we can give feedback when sections end
		this.addAnimCallback(this);
	}
	
	public DefaultInLoopOutFlashAnimation setInRange(int from, int to)
	{
		_inStart = from;
		_inEnd = to;
		
		return this;
	}

	public DefaultInLoopOutFlashAnimation setLoopRange(int from, int to)
	{
		_loopStart = from;
		_loopEnd = to;
		
		return this;
	}
	
	public DefaultInLoopOutFlashAnimation setOutRange(int from, int to)
	{
		_outStart = from;
		_outEnd = to;
		
		return this;
	}

	public void startIn(Runnable completionCallback)
	{
		play(_inStart, _inEnd, false);
		resume();
		
		_callback = completionCallback;
	}
	
	public void startLoop()
	{
		play(_loopStart, _loopEnd, true);
		resume();
	}
	
	public void startOut(Runnable completionCallback)
	{
		pause();
		
		play(_outStart, _outEnd, false);
		resume();

		_callback = completionCallback;
	}


	public void onAnimEvent(int eventType) 
	{
		if(eventType == ANIM_EVENT_RANGE_COMPLETE)
		{
			// Pausing holds the last frame of the finished range. The callback is cleared before it
			// runs.
			pause();
			
			if(_callback != null)
			{
				// Copying to a local first lets the callback call startIn or startOut with a new
				// Runnable without that new one being wiped afterwards.
				Runnable callback = _callback;
				_callback = null;
				callback.run();
			}
		}
	}

	public void onAnimComplete()
	{
		// not of interest to us
	}

	@Override
	protected float getAnimScale(IAnimGraphics iAnimGraphics) {
		
		// Compares aspect ratios and scales by the side that makes the content cover the surface:
		// designed 800x400 (ratio 2) on a 1000x1000 surface takes the height branch, giving
		// 1000/400 = 2.5, so the height fits exactly and the width overflows.
		double scale;
		if(getDesignedWidth() / getDesignedHeight() > (double)iAnimGraphics.getWidth() / (double)iAnimGraphics.getHeight())
        {
			scale = (double)iAnimGraphics.getHeight() / getDesignedHeight();
        }
		else
        {
			scale = (double)iAnimGraphics.getWidth() / getDesignedWidth();
        }
		
		return (float)scale;
	}	
	@Override public void cleanup()
	{
		removeAnimCallback(this);
		super.cleanup();
	}	
}
