/*
 * Builds a tabbed popup that lists races grouped by race type. createPopupView reads the view's
 * "propertyAvailableTabs" pair, which holds the tab order as a list of race types and a map from
 * type to tab description. It creates a top-placed tab host the size of the root and lays the tabs
 * side by side through an anonymous styler. The host is tagged with TAB_HOST so setViewProperty
 * can find it from the root later and, on the UI thread, either refresh the highlighted tab or
 * navigate to a tab index.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.states.StateRacesInformation;
import com.rennonex.app.core.math.Rect;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.types.Pair;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.ICheckboxWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITabHostWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.TabHelper;
import com.rennonex.app.widgets.TabStyler;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewBuilderRacesInformation extends ViewBuilderDefaultPopupBase {
	/**
	 * Lookup key for the tab host; it is shared between creation and the later property updates.
	 */
	private static final int TAB_HOST = Tag.getNext();

	ViewBuilderRacesInformation() {
		super(PopupParameters.builder().setStyle(Styles.PopupStyle.DEFAULT_WITH_TABS).setTitleStyle(Styles.PopupTitleStyle.DEFAULT).build());
	}

	@Override
	protected Rect getContentInsets() {
		// Zero insets let the tab host, sized to root width and height, fill the whole popup
		// content.
		return new Rect(0, 0, 0, 0);
	}

	@Override
	public void createPopupView(IFrameLayoutWidget root, IView view, State controller, IElementAnimationHolder animationHolder, WidgetRect systemUIInsets) {
		addTitleLabel(StateRacesInformation.LABEL_TITLE, null);

		Pair<List<Race.RaceType>, Map<Race.RaceType, StateRacesInformation.Tab>> tabsPair = (Pair<List<Race.RaceType>, Map<Race.RaceType, StateRacesInformation.Tab>>)
				view.getProperty("propertyAvailableTabs");
		// With no tabs, only the title is shown and no tab host is created, so later tab property
		// updates have nothing tagged TAB_HOST to find.
		if (tabsPair == null || tabsPair.second == null || tabsPair.second.size() == 0) {
			return;
		}

		List<StateRacesInformation.Tab> list = new ArrayList<>();
		// List order follows the first element of the pair, so the tab index i passed to styleTab
		// maps to list.get(i).
		for (Race.RaceType raceType : tabsPair.first) {
			list.add(tabsPair.second.get(raceType));
		}

		final IWidgetFactory widgetFactory = getWidgetFactory();
		final ITabHostWidget tabHostWidget = widgetFactory.createTabHost(list.size());
		root.addView(tabHostWidget);
		tabHostWidget.setTag(TAB_HOST);
		tabHostWidget.setLocation(ITabHostWidget.Location.TOP);
		final double tabHeight = Styles.getReferenceScreenSize() * 0.07;
		tabHostWidget.setCheckboxSizes(tabHeight);

		tabHostWidget.setSize(root.getWidth(), root.getHeight());
		tabHostWidget.addListener((ITabHostWidget.IListener) controller);

		// Equal split of the root width, for example 1000 wide with 3 tabs gives 333.33 per tab.
		final double tabWidth = root.getWidth() / list.size();
		final double horizontalTabPadding = 0.03 * Styles.getReferenceScreenSize();

		tabHostWidget.setStyler(new TabStyler() {
			@Override
			public void styleTab(int tabIndex, ICheckboxWidget checkbox, IFrameLayoutWidget container) {
				StateRacesInformation.Tab tab = list.get(tabIndex);
				checkbox.setText(tab.getText());
				String textWeight = Styles.getFontName(Styles.TextWeight.BOLD);
				float fontSize = Styles.getFontSize(Styles.TextSize.NORMAL);
				checkbox.setFont(textWeight, fontSize);
				checkbox.setPadding(horizontalTabPadding, 0, horizontalTabPadding, 0);
				checkbox.setX(tabWidth * tabIndex);
				// The last tab takes whatever width remains after its x, so rounding never leaves
				// a gap; with the example above the third tab starts at 666.67 and gets 333.33.
				checkbox.setWidth(tabIndex < list.size() - 1 ? tabWidth : root.getWidth() - checkbox.getX());
				checkbox.setImage(tab.getTextIconName(), tab.getTextIconName(), 1);
				checkbox.setImagePadding(horizontalTabPadding * 0.33);
				checkbox.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

				// Extra boxes with the given container size so that tab contents can be placed or anchored.
				final IFrameLayoutWidget tabFrameLayout = widgetFactory.createFrameLayout(container.getWidth(), container.getHeight());
				container.addView(tabFrameLayout);
				// Tagging the frame with the tab's own tag lets the tab content be located by tag
				// inside its container.
				tabFrameLayout.setTag(tab.getTag());

				// Highlight image placed under this tab's horizontal span inside the tab's
				// container.
				final IImageViewWidget activeImage = widgetFactory.createImageView("tab_active");
				container.addView(activeImage);
				activeImage.setContentMode(2);
				activeImage.setX(checkbox.getX());
				activeImage.setWidth(tabWidth);
			}
		});

		// At build time the requested tab only updates the selection display; actual navigation
		// happens when the property is set later through setViewProperty.
		Integer navigateToTab = (Integer) view.getProperty("propertyNavigateToTab");
		if (navigateToTab != null) {
			TabHelper.updateTabSelectionDisplay(tabHostWidget, navigateToTab);
		}
	}

	@Override
	public void setViewProperty(String key, final Object value) {
		if ("propertySelectedTab".equals(key) && value instanceof Integer) {
			// Widget changes are posted to the UI thread because property updates can arrive from
			// other threads.
			Threads.onUiThread(new Runnable() {
				@Override
				public void run() {
					TabHelper.updateTabSelectionDisplay(WidgetHelper.findByTag(getRoot(), TAB_HOST), (Integer) value);
				}
			});
		} else if ("propertyNavigateToTab".equals(key) && value instanceof Integer) {
			Threads.onUiThread(new Runnable() {
				@Override
				public void run() {
					// The null check covers popups built with no tabs, where no tab host exists.
					ITabHostWidget tabHost = (ITabHostWidget) WidgetHelper.findByTag(getRoot(), TAB_HOST);
					if (tabHost != null) {
						tabHost.navigateTo((Integer) value);
					}
				}
			});
		}
	}
}
