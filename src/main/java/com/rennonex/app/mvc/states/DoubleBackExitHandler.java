package com.rennonex.app.mvc.states;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

/**
 * Handles cases where the user shall be required to press on "back" twice to trigger an application exit,
 * normally used in the transition to the root state when the main menu is reached.
 * 
 */

public class DoubleBackExitHandler implements IStateMachineExitHandler {

	private Handler _handler;
    private Activity _activity;
	
    private final Integer _textIdToShow;
    private final String _textSequenceToShow;
    
    private boolean _firstBackPressOnRootState = true;
	private long _firstBackPressOnRootStateTime;
	
	public DoubleBackExitHandler(int textResId) {
		_textIdToShow = textResId;
		_textSequenceToShow = null;
	}
	
    public DoubleBackExitHandler(String textSequenceToShow) {
	    _textIdToShow = null;
	    _textSequenceToShow = textSequenceToShow;
    }
    
    // Life-cycle bindings and overrides

	public void onCreate(Activity activity) {
		setActivity(activity);
	}
	
	public void setActivity(Activity activity) {
		_activity = activity;
		if (_activity != null) {
			_handler = new Handler(_activity.getMainLooper());
		}
	}
	
	@Override
	public boolean shouldPopRootState(int rootStateId) {
		// When pressing the back button on root state, display a notification indicating
		// that the user shall press it once more within 5 seconds. If that is met, then
		// sundown the Android component. Until then, root state pop request is actively
		// denied.
        
		long currentTime = System.currentTimeMillis();
		if (!_firstBackPressOnRootState) {
			// The 5000 ms window includes its end. For a first press at 1000, a press at 6000
			// exits, while a press at 6001 resets, shows the toast again and opens a new window.
			if (currentTime - _firstBackPressOnRootStateTime <= 5000) { 
				return true; // repeated user press, allow to pop root state and trigger app exit
			} else {
				_firstBackPressOnRootState = true; // too much time between presses passed, practically "reset"
			}
		}
		
		if (_firstBackPressOnRootState) {
			_firstBackPressOnRootState = false;
			_firstBackPressOnRootStateTime = currentTime;

			final Runnable toastRunnable = new Runnable() {
				@Override
				public void run() { 
					if (_textIdToShow != null) {    
						Toast.makeText(_activity, _textIdToShow, Toast.LENGTH_LONG).show();
					} else if (_textSequenceToShow != null) {
						Toast.makeText(_activity, _textSequenceToShow, Toast.LENGTH_LONG).show();
					}
				}
			};

			// Without an activity there is no handler, so the press is still denied but no toast
			// is shown.
			if (_handler != null) {
				_handler.post(toastRunnable); 
			}
		}
		
		// deny permission on first "press on back" on root state
		return false;
	}

	@Override
	public void onLastStateRemoved(int rootStateId) {
		if (_activity != null) {
            // finish runs on the UI thread whatever thread reports the removal. After onDestroy
            // this does nothing.
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _activity.finish();
                }
            });
		}
	}
	
	public void onDestroy() {
		_activity = null;
		_handler = null;
	}

    public DoubleBackExitHandler setDoubleBackThresholdInterval(int maxThresholdMillis) {
        // the threshold is fixed, the given interval is ignored
        return this;
    }

}
