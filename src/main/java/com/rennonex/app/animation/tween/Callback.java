package com.rennonex.app.animation.tween;

/**
 * Callback for {@link Pool}.
 */
public interface Callback {
	/** Called when the object is freed to be reused. */
	void onPool (Object object);

	/** Called when the object is reused. */
	void onUnPool (Object object);
}
