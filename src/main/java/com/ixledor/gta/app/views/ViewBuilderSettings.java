package com.ixledor.gta.app.views;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateSettings;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.core.math.Rect;
import com.rennonex.app.core.math.RectF;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Builds the settings view
 */
public class ViewBuilderSettings extends ViewBuilderDefaultPopupBase
{
	private static final boolean SHOW_BOUNDS = false;
	
	private static int TAB_HOST = Tag.getNext();

	/**
	 * List position is the tab index. TAB_BUTTON_TEXTS and TAB_BUTTON_ICONS are matched by the
	 * same index and must have the same length.
	 */
	private static final List<Integer> TABS = new Vector<Integer>() {{
		add(ComponentNrgsUserFun.Views.UPDATE_PROFILE);
		add(ComponentApp.Views.APP_SETTINGS);
		add(ComponentApp.Views.TWIST_OVERVIEW);
	}};

	private static final String[] TAB_BUTTON_TEXTS = {
		"loc_profile",
		"loc_app_settings",
		"loc_trans_cat_title"
	};
	private static final String[] TAB_BUTTON_ICONS = {
		"icon_profilesettings",
		"icon_appsettings",
		"icon_twistoverview"
	};

	/**
	 * A map containing more details about the properties of the individual tabs.
	 *
	 * <p>The key is one of the TABS keys, the value holds
	 * <ul>
	 * 	<li>the tag for dealing with the content area of the tab</li>
	 * 	<li>the text id of the tab description</li>
	 * 	<li>the icon to show at the left of the tab description</li>
	 * </ul>
	 */
	public static final Map<Integer, TabInfos> TAB_INFOS = new HashMap<Integer, TabInfos>() {{
		// TABS and both arrays are declared above this map, so they are already initialized when
		// it is filled. A duplicate view id in TABS would overwrite an entry and shrink
		// TAB_INFOS.size(), which sets the tab count.
		for(int i=0 ; i<TABS.size() ; i++)
		{
			put(TABS.get(i), new TabInfos(TAB_BUTTON_TEXTS[i], TAB_BUTTON_ICONS[i]));
		}
	}};
	
	/**
	 * Starts at 0 and survives view rebuilds by this builder instance, so a rebuilt view reopens
	 * the last selected tab.
	 */
	private int _lastKnownActiveTab;
	
	/**
	 * Constructs the settings view builder
	 */
	ViewBuilderSettings()
	{
		super(PopupParameters
				.builder()
				.setStyle(Styles.PopupStyle.DEFAULT_WITH_TABS)
				.setPortraitModeBehaviour(PortraitModeBehaviour.ScaledOriginal)
				.setTitleStyle(Styles.PopupTitleStyle.DEFAULT)
				.build());
	}
	
