/*
 * Busy-capable state view for modal popups, built from the animated modal popup template inside an
 * empty frame layout, with in-transitions turned off for every view id.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.R;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.states.State;

public class FlashAnimModalStateView extends BusyStateView{
    public FlashAnimModalStateView(IActivityProvider activityProvider, State state, boolean isModal) {
        super(activityProvider, state, R.layout.empty_frame_layout, R.layout.template_animated_modal_popup, isModal);
    }

    @Override
    public boolean hasInTransition(int viewId){
        return false;
    }
}
