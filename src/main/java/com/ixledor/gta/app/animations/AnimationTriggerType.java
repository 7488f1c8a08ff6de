package com.ixledor.gta.app.animations;

/**
 * Decides when an element's animation starts: at init, or when it enters or leaves the view
 * bounds.
 */
public enum AnimationTriggerType {
	INIT,  			// started on init  
	VISIBLE, 	// started when an element gets into the view bounds
	INVISIBLE // started when an element leaves the view bounds 
}
