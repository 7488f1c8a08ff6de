/*
 * Draws top and bottom fade images over a vertical scroll widget, adding them as siblings in its
 * parent and finding them again by tag. The constructor sizes both at one tenth of the scroll
 * view's height and registers a scroll listener, so each scroll recomputes their alpha from the
 * scroll position. onFrameChanged resizes and repositions them, and onReleaseView unregisters the
 * listener.
 */
package com.rennonex.app.widgets;

import com.rennonex.app.core.math.MathTools;
import com.rennonex.app.mvc.Tag;

public class ScrollViewWidgetHelper {

	public static class ScrollViewVerticalIndicator {

		/**
		 * Static, so every indicator instance looks up its shades with the same two tags.
		 */
		private static final int IMG_SHADE_TOP = Tag.getNext();
		private static final int IMG_SHADE_BOTTOM = Tag.getNext();
		//What part of the height is one shade.
		private final double _heightMultiplier = 0.1;
		//Listener on IScrollViewWidget end
		private IScrollViewWidgetListener _listener;

		public ScrollViewVerticalIndicator(IScrollViewWidget scrollView,
                                IWidgetFactory widgetFactory) {
			ILayoutWidget parent = (ILayoutWidget)scrollView.getParent();
			double w = scrollView.getWidth();
			// Shade height is truncated to int, e.g. a height of 455 gives 45.
			double h = (int)(scrollView.getHeight() * _heightMultiplier);
			double x = scrollView.getX();
			double y = scrollView.getY();
			// Top edge of the bottom shade, chosen so its bottom lines up with the scroll view's
			// bottom.
			double yB = scrollView.getBottom() - h;

			addShadeImage(widgetFactory, parent, IMG_SHADE_TOP, "scroll_top_indicator", x, y, w, h);
			addShadeImage(widgetFactory, parent, IMG_SHADE_BOTTOM, "scroll_bottom_indicator", x, yB, w, h);
			_listener = new IScrollViewWidgetListener() {
                                @Override
				public void onScroll(IScrollViewWidget scrollView, double offsetX, double offsetY) {
					onUpdated(scrollView);
				}
                                @Override
				public void onScrollStateChanged(IScrollViewWidget scrollView, ScrollState state) {

				}
			};
			// Called once before registration so the shades get their starting alpha without
			// waiting for a scroll.
			_listener.onScroll(scrollView, 0, 0);
			scrollView.addListener(_listener);

		}

		private IImageViewWidget addShadeImage(IWidgetFactory widgetFactory,
			ILayoutWidget parent,
			int tag,
			String imageResource,
			double x,
			double y,
			double width,
			double height)
		{
			IImageViewWidget img = widgetFactory.createImageView(imageResource);
			parent.addView(img);
			img.setTag(tag);

			img.setPosition(x, y);
			img.setContentMode(2);
			img.setSize(width, height);
			// Shades start fully transparent until onUpdated sets their alpha.
			img.setAlpha(0);

			return img;
		}

		public void onUpdated(IScrollViewWidget scrollView) {
			IViewWidget parent = null;
			if (scrollView != null) {
				parent = scrollView.getParent();
			}
			IImageViewWidget top = (IImageViewWidget)WidgetHelper.findByTag(parent, IMG_SHADE_TOP);
			IImageViewWidget bottom = (IImageViewWidget)WidgetHelper.findByTag(parent, IMG_SHADE_BOTTOM);
			if (top == null || bottom == null) {
				return;
			}
			// With content 1000 and height 400, diff is 600; offset 150 gives factor 0.25, so top
			// alpha is 0.5 and bottom alpha clamps from 1.5 to 1. At offset 0 only the bottom
			// shade shows, at 600 only the top, and content no taller than the view hides both.
			double diff = scrollView.getContentSize() - scrollView.getHeight();
			float alphaFactor = diff <= 0 ? 0 : (float)(scrollView.getContentOffset() / diff);
			top.setAlpha(MathTools.clamp(2 * alphaFactor, 0, 1));
			bottom.setAlpha(MathTools.clamp(diff <= 0 ? 0 : (1 - alphaFactor) * 2, 0, 1));
			parent.requestLayout();
		}

		public void onFrameChanged(IScrollViewWidget scrollView) {
			IViewWidget parent = null;
			if (scrollView != null) {
				parent = scrollView.getParent();
			}
			IImageViewWidget top = (IImageViewWidget)WidgetHelper.findByTag(parent, IMG_SHADE_TOP);
			IImageViewWidget bottom = (IImageViewWidget)WidgetHelper.findByTag(parent, IMG_SHADE_BOTTOM);
			if (top == null || bottom == null) {
				return;
			}
			double width = scrollView.getWidth();
			// Recomputed with the same one-tenth rule as the constructor, so the shades follow a
			// resized scroll view.
			double height = (int)(scrollView.getHeight() * _heightMultiplier);
			top.setSize(width, height);
			bottom.setSize(width, height);
			bottom.setY(scrollView.getBottom() - height);
		}

		// important, otherwise memory leak!
		public void onReleaseView(IScrollViewWidget scrollView) {
			// Drops the listener added in the constructor, so the scroll view no longer holds a
			// reference to this indicator.
			scrollView.removeListener(_listener);
			_listener = null;
		}
	}

}
