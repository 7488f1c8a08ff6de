/*
 * Builds and drives tabbed containers in which each tab is a checkbox plus a frame layout, both
 * added to the root and later looked up by tag. The tags live in two static lists that only grow
 * to the largest tab count seen and are shared by every tab host, so tab i uses the same tags
 * everywhere. createTabs builds the widgets and shows tab 0; a checkbox click calls navigateTo,
 * which checks that tab, shows its content and notifies listeners. updateTabFrames lays out bars
 * and contents for a bar location.
 */
package com.rennonex.app.widgets;

import com.ixledor.gta.app.views.Styles;
import com.rennonex.app.mvc.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Simple helper for tabbed containers.
 */
public class TabHelper {
	private static List<Integer> CHECK_BOXES = new ArrayList<Integer>();
	private static List<Integer> CONTENT_CONTAINERS = new ArrayList<Integer>();

	/**
	 * Only appends, so tags already handed out keep their indices.
	 */
	private static void resizeAndCreateTags(List<Integer> list, int size) {
		while (list.size() < size) {
			list.add(Tag.getNext());
		}
	}

	static void createTabs(IWidgetFactory widgets,
		IFrameLayoutWidget root,
		ITabHostWidget container)
	{
		double w = root.getWidth();
		double h = root.getHeight();
		int num = container.getNumberOfTabs();
		resizeAndCreateTags(CHECK_BOXES, num);
		resizeAndCreateTags(CONTENT_CONTAINERS, num);
		//add the ui
		for (int i = 0; i < num; ++i) {
			ICheckboxWidget cb = widgets.createCheckbox();
			root.addView(cb);
			cb.setTag(CHECK_BOXES.get(i));
			// No listener set exists yet; updateListeners later rebinds each click with one.
			updateClickHandler(cb, i, container, null);
			IFrameLayoutWidget contentContainer = widgets.createFrameLayout(w, h);
			root.addView(contentContainer);
			contentContainer.setTag(CONTENT_CONTAINERS.get(i));
		}
		//showTab 0
		enableTab(0, container);
	}

	private static void updateClickHandler(ICheckboxWidget cb,
                final int index,
		final ITabHostWidget tabHost,
		final Set<ITabHostWidget.IListener> listeners)
	{
		//make CB selected
		cb.onClick(new Runnable() {
                        @Override
			public void run() {
				navigateTo(index, tabHost, listeners);
			}
		});
	}

	/**
	 * Rebinds every checkbox that can be found so its click navigates and notifies the given set;
	 * a null host counts as zero tabs.
	 */
	static void updateListeners(ITabHostWidget tabHost,
		Set<ITabHostWidget.IListener> listeners)
	{
		int cnt = tabHost != null ? tabHost.getNumberOfTabs() : 0;
		for (int i = 0; i < cnt; ++i) {
			ICheckboxWidget cb = (ICheckboxWidget)WidgetHelper.findByTag(tabHost, CHECK_BOXES.get(i));
			if (cb != null) {
				updateClickHandler(cb, i, tabHost, listeners);
			}
		}
	}

	static void navigateTo(int index, ITabHostWidget tabHost, Set<ITabHostWidget.IListener> listeners) {
		// Listeners are told only when the index is valid and the tab was actually enabled.
		if (enableTab(index, tabHost)) {
			if (listeners != null) {
				for (ITabHostWidget.IListener listener : listeners) {
					listener.onNavigate(index);
				}
			}
		}
	}

	/**
	 * Out-of-range indices return false, e.g. index 3 with 3 tabs; otherwise the chosen checkbox
	 * is checked and made unclickable, so clicking the current tab again does nothing, and only
	 * its content is visible.
	 */
	private static boolean enableTab(int index, ITabHostWidget tabHost) {
		int num = tabHost != null ? tabHost.getNumberOfTabs() : 0;
		if (index < 0 || index >= num) {
			return false;
		}
		for (int i = 0; i < num; ++i) {
			ICheckboxWidget cb = (ICheckboxWidget)WidgetHelper.findByTag(tabHost, CHECK_BOXES.get(i));
			if (cb != null) {
				cb.setChecked(i == index);
				cb.setClickable(i != index);
			}
			IFrameLayoutWidget container = (IFrameLayoutWidget)WidgetHelper.findByTag(tabHost, CONTENT_CONTAINERS.get(i));
			if (container != null) {
				container.setVisible(i == index);
			}
		}
		return true;
	}

