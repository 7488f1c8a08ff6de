/*
 * Slides the daily bonus state view up from below its parent's visible area and back down over 400
 * ms. It reports each finished transition to the base state view.
 */
package com.ixledor.gta.app.views;

import android.animation.Animator;
import android.view.ViewGroup;

import com.rennonex.app.android.view.AndroidViewHelpers;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.states.State;

public class StateViewDailyBonus extends BusyStateView {

	public StateViewDailyBonus(IActivityProvider provider, State state, int factoryId, int fullscreenDisplayMode, boolean autoCenter) {
		super(provider, state, factoryId, fullscreenDisplayMode, autoCenter);
	}
	
	@Override
	protected void animateIn() {
		// The start offset equals the parent's height, so the view begins just below the visible
		// area. The cast needs the root to be attached to a ViewGroup.
		ViewGroup parent = (ViewGroup) _state_root.getParent();
		int startTop = parent.getHeight();
		_state_root.setTranslationY(startTop);
		_state_root.animate()
		.setDuration(400)
		.translationY(0)
		.setListener(new AndroidViewHelpers.AnimListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setInTransitionComplete();
			};
		}).start();
	}
	
	@Override
	protected void animateOut(final int nonce, final boolean removePreviousState) {
		ViewGroup parent = (ViewGroup) _state_root.getParent();
		int endTop = parent.getHeight();
		_state_root.setTranslationY(0);
		_state_root.animate()
		.setDuration(400)
		.translationY(endTop)
		.setListener(new AndroidViewHelpers.AnimListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// nonce and removePreviousState are passed on unchanged from the animateOut call.
				setOutTransitionComplete(nonce, removePreviousState);
			};
		}).start();
	}
	
	@Override
	public boolean hasInTransition(int nonce) {
		// Returns true for every nonce, which matches the overrides above that always animate.
		return true;
	}
	
	@Override
	public boolean hasOutTransition(int nonce) {
		return true;
	}
	


}
