/*
 * Ensures each popup's translated tag list pairs the popup close button with
 * StatePopupBase.BUTTON_CLOSE, and hides the soft keyboard when the popup is pre-initialised.
 */
package com.ixledor.gta.app.views;

import android.view.View;

import com.ixledor.gta.R;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.views.ViewBase;

/**
 * Adds close button presence to each popup view.
 */
public class ViewPopupBase extends GtaViewBase {

    public ViewPopupBase(IActivityProvider activityProvider, State state) {
        super(activityProvider, state);
    }

    @Override
    public ViewBase translate(int[] tranlatedTags) {
        // add close button
        boolean popupCloseWidgetAdded = false;
        if (tranlatedTags != null) {
            // The array is flat pairs of view id followed by its value, so only even indexes are
            // compared with the close-button id.
            for (int i = 0, N = tranlatedTags.length; i < N; i += 2) {
                if (tranlatedTags[i] == R.id.buttonPopupClose) {
                    popupCloseWidgetAdded = true;
                    break;
                }
            }
        }
        // Example: {a, x} becomes {a, x, buttonPopupClose, BUTTON_CLOSE}, and null becomes just
        // that last pair; a list that already maps the close button is passed on unchanged.
        if (!popupCloseWidgetAdded) {
            int offset = 0;
            if (tranlatedTags != null) {
                offset = tranlatedTags.length;
            }
            int[] newTagIds = new int[offset + 2];
            if (tranlatedTags != null) {
                System.arraycopy(tranlatedTags, 0, newTagIds, 0, offset);
            }
            newTagIds[offset] = R.id.buttonPopupClose;
            newTagIds[offset + 1] = StatePopupBase.BUTTON_CLOSE;
            tranlatedTags = newTagIds;
        }

        return super.translate(tranlatedTags);
    }

    @Override
    protected void preInitView(View connectedLayoutContentsView) {
        super.preInitView(connectedLayoutContentsView);
        // Runs after the base pre-initialisation, so an open keyboard is dismissed whenever a
        // popup is set up.
        hideKeyboard();
    }
}
