package com.ixledor.gta.app.animations;

/**
 * Preset animations an element can use; each constant's comment gives its start and end values.
 */
public enum AnimationType {
	// Default scale up animation, starting from 0 to 1
	SCALE_ZERO_TO_ONE, 
	
	// Default scale up animation, with overshoot, starting from 0 to 1
	BOUNCE_SCALE_ZERO_TO_ONE, 

	// Default scale down animation, starting from 2 to 1
	SCALE_TWO_TO_ONE, 
	
	// Scale Up to 2 and fade out at the same time
	SCALE_TO_TWO_AND_FADE_OUT, 

	// Simple fade in
	FADE_IN
}
