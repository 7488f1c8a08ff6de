/*
 * A state view that plays a 200 ms transition only when it is a pop-up. The state root fades in or
 * out, and a popup_frame child inside it slides 50dp. performInTransition and performOutTransition
 * call the base class, then start the animation on the UI thread, posting it through the state's
 * scheduler when called from another thread. The root fade's end listener tells the base class
 * that the transition is complete, and the out transition passes its transactionId and
 * removePreviousState back with that signal.
 */
package com.ixledor.gta.app.views;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import com.ixledor.gta.R;
import com.rennonex.AndroidHelper;
import com.rennonex.app.android.view.AndroidViewHelpers;
import com.rennonex.app.android.view.Dimension;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.states.State;

public class AnimatedStateView extends GTAStateView {

	public static final int DURATION = 200;
	public static final int WINDOW_ID = R.id.popup_frame;
	
	public AnimatedStateView(
			IActivityProvider activityProvider, 
			State state, 
			int layoutId, 
			int transitionDuration, 
			boolean isPopUp
		) {
		super(activityProvider, state, layoutId, transitionDuration, isPopUp);
	}
	
	/**
	 * performInTransition is final, so subclasses override this to choose whether an in-transition
	 * runs.
	 */
	public boolean hasInTransition(int direction) {
		return isPopUp();
	}
	
	@Override
	public final void performInTransition(int direction) {	
		// When there is no transition, the base class's performInTransition is not called either.
		if (!hasInTransition(direction)) return;
		super.performInTransition(direction);
		if (AndroidHelper.isUiThread()) {
			animateIn();
		} else {
			State state = getState();
			if (state != null) {
				state.getContext().getScheduler().runInMainThread(new Runnable() {
		 			@Override
		 			public void run() {
		 				animateIn();
		 			}
		 		});
			}
		}
	}
	
	public boolean hasOutTransition(int direction) {
		return isPopUp();
	};
	
	public boolean outTransitionShouldDelayNextState(int direction) {
		return false;
	}
	
	@Override
	public void performOutTransition(final int direction, final int transactionId, final boolean removePreviousState) {
		if (!hasOutTransition(direction)) return;
		super.performOutTransition(direction, transactionId, removePreviousState);
		if (AndroidHelper.isUiThread()) {
			animateOut(transactionId, removePreviousState);
		} else {
			State state = getState();
			if (state != null) {
				state.getContext().getScheduler().runInMainThread(new Runnable() {
		 			@Override
		 			public void run() {
		 				animateOut(transactionId, removePreviousState);
		 			}
		 		});
			}
		}
	}
	
	protected void animateIn() {
		final ViewGroup root = _state_root;
		// Without a root there is nothing to animate, so completion is signalled at once and the
		// base class is not left waiting.
		if (root == null) {
			setInTransitionComplete();
			return;
		}
		// Alpha is reset to 0 first so that the fade always starts from fully transparent.
		root.setAlpha(0);
		root.animate().setDuration(DURATION).alpha(1).setListener(new AndroidViewHelpers.AnimListener() {
			public void onAnimationEnd(Animator poAnimation) {
				setInTransitionComplete();
			}
		}).start();
		// The dialog starts 50dp higher and slides down over the same DURATION as the fade. Only
		// the fade's listener reports completion.
		View dialog = root.findViewById(WINDOW_ID);
		if (dialog != null) {
			dialog.setTranslationY(-Dimension.dip(root.getContext(), 50));
			dialog.animate().setDuration(DURATION).translationY(0).start();
		}
	}
	
	protected void animateOut(final int transactionId, final boolean removePreviousState) {
		final ViewGroup root = _state_root;
		// As in animateIn, completion is reported at once when there is no root.
		if (root == null) {
			setOutTransitionComplete(transactionId, removePreviousState);
			return;
		}
		root.setAlpha(1);
		root.animate().setDuration(DURATION).alpha(0).setListener(new AndroidViewHelpers.AnimListener() {
			public void onAnimationEnd(Animator poAnimation) {
				setOutTransitionComplete(transactionId, removePreviousState);
			}
		}).start();
		// On the way out, the dialog slides 50dp down from its resting place while the root fades
		// to 0.
		View dialog = root.findViewById(WINDOW_ID);
		if (dialog != null) {
			dialog.setTranslationY(0);
			dialog.animate().setDuration(DURATION).translationY(Dimension.dip(root.getContext(), 50)).start();
		}
	}
}
