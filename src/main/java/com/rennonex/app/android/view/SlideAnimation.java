package com.rennonex.app.android.view;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Slides a view vertically by a fixed height; duration and start delay are in milliseconds.
 */
public class SlideAnimation {

	private float _height;
	private int _duration;
	private final int _startDelay;
	private float _yOffset;
	private View _view;

	public SlideAnimation(View view, int duration, float height, int startDelay) {
		this(view,duration,height,startDelay,0f);
	}

	public SlideAnimation(View view, int duration, float height, int startDelay, float yOffset) {
		_view=view;
		_duration=duration;
		_height=height;
		_startDelay=startDelay;
		_yOffset=yOffset;
	}

	public void slideIn() {

		// Exit if view is null
		if (_view == null) {
			return;
		}

		// Set visibility and offset on the view
		_view.setVisibility(View.VISIBLE);
		// The translation deltas are relative to this position, so the view starts _height above
		// _yOffset and settles at _yOffset.
		_view.setY(_yOffset);

		// Translate from above into place
		Animation translateAnim = new TranslateAnimation(0, 0, -_height, 0);
		translateAnim.setInterpolator(new DecelerateInterpolator());

		// Set the duration and delay
		translateAnim.setDuration(_duration);
		translateAnim.setStartOffset(_startDelay);

		// Animation set holding the translation
		AnimationSet set = new AnimationSet(false);

		// Add our animations
		set.addAnimation(translateAnim);

		// Start the set
		_view.startAnimation(set);
	}

	public void slideOut() {

		// Exit if view is null
		if (_view == null) {
			return;
		}

		// Set visibility on the view
		_view.setVisibility(View.VISIBLE);

		// Translate from place to above
		Animation translateAnim = new TranslateAnimation(0, 0, 0, -_height);
		translateAnim.setInterpolator(new AccelerateInterpolator());
		translateAnim.setStartOffset(_startDelay);

		// Keep the view at its place until the animation starts
		_view.setY(_yOffset);

		// Set the duration
		translateAnim.setDuration(_duration);

		// Animation set holding the translation
		AnimationSet set = new AnimationSet(false);

		// Add our animations
		set.addAnimation(translateAnim);

		// Keep the view in place while animating and hidden above afterwards
		set.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// Resets to _yOffset so the translation from 0 to -_height starts where the view sits.
				_view.setY(_yOffset);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// Keeps the view above once the animation's transformation stops applying.
				_view.setY(_yOffset - _height);
			}
		});

		// Start the set
		_view.startAnimation(set);
	}
}
