package com.rennonex.app.animation.tween;

/**
 * Told of the events of a tween that its callback triggers select; type is one of the event
 * constants in BaseTween.
 */
public interface TweenCallback {
	void onEvent(int type, BaseTween<?> source);
}
