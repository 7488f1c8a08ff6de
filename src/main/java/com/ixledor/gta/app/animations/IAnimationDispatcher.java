/*
 * Contract for starting, stopping and looking up AnimationRenderer instances keyed by an int
 * partner id, plus stopping all of them.
 */
package com.ixledor.gta.app.animations;

import com.rennonex.app.animation.AnimationRenderer;

public interface IAnimationDispatcher 
{
	public abstract void start(int partnerId, AnimationRenderer anim);
	
	public abstract void stop(int partnerId);
	
	public abstract void stopAll();
	
	public abstract AnimationRenderer getActiveAnimation(int partnerId);
}
