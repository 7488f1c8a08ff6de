/*
 * Builds a tabbed popup. The tab list is read from the view property "propertyAvailableTabs", and
 * a tab host gets one tab per entry. A TabStyler callback sizes each tab checkbox, adds an active
 * indicator image and creates a content frame carrying that tab's own tag, where the tab's content
 * goes. Navigation events refresh the selection display on the UI thread. Setting
 * "propertyActiveTab" to a valid index navigates the host on the main thread. The stored list is
 * shared by the styler, the property handler and release, which clears it.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateWhatsNew;
import com.rennonex.app.core.math.Rect;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.ICheckboxWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITabHostWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.TabHelper;
import com.rennonex.app.widgets.TabStyler;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;

import java.util.List;

public class ViewBuilderWhatsNew extends ViewBuilderDefaultPopupBase {

	/**
	 * Created by Tag.getNext, so they are unique; TAB_HOST is how later code finds the host from
	 * the root.
	 */
	private static int TAB_HOST = Tag.getNext();
	private static int TAB_ACTIVE_INDICATOR = Tag.getNext();

	/**
	 * Stays null until createPopupView runs, which is why setViewProperty and onReleaseView check
	 * it.
	 */
	private List<StateWhatsNew.Tab> _availableTabs;

	ViewBuilderWhatsNew() {
		super(PopupParameters.builder().setStyle(Styles.PopupStyle.DEFAULT_WITH_TABS)
				.setTitleStyle(Styles.PopupTitleStyle.DEFAULT).build());
	}

	@Override
	public void createPopupView(IFrameLayoutWidget root, IView view, State args, IElementAnimationHolder holder,
			WidgetRect viewFrame) {
		final IWidgetFactory widgetFactory = getWidgetFactory();

		addTitleLabel(StateWhatsNew.LABEL_TITLE, null);

		@SuppressWarnings("unchecked")
		List<StateWhatsNew.Tab> availableTabs = (List<StateWhatsNew.Tab>) view.getProperty("propertyAvailableTabs");
		_availableTabs = availableTabs;

		// With no tabs, only the title is built and no host exists for navigation to act on.
		if (availableTabs == null || availableTabs.size() == 0) { // No tabs => Nothing to do.
			return;
		}

        // The checkbox size and the tab padding are both fractions of this reference size.
        double tabSize = Styles.getReferenceScreenSize();

        // Create tab host.
        ITabHostWidget tabHost = widgetFactory.createTabHost(_availableTabs.size());
        root.addView(tabHost);
        tabHost.setTag(TAB_HOST);
        tabHost.setLocation(ITabHostWidget.Location.TOP);
        tabHost.setCheckboxSizes(tabSize * .065);
        tabHost.setSize(root.getWidth(), root.getHeight());

        // Create tab styler that will style each tab.
		final double tabPadding = tabSize * 0.03;
        // Splits the root width evenly: with a width of 600 and 3 tabs, each tab is 200 wide and
        // tab 2 starts at x 400.
        final double tabWidth = root.getWidth() / _availableTabs.size();
		// Calls the base insets directly, not this class's override, so each tab content gets the
		// side insets that the popup itself drops.
		final Rect tabContentInsets = super.getContentInsets();
		tabHost.setStyler(new TabStyler() {
            @Override
            public void styleTab(int tabIndex, ICheckboxWidget tabCheckbox, IFrameLayoutWidget tabContentFrame) {
				// The host was created with _availableTabs.size() tabs, so tabIndex maps to an
				// entry of this list.
				StateWhatsNew.Tab tab = _availableTabs.get(tabIndex);
				double tabX = tabIndex * tabWidth;

				// Style tab selector checkbox.
				tabCheckbox.setText(getResources().getString(tab.textId));
				tabCheckbox.setFont(Styles.getFontName(Styles.TextWeight.NORMAL),
                        Styles.getFontSize(Styles.TextSize.NORMAL));
				tabCheckbox.setPadding(tabPadding, 0, tabPadding, 0);
				tabCheckbox.setX(tabX);
				tabCheckbox.setWidth(tabWidth);

				// Create active indicator.
                IImageViewWidget activeIndicator = widgetFactory.createImageView("tab_active");
                tabContentFrame.addView(activeIndicator);
                activeIndicator.setContentMode(2);
                activeIndicator.setTag(TAB_ACTIVE_INDICATOR);
                activeIndicator.setX(tabX);
                activeIndicator.setWidth(tabWidth);

				// Create actual content frame and assign the specified tag.
				double tabContentWidth = tabContentFrame.getWidth() - tabContentInsets.left - tabContentInsets.right;
				IFrameLayoutWidget contentFrame = widgetFactory.createFrameLayout(tabContentWidth, tabContentFrame.getHeight());
				tabContentFrame.addView(contentFrame);
				// Starts the content below the active indicator and offset by the left inset.
				contentFrame.setPosition(tabContentInsets.left, activeIndicator.getHeight());
				// Tagging the frame with the tab's tag lets the state find where that tab's
				// content goes.
				contentFrame.setTag(tab.tag);

			}
		});

		tabHost.addListener(new ITabHostWidget.IListener() {
			@Override
			public void onNavigate(final int selectedTabIndex) {
				// Update the tab selection display on the UI thread.
				Threads.onUiThread(new Runnable() {
					@Override
					public void run() {
						// Finds the host from the current root by tag instead of using the local
						// variable.
						TabHelper.updateTabSelectionDisplay(
								WidgetHelper.findByTag(getRoot(), TAB_HOST),
								selectedTabIndex);
					}
				});
			}
		});
	}

	@Override
	public void setViewProperty(String name, Object value) {
		super.setViewProperty(name, value);
		// Only Integer values are handled; other names or types are left to the base class.
		if ("propertyActiveTab".equals(name) && value instanceof Integer) {
			final int tabIndex = (Integer) value;
			// Ignores the request before tabs are known or when the index is out of range. With 3
			// tabs, -1 and 3 are rejected.
			if (_availableTabs == null || tabIndex < 0 || tabIndex >= _availableTabs.size()) {
				return; // Requested tab select index is invalid.
			}

			// Navigation runs through the app scheduler's main thread, and getRoot is checked for
			// null when the task executes.
			getAppContext().getScheduler().runInMainThread(new Runnable() {
				@Override
				public void run() {
					IViewWidget root = getRoot();
					if (root != null) {
						((ITabHostWidget) root.findByTag(TAB_HOST)).navigateTo(tabIndex);
					}
				}
			});
		}
	}

	@Override
	protected Rect getContentInsets() {
		Rect insets = super.getContentInsets();
		// Keeps only the bottom inset, so the tab host spans the full width; the side insets are
		// applied per tab in the styler.
		return new Rect(0, 0, 0, insets.bottom);
	}

	@Override
	public void onReleaseView() {
		// _availableTabs is null if createPopupView never ran, hence the check before clearing it
		// and before the base release.
		if (_availableTabs != null) {
			_availableTabs.clear();
		}
		super.onReleaseView();
	}
}
