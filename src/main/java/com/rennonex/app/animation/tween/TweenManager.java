package com.rennonex.app.animation.tween;

import java.util.ArrayList;

/**
 * Holds the started tweens and timelines and advances them; finished ones are dropped and go back
 * to their pool.
 */
public class TweenManager {

	private final ArrayList<BaseTween<?>> _objects = new ArrayList<BaseTween<?>>();

	void add(BaseTween<?> tween) {
		if (!_objects.contains(tween)) {
			_objects.add(tween);
		}
	}

	/**
	 * @param delta seconds since the last update
	 */
	public void update(double delta) {
		// A callback may start new tweens; they first move on the next update.
		BaseTween<?>[] current = _objects.toArray(new BaseTween<?>[0]);
		for (BaseTween<?> tween : current) {
			tween.update(delta);
		}
		for (BaseTween<?> tween : current) {
			if (tween.isFinished()) {
				_objects.remove(tween);
				tween.free();
			}
		}
	}
}
