/*
 * Finds the window-relative rectangle of a view by its integer tag, searching under the current
 * activity's content view. A missing activity, content view or tagged view gives null.
 */
package com.rennonex.app.mvc;

import android.app.Activity;
import android.view.View;

import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.core.math.Rect;

/**
 * An implementation of {@link ITagBoundsResolver} using android specific {@link View}s.
 */
public class AndroidTagBoundsResolver implements ITagBoundsResolver {

    private IActivityProvider _activityProvider;

    public AndroidTagBoundsResolver(IActivityProvider activityProvider) {
        _activityProvider = activityProvider;
    }

    @Override
    public Rect getBounds(int id, Rect rv) {
        Activity activity = _activityProvider.getActivity();
        if (activity == null)
            return null;

        View v = activity.findViewById(android.R.id.content);
        if (v == null)
            return null;

        // The id is boxed to an Integer, so a view matches only if its tag equals that Integer.
        v = v.findViewWithTag(id);
        Rect r = getBoundsForView(v, rv);
        if (r != null)
            return r;
        return null;
    }


    /**
     * The rectangle is the view's position in its window plus its size. For example, location
     * 10,20 with size 100x50 gives 10,20,110,70, which is written into recycle when one is given.
     */
    public static Rect getBoundsForView(View view, Rect recycle) {
        if (view != null) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            if (recycle == null) {
                return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1]
                                + view.getHeight());
            } else {
                recycle.set(location[0], location[1], location[0] + view.getWidth(), location[1]
                            + view.getHeight());
                return recycle;
            }
        }
        return null;
    }
}
