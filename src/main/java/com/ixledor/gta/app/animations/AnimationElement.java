/*
 * Mutable record pairing an element tag and order with an animation type and its starting trigger.
 */
package com.ixledor.gta.app.animations;

public class AnimationElement {
	public int tag;
	public AnimationType type;
	public AnimationTriggerType triggerType;
	public int order;
	
	/**
	 * Arguments go tag, order, type, trigger, unlike the field order above.
	 */
	public AnimationElement(int tag, int order, AnimationType type, AnimationTriggerType triggerType) {
		this.tag = tag; 
		this.order = order; 
		this.type = type; 
		this.triggerType = triggerType;
	}
}
