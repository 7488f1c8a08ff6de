/*
 * Connects an MVC state to a separate game activity. initLayout registers for orientation changes
 * and launches the activity class for a result, while removeLayout undoes this: it unregisters,
 * detaches the progress overlay, deactivates enabled views under the content resource and finishes
 * the activity 100 ms later on the main looper. Orientation changes resize the state and game
 * containers, and each ancestor below the content view, to the screen size. setBusy builds a
 * translucent progress overlay inside R.id.progress_control the first time it is needed, then
 * fades it in or out on the parent's UI thread.
 */
package com.ixledor.gta.app.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.GameActivity;
import com.ixledor.gta.R;
import com.ixledor.gta.app.DeviceOrientation;
import com.ixledor.gta.app.DeviceOrientationHandlerBase;
import com.ixledor.gta.app.IDeviceOrientationChangedListener;
import com.rennonex.app.android.view.AndroidViewHelpers;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.IMvcContext;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.stateviews.IBusyStateView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.stateviews.StateViewActivityBridge;

public class GtaStateViewActivityBridge extends StateViewActivityBridge implements
		IDeviceOrientationChangedListener, IBusyStateView {

	/**
	 * Upper bound in milliseconds for the wait in removeLayout; a notify on the shared lock object
	 * ends the wait sooner.
	 */
	private static final int ACTIVITY_SWITCH_WAIT_TIME = 3000; // ms

	/**
	 * Static, so every bridge instance and every caller of getActivitySwitchSyncObject use one
	 * monitor for wait and notify.
	 */
	private static Object sActivitySwitchSyncObject = new Object();

	/**
	 * Request code passed to startActivityForResult in initLayout, so results from this launch
	 * come back tagged with it.
	 */
	public static final int INTERNAL_ACTIVITY_SWITCH = 12434;
	private ProgressControl _progressControl;
	/**
	 * Last animator started on the progress control, kept so the next show or hide can cancel a
	 * running fade first; guarded by _animSyncObject.
	 */
	private ViewPropertyAnimator _animator;
	private final Object _animSyncObject = new Object();
	/**
	 * Container found by R.id.progress_control; stays null when the layout lacks it, and then
	 * setBusy shows nothing.
	 */
	private ViewGroup _progressParent;
	/**
	 * Created lazily because the activity, and so its main looper, is only known once the bridge
	 * is in use.
	 */
	private Handler _handler;

	public GtaStateViewActivityBridge(IActivityProvider activityProvider,
			State state) {
		super(activityProvider, state, false, GameActivity.class,
				android.R.id.content);
	}

	public static Object getActivitySwitchSyncObject() {
		return sActivitySwitchSyncObject;
	}

	/**
	 * Binds the handler to the activity's main looper on first call, so an activity must exist by
	 * then.
	 */
	private Handler getHandler() {
		if (_handler == null)
			_handler = new Handler(getActivity().getMainLooper());
		return _handler;
	}

	@Override
	protected void onViewConstructed(int stateId, IView stateRoot) {
		super.onViewConstructed(stateId, stateRoot);

		// After the base setup, builds and initialises a ViewBuilder for this state's root view.
		ViewBuilder.createAndInitViewBuilder(stateRoot, getState(), stateId);
	}

	/**
	 * Returns null when the state machine's context is not an AppContext, so callers must check
	 * before adding or removing the listener.
	 */
	private DeviceOrientationHandlerBase getDeviceOrientationHandler() {
		IMvcContext context = getStateMachine().getContext();
		if (context instanceof AppContext) {
			AppContext appContext = (AppContext) context;
			return appContext.getDeviceOrientationHandler();
		}
		return null;
	}

	/**
	 * Ignores layoutId and showSplash; instead it registers for orientation changes and then
	 * starts the activity class for a result.
	 */
	@Override
	protected void initLayout(int layoutId, boolean showSplash) {
		DeviceOrientationHandlerBase orientationHandler = getDeviceOrientationHandler();
		if (orientationHandler != null)
			orientationHandler.addListener(this);

		Activity act = getActivity();
		act.startActivityForResult(new Intent(act, _activityClass),
				INTERNAL_ACTIVITY_SWITCH);
	}

	@Override
	public void deactivate(boolean removeViews) {
		// Clears the active flag before teardown; views are removed only when removeViews is true.
		_activated = false;
		removeLayout();
		if (removeViews)
			removeViews();
	}

	@Override
	protected void removeLayout() {
		DeviceOrientationHandlerBase orientationHandler = getDeviceOrientationHandler();
		if (orientationHandler != null)
			orientationHandler.removeListener(this);

		final Activity act = getActivity();
		if (act != null) {
			if (_progressControl != null) {
				// Holding the animation lock stops showProgressView from starting an animation on
				// the control while it is being detached.
				synchronized (_animSyncObject) {
					_progressParent.removeView(_progressControl);
					_progressControl = null;
				}
			}
			// Views under the content resource are deactivated before the activity is finished.
			deactivateEnabledViews(act.findViewById(_contentResourceId));
			// finish is posted 100 ms later to the main looper, so it runs on the UI thread even
			// when removeLayout is called from a background thread.
			getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					act.finish();

				}
			}, 100);

			// Blocks a calling background thread for up to ACTIVITY_SWITCH_WAIT_TIME; the main
			// thread does not wait, so the finish posted above can run.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				synchronized (getActivitySwitchSyncObject()) {
					try {
						getActivitySwitchSyncObject().wait(
								ACTIVITY_SWITCH_WAIT_TIME);
					} catch (InterruptedException e) {
						// An interrupt only ends the wait early; the thread's interrupted flag is
						// not restored.
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Gives view, and then each parent in turn, the same size, stopping at contentView, at null or
	 * when a parent is not a View. Example: a container inside a frame inside content gets two
	 * resize calls and content itself is left alone.
	 */
	private void updateViewSize(Activity act, View view, View contentView,
			int width, int height) {
		if (view != null && contentView != null && view != contentView) {
			AndroidViewHelpers.setSize(view, width, height);
			ViewParent parent = view.getParent();
			if (parent instanceof View) {
				View parentView = (View) parent;
				updateViewSize(act, parentView, contentView, width, height);
			}
		}
	}

	@Override
	public void onDeviceOrientationChanged(DeviceOrientation orientation) {
		Activity act = getActivity();
		if (act != null) {
			// Reads the screen size after the change, so both containers fill the screen in the
			// new orientation.
			View content = act.findViewById(android.R.id.content);
			if (content != null) {
				int w = AndroidViewHelpers.getScreenWidth(act);
				int h = AndroidViewHelpers.getScreenHeight(act);

				View stateContainer = content.findViewById(GameActivity
						.getStateContainerId());
				updateViewSize(act, stateContainer, content, w, h);

				View gameContainer = content.findViewById(GameActivity
						.getGameContainerId());
				updateViewSize(act, gameContainer, content, w, h);
			}
		}
	}

	@Override
	public void setBusy(final boolean isBusy) {
		// Without an activity the call is ignored.
		Activity act = getActivity();
		if (act != null) {

			// The overlay is built once and reused until removeLayout drops it.
			if (_progressControl == null) {
				createProgressView(act);
			}
			if (_progressParent != null)
				_progressParent.post(new Runnable() {

					@Override
					public void run() {
						showProgressView(isBusy);

					}
				});
		}
	}

	private void createProgressView(final Activity act) {
		_progressParent = (ViewGroup) act.findViewById(R.id.progress_control);
		if (_progressParent != null) {
			_progressControl = new ProgressControl(
					_progressParent.getContext());

			// Black at alpha 0x40 out of 0xFF, and clickable, so touches on the overlay do not
			// reach the views below it.
			_progressControl.setBackgroundColor(0x40000000);
			_progressControl.setClickable(true);
			_progressControl.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Showing moves the control into _progressParent when it sits elsewhere, makes the parent
	 * visible and fades the control in over 300 ms. Hiding hides the parent at once, makes the
	 * control non-clickable and starts a 300 ms fade to transparent. With no control, nothing
	 * happens.
	 */
	private synchronized void showProgressView(boolean show) {
		if (show && _progressControl != null) {
			// A view can have only one parent, so it has to be removed from its old parent before
			// addView.
			if (_progressParent != _progressControl.getParent()) {
				if (_progressControl.getParent() != null) {
					ViewGroup parent = (ViewGroup) _progressControl.getParent();
					parent.removeView(_progressControl);
				}
				_progressParent.addView(_progressControl);
			}
			synchronized (_animSyncObject) {
				if (_animator != null) {
					_animator.cancel();
					_animator = null;
				}
				_progressParent.setVisibility(View.VISIBLE);
				_animator = _progressControl.animate();
				_animator.setDuration(300).alpha(1).start();
				_progressControl.setClickable(true);
			}

		} else if (_progressControl != null) {
			synchronized (_animSyncObject) {
				if (_animator != null) {
					_animator.cancel();
					_animator = null;
				}
				_progressParent.setVisibility(View.GONE);
				_animator = _progressControl.animate();
				if (_progressControl != null) {
					_progressControl.setClickable(false);
				}
				_animator.setDuration(300).alpha(0).start();
			}

		}
	}

	@Override
	public boolean outTransitionShouldDelayNextState(int screenId) {
		return true;
	}

}
