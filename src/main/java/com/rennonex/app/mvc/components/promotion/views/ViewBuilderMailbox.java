/*
 * Builds the mailbox popup with a title, a scrolling message list, shade images on the top and
 * bottom edges of the scroll view, and a hidden panel with a warning image and a no-entries label.
 * The list binds StateMailbox.LIST_MESSAGES to a vertical layout inside the scroll view, found by
 * tag. The shades' transparency follows the scroll position through updateScrollviewShades. It
 * runs after construction, on every scroll, and after the "property_uppdate_list" property has
 * relaid out the list. Widgets are looked up by tag from getRoot(), so property, visibility and
 * shade updates return early while there is no root.
 */
package com.rennonex.app.mvc.components.promotion.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilderDefaultPopupBase;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.core.math.MathTools;
import com.rennonex.app.core.math.Rect;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.promotion.states.StateMailbox;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.IScrollViewWidget;
import com.rennonex.app.widgets.IScrollViewWidgetListener;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderMailbox extends ViewBuilderDefaultPopupBase implements IScrollViewWidgetListener {

	/**
	 * Tags used to find the scroll view and its list layout again when the list is updated.
	 */
	public static final int LIST_LAYOUT = Tag.getNext();
	public static final int SCROLLVIEW = Tag.getNext();

	private static final int NO_ENTRIES_CONTAINER = Tag.getNext();
	private static final int SHADE_TOP = Tag.getNext();
	private static final int SHADE_BOTTOM = Tag.getNext();

	private static final boolean SHOW_BOUNDS = false;

	@Override
	public void createPopupView(IFrameLayoutWidget container, IView view, State state, IElementAnimationHolder elementAnimationHolder, WidgetRect frame)
	{
		final IWidgetFactory widgetFactory = getWidgetFactory();

		addTitleLabel(StateMailbox.LABEL_TITLE, null);
		createListArea(widgetFactory, container);
		createNoEntries(widgetFactory, container);
	}

	@Override
	protected Rect getContentInsets()
	{
		return new Rect(0, 0, 0, 0);
	}

	@Override
	public void onScrollStateChanged(IScrollViewWidget scrollViewWidget, ScrollState smoothRun)
	{
		// we don't care
	}

	@Override
	public void onScroll(IScrollViewWidget scrollViewWidget, double posX, double posY)
	{
		updateScrollviewShades(scrollViewWidget, scrollViewWidget.getContentSize());
	}

	@Override
	public void setViewProperty(String property, Object value)
	{
		super.setViewProperty(property, value);

		final IViewWidget root = getRoot();
		if (root == null)
			return;

		// The relayout runs on the UI thread in this order: the list layout first, then the scroll
		// view's content size, then the shades with the new list height as content size.
		if (property.equals("property_uppdate_list"))
		{
			Threads.onUiThread(new Runnable() {
				@Override
				public void run() {
					final IScrollViewWidget scrollView = (IScrollViewWidget) root.findByTag(SCROLLVIEW);
					final ILinearLayoutWidget listLayout = (ILinearLayoutWidget) root.findByTag(LIST_LAYOUT);

					if (scrollView == null || listLayout == null)
						return;

					listLayout.requestLayout();
					listLayout.updateLayout(true);

					scrollView.adjustContentSize();
					scrollView.requestLayout();

					updateScrollviewShades(scrollView, listLayout.getHeight());
				}
			});
		}
	}

	@Override
	public void setVisible(IView view, int tag, boolean visible)
	{
		super.setVisible(view, tag, visible);

		final IViewWidget root = getRoot();
		if (root == null)
			return;

		// Toggling the no-entries label also shows or hides its whole panel, including the warning
		// image.
		if (tag == StateMailbox.LABEL_NO_ENTRIES)
		{
			final IFrameLayoutWidget container = (IFrameLayoutWidget) root.findByTag(NO_ENTRIES_CONTAINER);
			container.setVisible(visible);
		}
	}

	private void createListArea(IWidgetFactory widgetFactory, IFrameLayoutWidget container)
	{
		IScrollViewWidget scrollView = widgetFactory.createScrollView(false);
		container.addView(scrollView);
		scrollView.setTag(SCROLLVIEW);
		// The scroll view fills the popup container, and the list layout starts at the same size.
		scrollView.setSize(container.getWidth(), container.getHeight());
		scrollView.addListener(this);

		ILinearLayoutWidget listLayout = widgetFactory.createLinearLayout(Orientation.VERTICAL);
		scrollView.addView(listLayout);
		listLayout.setTag(LIST_LAYOUT);
		listLayout.setSize(scrollView.getWidth(), scrollView.getHeight());

		// The list widget fills the layout, found by its tag, with item views built by
		// ListItemViewBuilderMailbox.
		container.addView(widgetFactory.createListForLayout(StateMailbox.LIST_MESSAGES, listLayout.getTag(), ListItemViewBuilderMailbox.class));

		IImageViewWidget topShade = widgetFactory.createImageView("filter_blending_layer_top");
		container.addView(topShade);
		topShade.setTag(SHADE_TOP);
		// The top shade sits one pixel above the scroll view and the bottom shade one pixel below
		// its lower edge. Both start fully transparent.
		topShade.setPosition(scrollView.getX(), scrollView.getY() - 1);
		topShade.setContentMode(2);
		topShade.setWidth(scrollView.getWidth());
		topShade.setAlpha(0);

		IImageViewWidget bottomShade = widgetFactory.createImageView("filter_blending_layer_bottom");
		container.addView(bottomShade);
		bottomShade.setTag(SHADE_BOTTOM);
		bottomShade.setPosition(scrollView.getX(), scrollView.getBottom() - bottomShade.getHeight() + 1);
		bottomShade.setContentMode(2);
		bottomShade.setWidth(scrollView.getWidth());
		bottomShade.setAlpha(0);

		updateScrollviewShades(scrollView, scrollView.getContentSize());
	}

	private void createNoEntries(IWidgetFactory widgetFactory, IFrameLayoutWidget container)
	{
		IImageViewWidget warningImage = widgetFactory.createImageView("delete_warning");
		DSize warningImageSize = warningImage.getImageSize();

		// The panel spans the container width and is 1.5 times the warning image height. For
		// example, an 80-high image gives 120.
		IFrameLayoutWidget noEntries = widgetFactory.createFrameLayout(container.getWidth(), warningImageSize.height * 1.5);
		container.addView(noEntries);
		noEntries.setTag(NO_ENTRIES_CONTAINER);
		noEntries.centerHorizontal();
		noEntries.centerVertical();
		noEntries.setVisible(false);

		ITextViewWidget noEntriesLabel = widgetFactory.createTextView();
		noEntriesLabel.setTag(StateMailbox.LABEL_NO_ENTRIES);
		Styles.styleText(noEntriesLabel, Styles.TextSize.NORMAL);
		// The label is sized to one line plus 10% and limited to a single line.
		noEntriesLabel.setSize(noEntries.getWidth(), noEntriesLabel.getLineHeight() * 1.1);
		noEntriesLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		noEntriesLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		noEntriesLabel.setMaxNumberOfLines(1);

		noEntries.addView(warningImage);
		noEntries.addView(noEntriesLabel);

		warningImage.centerHorizontal();
		// The image is centred first and the label is placed directly below it.
		noEntriesLabel.alignBelow(warningImage, 0, true);
	}

	/**
	 * Progress is the scroll offset divided by the scrollable overlap, and each shade reaches full
	 * opacity within half of the range. Example: content 1000 in a 600-high view gives overlap
	 * 400. Offset 100 gives progress 0.25, so the top alpha is 0.5 and the bottom alpha is 1.5,
	 * clamped to 1. At offset 400 the top alpha is 1 and the bottom alpha is 0.
	 */
	private void updateScrollviewShades(IScrollViewWidget scrollView, double contentSize)
	{
		IViewWidget root = getRoot();
		if (root == null)
			return;

		IViewWidget top = root.findByTag(SHADE_TOP);
		IViewWidget bottom = root.findByTag(SHADE_BOTTOM);

		if (top != null && bottom != null)
		{
			float alphaFactor = 2.0f;
			double contentOverlap = contentSize - scrollView.getHeight();

			float progressTopBottom;
			// When the content fits inside the view, both shades stay transparent, and division by
			// a zero or negative overlap is avoided.
			if (contentOverlap <= 0)
				progressTopBottom = 0;
			else
				progressTopBottom = (float) (scrollView.getContentOffset() / contentOverlap);

			top.setAlpha(MathTools.clamp(progressTopBottom * alphaFactor, 0.0f, 1.0f));
			bottom.setAlpha(MathTools.clamp(contentOverlap <= 0 ? 0 : (1.0f - progressTopBottom) * alphaFactor, 0.0f, 1.0f));
		}

		// A layout is requested even when the shades are not found.
		root.requestLayout();
	}
}
