/*
 * Package-private contract for adding one, removing one, or removing all Android view-tree
 * scroll-changed listeners held by an implementer.
 */
package com.rennonex.app.widgets;

import android.view.ViewTreeObserver;

interface IOnScrollChangedListenerManager {
	void addOnScrollChangedListener(final ViewTreeObserver.OnScrollChangedListener onInnerScrollChangedListener);

	void removeOnScrollChangedListener(final ViewTreeObserver.OnScrollChangedListener onInnerScrollChangedListener);

	void removeAllOnScrollChangedListener();

}
