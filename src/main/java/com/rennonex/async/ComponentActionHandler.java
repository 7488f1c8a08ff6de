/*
 * Bridges a Func to an IComponentActionHandler: it starts the Func with null input and reports
 * completion or failure with zero codes.
 */
package com.rennonex.async;

import com.rennonex.app.mvc.components.util.IComponentActionHandler;
import com.rennonex.functional.Callback;

public abstract class ComponentActionHandler {

    private ComponentActionHandler() {
    }


    /**
     * Replaces any handlers already set on action; the resolved value is discarded and only the
     * rejection reason is passed on.
     */
    public static void translate(Func<?, ?> action, final IComponentActionHandler actionHandler) {
        action.onResolved(new Callback<Object>() {
            public void handle(Object item) {
                actionHandler.onActionComplete(0, null);
            }
        }).onRejected(new AsyncRejectedHandler() {
            @Override
            public void rejected(Object rejectedObject, String rejectedReason) {
                actionHandler.onActionFailed(0, 0, rejectedReason);
            }
        }).start();

    }

}
