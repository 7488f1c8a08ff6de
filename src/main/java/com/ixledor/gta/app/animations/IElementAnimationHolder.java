/*
 * Receives AnimationElement entries from ElementAnimations and later starts them for a given
 * trigger type and delay.
 */
package com.ixledor.gta.app.animations;

public interface IElementAnimationHolder
{
	public abstract void addAnimElement(AnimationElement elem);
	
	public abstract void triggerElementAnimations(AnimationTriggerType triggerType, int delay);
}
