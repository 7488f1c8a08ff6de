/*
 * State view that lays a clickable progress overlay over its state layout while busy.
 * createCustomStateRoot wraps the parent's state root in a new FrameLayout, and the progress
 * control is placed in that wrapper. setBusy records the flag and posts the show or hide through
 * the state root. The flag is checked again whenever the root is rebuilt, so busy set before the
 * layout exists still shows the overlay. removeLayout drops both the wrapper and the control, and
 * _animSyncObject guards them against the show and hide code.
 */
package com.ixledor.gta.app.views;

import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.components.stateviews.IBusyStateView;
import com.rennonex.app.mvc.states.State;

public class BusyStateView extends AnimatedStateView implements IBusyStateView{

    private ProgressControl _progressControl;
    private boolean _busy;

    private final Object _animSyncObject = new Object();
    private ViewPropertyAnimator _animator;
    private ViewGroup _injectedParent;

    public BusyStateView(IActivityProvider activityProvider, State state, int frameLayoutId, int defaultStateLayout, boolean isModal) {
        super(activityProvider, state, frameLayoutId, defaultStateLayout, isModal);
    }

    @Override
    public void setBusy(boolean isBusy) {
        // The flag is set even when there is no root yet, so the next createCustomStateRoot can
        // restore the overlay; with no root the post is skipped.
        this._busy = isBusy;
        if (_state_root != null){
            _state_root.post(new Runnable() {
                @Override
                public void run() {
                    showProgressView(isBusy);
                }
            });
        }
    }

    @Override
    protected ViewGroup createCustomStateRoot(ViewGroup stateRoot){
         // A new wrapper is made on every call, but an existing progress control is kept and only
         // re-parented later in showProgressView.
         createInjectedParent(stateRoot);

        //ProgressBar in Container
         if (_progressControl == null){
             createProgressView(stateRoot);
         }

         // The parent's root is built and added to the wrapper first, so the progress control,
         // added afterwards, is drawn on top of it.
         ViewGroup stateView = super.createCustomStateRoot(_injectedParent);
        _injectedParent.addView(stateView);

        //if we are still busy we have to redraw
        if(_busy) {
            showProgressView(true);
        }
        return _injectedParent;
    }

    @Override
    protected void removeLayout() {
        super.removeLayout();
        if(_injectedParent!=null){
            synchronized (_animSyncObject) {
                // Nulling the control makes the next createCustomStateRoot build a fresh one.
                _injectedParent.removeView(_progressControl);
                _injectedParent = null;
                _progressControl = null;
            }
        }
    }

    private void createInjectedParent(ViewGroup stateRoot){
        _injectedParent = new FrameLayout(stateRoot.getContext());
        _injectedParent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void createProgressView(ViewGroup stateRoot){
        _progressControl = new ProgressControl(stateRoot.getContext());
        int color = 0x40000000;
        _progressControl.setBackgroundColor(color);
        // Being clickable lets the overlay swallow touches meant for the views beneath it while it
        // is shown.
        _progressControl.setClickable(true);
        
        ViewGroup.LayoutParams lpProgress = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        _progressControl.setLayoutParams(lpProgress);
    }



    private synchronized void showProgressView(boolean show) {
        if (show && _progressControl != null){
            // The control may still belong to the wrapper of an earlier layout, so it is detached
            // before being added to the current one.
            if (_injectedParent != _progressControl.getParent()){

                //move the progressControl over from its previous parent
                if(_progressControl.getParent()!=null) {
                    ((ViewGroup)(_progressControl.getParent())).removeView(_progressControl);
                }
                _injectedParent.addView(_progressControl);
            }
            synchronized(_animSyncObject){
                if (_animator != null){
                    _animator.cancel();
                }
                // Full opacity is restored at once in case a fade-out had partly run; the animator
                // is kept only so a later call can cancel it.
                _progressControl.setAlpha(1f);
                _animator = _progressControl.animate();
                _progressControl.setClickable(true);
            }
        }else if (_progressControl != null  ) {
            synchronized(_animSyncObject){
                if (_animator != null){
                    _animator.cancel();
                }
                if( _progressControl!=null ) {
                    // Clickability is turned off before the fade, so touches reach the views below
                    // at once instead of after the 300 ms.
                    _progressControl.setClickable(false);
                }
                _animator = _progressControl.animate();
                // The fade leaves the control attached at alpha 0; it is not removed from the
                // wrapper.
                _animator.setDuration(300).alpha(0f).start();
            }
        }
    }

}