	// size of a tab along the axis of the tab bar
	private static double getSize(ITabHostWidget.Location location, IViewWidget tab) {
		if (tab != null) {
			switch (location) {
				case LEFT:
                                case RIGHT: {
					return tab.getWidth();
				}
				case TOP:
                                case BOTTOM: {
					return tab.getHeight();
				}
				default:
					break;
			}
		}
		return 0;
	}

	static void updateTabFrames(final Double tabWidthHeight, ITabHostWidget.Location location,
		ITabHostWidget tabHost, WidgetRect containerFrame)
	{
		int tabCount = tabHost != null ? tabHost.getNumberOfTabs() : 0;
		// Without an explicit size, the first tab's current size along the bar axis is applied to
		// every tab, e.g. a LEFT bar whose first tab is 80 wide gives 80.
		double size = tabWidthHeight != null ? tabWidthHeight.doubleValue() :
			(tabCount > 0 ? getSize(location, WidgetHelper.findByTag(tabHost, CHECK_BOXES.get(0))) : 0);
		for (int i = 0; i < tabCount; ++i) {
			IViewWidget tab = WidgetHelper.findByTag(tabHost, CHECK_BOXES.get(i));
			IFrameLayoutWidget content = (IFrameLayoutWidget)WidgetHelper.findByTag(tabHost, CONTENT_CONTAINERS.get(i));
			updateTabFrame(size, location, tab, content, containerFrame);
		}
	}

	private static void updateTabFrame(double size, ITabHostWidget.Location location, IViewWidget tab, IViewWidget content,
		WidgetRect containerFrame)
	{
		// For TOP with size 48 in a 320 by 480 frame, the tab is 48 high, content starts at y 48
		// and is 432 high and 320 wide; RIGHT and BOTTOM move the tab to the far edge instead of
		// offsetting the content.
		switch (location) {
			case LEFT:
				tab.setWidth(size);
				content.setX(size);
				content.setWidth(containerFrame.width - size);
				content.setHeight(containerFrame.height);
				break;

			case RIGHT:
				tab.setWidth(size);
				tab.setX(containerFrame.width - size);
				content.setWidth(containerFrame.width - size);
				content.setHeight(containerFrame.height);
				break;

			case BOTTOM:
				tab.setHeight(size);
				tab.setY(containerFrame.height - size);
				content.setHeight(containerFrame.height - size);
				content.setWidth(containerFrame.width);
				break;

			case TOP:
				tab.setHeight(size);
				content.setY(size);
				content.setHeight(containerFrame.height - size);
				content.setWidth(containerFrame.width);
				break;

			default:
				break;
		}
	}

	static void styleTabs(TabStyler styler, ITabHostWidget tabHost) {
		// A null styler leaves the tabs as they are; only tabs whose checkbox and container are
		// both found get styled.
		if (styler == null) {
			return;
		}
		final int cnt = tabHost.getNumberOfTabs();
		for (int i = 0; i < cnt; ++i) {
			ICheckboxWidget tab = (ICheckboxWidget)WidgetHelper.findByTag(tabHost, CHECK_BOXES.get(i));
			IFrameLayoutWidget container = (IFrameLayoutWidget)WidgetHelper.findByTag(tabHost, CONTENT_CONTAINERS.get(i));
			if (tab != null && container != null) {
				styler.styleTab(i, tab, container);
			}
		}
	}

    // highlights the selected tab's check-box without navigating
    public static void updateTabSelectionDisplay(IViewWidget content, int selectedTabIndex) {
        if (content instanceof ITabHostWidget) {
            ITabHostWidget tabHost = (ITabHostWidget)content;
            final int cnt = tabHost.getNumberOfTabs();
            for (int i = 0; i < cnt; ++i) {
                boolean selected = i == selectedTabIndex;
                ICheckboxWidget tab = (ICheckboxWidget)WidgetHelper.findByTag(tabHost, CHECK_BOXES.get(i));
                if (tab != null) {
                    tab.setTextColor(Styles.getFontColor(selected ? Styles.TextType.TEXT : Styles.TextType.LINK));
                    // Unselected tabs get background 0 and link-coloured text; the selected one
                    // gets text colour and the given background.
                    tab.setBackgroundColor(selected ? 0x7F000000 : 0);
                }
            }
        }
    }

}
