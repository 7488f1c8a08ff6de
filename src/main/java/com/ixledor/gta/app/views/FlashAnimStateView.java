/*
 * Busy-capable state view like the modal variant, but using the non-modal animated popup template;
 * isModal is still passed through, and in-transitions are off for every view id.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.R;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.states.State;

public class FlashAnimStateView extends BusyStateView{
    public FlashAnimStateView(IActivityProvider activityProvider, State state, boolean isModal) {
        super(activityProvider, state, R.layout.empty_frame_layout, R.layout.template_animated_popup, isModal);
    }

    @Override
    public boolean hasInTransition(int viewId){
        return false;
    }
}
