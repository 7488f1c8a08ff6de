/*
 * Builds the shop popup as a tab host filling the popup background, with one tab for each
 * StateShop.Tab listed in the view's "propertyAvailableTabs" property. A styler callback lays the
 * tab headers out left to right, each sized to its measured title. Under each tab it adds an
 * active-tab image and a page layout tagged with the tab's tag, so the state can fill each page.
 * The state must implement the tab host listener. setViewProperty forwards navigation and
 * selection updates to the tab host on the UI thread.
 */
package com.rennonex.app.mvc.components.coin_shop.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.views.PopupParameters;
import com.ixledor.gta.app.views.PortraitModeBehaviour;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilderDefaultPopupBase;
import com.rennonex.app.core.math.Rect;
import com.rennonex.app.core.math.RectF;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.coin_shop.states.StateShop;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.ICheckboxWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITabHostWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.TabHelper;
import com.rennonex.app.widgets.TabStyler;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;

import java.util.List;

public class ViewBuilderShop extends ViewBuilderDefaultPopupBase
{
	private static final boolean	SHOW_BOUNDS	= false;

	/**
	 * The tab host is found again by this tag when view properties change after creation.
	 */
	private static int TAB_HOST = Tag.getNext();

	ViewBuilderShop()
	{
		super(PopupParameters.builder().setStyle(Styles.PopupStyle.DEFAULT).
					setPortraitModeBehaviour(PortraitModeBehaviour.ScaledOriginal).
					setTitleStyle(Styles.PopupTitleStyle.TABS_AS_TITLE).
					build());
	}

	@Override
	public void createPopupView(final IFrameLayoutWidget popupBackground, final IView view, final State state, final IElementAnimationHolder holder, WidgetRect maxFrame)
	{
		final IWidgetFactory factory = getWidgetFactory();
		// A null or empty list builds no tab host, and later property updates then find nothing to
		// act on.
		final List<StateShop.Tab> availableTabs = (List<StateShop.Tab>) view.getProperty("propertyAvailableTabs");

		if(availableTabs == null || availableTabs.size() == 0)
		{
			return;
		}
		
		// create widgets
		final ITabHostWidget tabHost = factory.createTabHost(availableTabs.size());
		popupBackground.addView(tabHost);
		tabHost.setTag(TAB_HOST);

		tabHost.setLocation(ITabHostWidget.Location.TOP);
		tabHost.setCheckboxSizes(popupBackground.getHeight() * Styles.PopupStyle.DEFAULT.headerHeightPercent);
		tabHost.setSize(popupBackground.getWidth(), popupBackground.getHeight());
		
		// The state is cast to the tab listener, so a state that does not implement
		// ITabHostWidget.IListener throws a ClassCastException here.
		tabHost.addListener((ITabHostWidget.IListener)state);

		// Each entry holds the right edge of a tab header and reads the previous entry, so the
		// layout is right only when styleTab runs in ascending index order.
		final double[] prevCheckboxEnds = new double[availableTabs.size()];
		final float referenceScreenSize = (float) Styles.getReferenceScreenSize();
		final double horizontalTabGap = referenceScreenSize * 0.033;
		// Left and right insets are 1.33% and top and bottom insets 2% of the reference size, e.g.
		// about 9.6 and 14.4 at 720.
		final RectF tabContentInsets = new RectF(0.0133f * referenceScreenSize, 0.02f * referenceScreenSize, 0.0133f * referenceScreenSize, 0.02f * referenceScreenSize);

		tabHost.setStyler(new TabStyler()
		{
			@Override
			public void styleTab(int index, ICheckboxWidget tabCheckbox, IFrameLayoutWidget tabContent)
			{
				final StateShop.Tab tab = availableTabs.get(index);

				ITextViewWidget dummyText = factory.createTextView();
				dummyText.setText(ViewBuilderShop.this.getResources().getString(tab.getTextId()));
				dummyText.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.LARGE));
				// A separate text view with the same font measures the title. The header width is
				// the text width plus a gap on each side: at reference 720 the gap is 23.76, so a
				// 100-wide title gives 147.52, and an 80-wide second title starts at 147.52 and
				// ends at 275.04.
				double tabCheckboxWidth = dummyText.measureText(factory).width + horizontalTabGap * 2;
				prevCheckboxEnds[index] = index > 0 ? prevCheckboxEnds[index - 1] + tabCheckboxWidth : tabCheckboxWidth;

				tabCheckbox.setText(ViewBuilderShop.this.getResources().getString(tab.getTextId()));
				tabCheckbox.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.LARGE));
				tabCheckbox.setPadding(0, 0, 0, 0);
				tabCheckbox.setX(index > 0 ? prevCheckboxEnds[index - 1] : 0);
				tabCheckbox.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
				tabCheckbox.setWidth(tabCheckboxWidth);

				IImageViewWidget activeTabImage = factory.createImageView("tab_active");
				tabContent.addView(activeTabImage);
				activeTabImage.setContentMode(2);
				// The active-tab image shares the header's x and width so it sits under that
				// header.
				activeTabImage.setX(tabCheckbox.getX());
				activeTabImage.setWidth(tabCheckboxWidth);

				final double contentWidth = tabContent.getWidth() - tabContentInsets.left - tabContentInsets.right;
				final double contentHeight = tabContent.getHeight() - tabContentInsets.top - tabContentInsets.bottom;

				IFrameLayoutWidget pageLayout = factory.createFrameLayout(contentWidth, contentHeight);
				tabContent.addView(pageLayout);
				// The page starts below the active-tab image plus the top inset and carries the
				// tab's own tag.
				pageLayout.setPosition(tabContentInsets.left, activeTabImage.getHeight() + tabContentInsets.top);
				pageLayout.setTag(tab.getTag());
			}
		});
	}

	@Override
	public void setViewProperty(String property, final Object value)
	{
		// Only Integer values are acted on. The tab host is looked up when the runnable runs, and
		// navigation is skipped if no host exists.
		if("propertyNavigateToTab".equals(property) && value instanceof Integer)
		{
			Threads.onUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					final ITabHostWidget tabHost = (ITabHostWidget)WidgetHelper.findByTag(getRoot(), TAB_HOST);
					if(tabHost != null)
					{
						tabHost.navigateTo((Integer)value);
					}
				}
			});
		}
		else if("propertySelectedTab".equals(property) && value instanceof Integer)
		{
			Threads.onUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					TabHelper.updateTabSelectionDisplay(WidgetHelper.findByTag(getRoot(), TAB_HOST), (Integer)value);
				}
			});
		}
	}

	@Override
	protected Rect getContentInsets()
	{
		// Zero insets let the tab host cover the whole popup background.
		return new Rect(0,0,0,0);
	}
}
