/*
 * Wraps the view inflated from the page indicator layout and configures its
 * ScrollViewPageIndicator: the active and inactive icons, the icon size, the spacing, the layout
 * mode and the alignment. Linking registers the indicator as a listener on a scroll view widget.
 */
package com.rennonex.app.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;

import com.ixledor.gta.R;
import com.ixledor.gta.app.views.ScrollViewPageIndicator;

public class ScrollViewPageIndicatorWidget extends ViewWidget implements IScrollViewPageIndicatorWidget {

	public ScrollViewPageIndicatorWidget(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.scrollviewpageindicator_widget, null));
	}

	private ScrollViewPageIndicator getScrollViewPageIndicator() {
		return (ScrollViewPageIndicator) this._view;
	}

	@Override
	public void setIconImages(String activeImageName, String inactiveImageName) {
		Resources res = _view.getContext().getResources();

		// Image names are turned into resource ids by WidgetFactory.resourceIdFromName, then
		// loaded as drawables from the view's resources.
		getScrollViewPageIndicator().setFilledImage(res.getDrawable(WidgetFactory.resourceIdFromName( activeImageName)));
		getScrollViewPageIndicator().setEmptyImage(res.getDrawable(WidgetFactory.resourceIdFromName(inactiveImageName)));
	}

	@Override
	public void setIconSize(int size) {
		getScrollViewPageIndicator().setIconSize(size);
	}

	@Override
	public void setPagePadding(int horizontalspace) {
		getScrollViewPageIndicator().setPadding(horizontalspace);
	}

	@Override
	public void setLinkedScrollViewWidget(IScrollViewWidget widget) {
		// The indicator registers itself on the given scroll view; the scroll view gets no
		// reference back to this widget.
		widget.addListener(getScrollViewPageIndicator());
	}

	@Override
	public void useAdaptiveLayout(boolean adaptiveLayout) {
		getScrollViewPageIndicator().useAdaptiveLayout(adaptiveLayout);

	}

	@Override
	public void setHorizontalAlignment(int alignment) {
		// Keeps the vertical bits of the current gravity and ORs in the mapped alignment, so
		// CENTER_VERTICAL|LEFT set to a right alignment becomes CENTER_VERTICAL|RIGHT.
		int currentGravity = this.getScrollViewPageIndicator().getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
		this.getScrollViewPageIndicator().setGravity(currentGravity | this.getGravity(alignment));
	}

	@Override
	public void setVerticalAlignment(int alignment) {
		// Does the same for the other axis: the horizontal bits are kept and the mapped alignment
		// is ORed in.
		int currentGravity = this.getScrollViewPageIndicator().getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
		this.getScrollViewPageIndicator().setGravity(currentGravity | this.getGravity(alignment));
	}
}