	@Override
	public void createPopupView(IFrameLayoutWidget root, IView view, State state, 
			final IElementAnimationHolder animationHolder, WidgetRect boundingBox)
	{
		final IWidgetFactory factory = getWidgetFactory();
		addTitleLabel(StateSettings.LABEL_TITLE, null);
		final double width = root.getWidth();
		final double height = root.getHeight();
		final double scaleF = Styles.getReferenceScreenSize();
		
		// Create our tab host
		final ITabHostWidget tabHost = factory.createTabHost(TAB_INFOS.size());
		root.addView(tabHost);
		tabHost.setTag(TAB_HOST);
		
		// Setup some tab properties
		tabHost.setLocation(ITabHostWidget.Location.TOP);
		// Checkbox size is 6.7% of the reference screen size.
		tabHost.setCheckboxSizes(scaleF * 0.067);
		tabHost.setSize(width, height);
		// The positions of the checkboxes are not easily accessible,
		// so the desired values are computed here.
		IViewWidget headerContainer = getRoot().findByTag(HEADER_CONTAINER);
		final double gap = Styles.getDefaultHorizontalGapSize();
		final double checkBoxIconSpacing = 0.5 * gap; // icons and text
		// The padding around the text of each tab follows the x-offset of the header container.
		final double spaceAroundText = headerContainer.getX();
		// the RectF specifies that we have a little space between the white bar and
		// the inner frame.
		final RectF contentInsets = new RectF((float)gap, (float)(scaleF * 0.03f), (float)gap, 0);
		
		// record endX of each tab to avoid the use of .getX().
		// It gives a few pixels less.
		final double[] tabButtonEndsX = new double[TABS.size()];

		final String fontFamily = Styles.getFontName(Styles.TextWeight.NORMAL);
		final float fontSize = Styles.getFontSize(Styles.TextSize.NORMAL);
		
		tabHost.setStyler(new TabStyler() {
			
			@Override
			public void styleTab(int tabIndex, ICheckboxWidget checkbox, IFrameLayoutWidget tabContent)
			{
				// Each tab reads the end of the previous one, so tabs must be styled in ascending
				// index order. Otherwise the previous end is still 0.
				TabInfos tabInfos = TAB_INFOS.get(TABS.get(tabIndex));
				String text = factory.getString(tabInfos.getTextId());
				DSize iconSize = factory.getImageSize(tabInfos.getIconName());
				// A missing icon counts as zero width.
				double iconWidth = (iconSize != null) ? iconSize.width : 0;
				// For an icon 40 wide, text 100, spaceAroundText 10 and gap 20, the width is 40 +
				// 100 + 21 + 10 = 171. The next tab then starts at x = 171.
				double tabButtonWidth = iconWidth + factory.measureText(text, fontFamily, fontSize).width
						+ 2.1 * spaceAroundText + checkBoxIconSpacing;
				// new checkbox end coordinate is highest current end + width of this checkbox
				tabButtonEndsX[tabIndex] = (tabIndex > 0) ?	tabButtonEndsX[tabIndex - 1] + tabButtonWidth : tabButtonWidth;
				
				checkbox.setText(text);
				checkbox.setImage(tabInfos.getIconName(), tabInfos.getIconName(), 1);
				checkbox.setFont(fontFamily, fontSize);
				checkbox.setWidth(tabButtonWidth);
				checkbox.setX( (tabIndex > 0) ? tabButtonEndsX[tabIndex - 1] : 0);
				checkbox.setPadding(spaceAroundText, 0.0, spaceAroundText, 0.0);
				checkbox.setImagePadding(checkBoxIconSpacing);
				
				// get the image from the atlas and put it below the checkbox (= into the
				// content part of the tab widget)
				IImageViewWidget activeIndicator = factory.createImageView("tab_active");
				tabContent.addView(activeIndicator);
				activeIndicator.setContentMode(2);
				// Placed after checkbox.setX so the indicator lines up under its tab.
				activeIndicator.setX(checkbox.getX());
				activeIndicator.setWidth(tabButtonWidth);

				double cntTravelWidth = tabContent.getWidth() - contentInsets.left - contentInsets.right;
				double cntTravelHeight = tabContent.getHeight() - contentInsets.top - contentInsets.bottom;
				IFrameLayoutWidget cntTravel = factory.createFrameLayout(cntTravelWidth, cntTravelHeight);
				tabContent.addView(cntTravel);
				cntTravel.setPosition(contentInsets.left, contentInsets.top + activeIndicator.getHeight());
				cntTravel.setTag(tabInfos.getTag());
			}
			
		});

		// Activate a first tab
		tabHost.navigateTo(_lastKnownActiveTab);

		tabHost.addListener(new ITabHostWidget.IListener() {
			
			@Override
			public void onNavigate(int lastNewWhichHasBeenSelected)
			{
				// Remember the selected tab
				_lastKnownActiveTab = lastNewWhichHasBeenSelected;

				updateTabSelectionDisplay(lastNewWhichHasBeenSelected);
			}
		});

		updateTabSelectionDisplay(_lastKnownActiveTab);
	}

	/**
	 * Updates the display of the widget according to the currently selected tab when regenerating the view.
	 * @param selectedTab the index of the selected tab.
	 */
	private void updateTabSelectionDisplay(final int selectedTab)
	{
		// Runs later on the UI thread and looks up the tab host from the root as it is at that
		// time.
		Threads.onUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				TabHelper.updateTabSelectionDisplay(WidgetHelper.findByTag(getRoot(), TAB_HOST), selectedTab);
			}
		});
	}

	@Override
	protected Rect getContentInsets()
	{
		Rect insets = super.getContentInsets();
		// content is bottom aligned for "all" tabs ==> no need to take the padding away above this
		insets = new Rect(0, 0, 0, insets.bottom);
		return insets;
	}

	@Override
	public void setViewProperty(String property, Object value)
	{
		// Any other property, or a value that is not an Integer, is ignored.
		if ("propertyNavigateToTab".equals(property) && value instanceof Integer)
		{
			// select the tab showing the given view
			IViewWidget container = WidgetHelper.findByTag(getRoot(), TAB_HOST);
			if (container instanceof ITabHostWidget)
			{
				((ITabHostWidget)container).navigateTo(TABS.indexOf(value));
			}
		}
	}

	/**
	 * Holds one tab's text id and icon name, plus a tag from Tag.getNext taken when the entry is
	 * built during class initialization.
	 */
	public static class TabInfos
	{
		private final int _tag;
		private final String _textId;
		private final String _iconName;

		TabInfos(String textId, String iconName)
		{
			_tag = Tag.getNext();
			_textId = textId;
			_iconName = iconName;
		}

		public int getTag()
		{
			return _tag;
		}

		String getTextId()
		{
			return _textId;
		}

		String getIconName()
		{
			return _iconName;
		}
	}

}
