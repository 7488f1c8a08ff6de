/*
 * Builds the lobby root layout. The full-screen background and user bar come from
 * FullScreenViewBuilderHelper, and the action-bar area fixes the bottom edge of the content. The
 * region in between is given to tagged, empty frame layouts that other components fill: the game
 * list, an optional game filter column, the user bar, the action bar and a bottom hint. When
 * specs.isMarkenApp() is true, the game list spans nearly the full width with margins and no
 * filter column is added. Otherwise a filter column at the left is sized from the user bar, and
 * the game list fills the space to its right. On orientation changes, only the width of the widget
 * tagged CONTAINER_CHEAT_ELEMENTS is updated.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.DeviceOrientation;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.usecases.GameListUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.DeviceInformation;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderLobby extends ViewBuilder
{
	private static final boolean SHOW_BOUNDS = false;
	
	/**
	 * Tags used to look these containers up later through findByTag.
	 */
	public final static int CONTAINER_USER_BAR = Tag.getNext();
	public final static int CONTAINER_CHEAT_ELEMENTS = Tag.getNext();
	
	@Override
	public IViewWidget createView(Object nativeView, IView view, State state, IElementAnimationHolder elementAnimationHolder, WidgetRect frame)
	{
		IWidgetFactory factory = getWidgetFactory();
		IFrameLayoutWidget rootLayout = factory.createFrameLayoutFromNativeView(nativeView);
		rootLayout.setClipChildren(false);
		FullScreenViewBuilderHelper.SubArea fullScreenArea = FullScreenViewBuilderHelper.getFullScreen(factory, getAppContext(), rootLayout);
		WidgetRect fullScreenRect = fullScreenArea.getArea();
		IImageViewWidget fullScreenBackground = fullScreenArea.getBackground();
		// Height adjustment derived from the background image size; it is passed to both the user
		// bar and action bar helpers so they scale consistently.
		double adjustedHeight = FullScreenViewBuilderHelper.getHeightAdjustmentFactor(fullScreenBackground.getImageSize(), rootLayout);

		rootLayout.addView(fullScreenBackground);
		// Background is stretched over the whole root layout and drawn at 80% opacity.
		fullScreenBackground.setFrame(new WidgetRect(0, 0, rootLayout.getWidth(), rootLayout.getHeight()));
		fullScreenBackground.setContentMode(3);
		fullScreenBackground.setAlpha(0.8f);
		FullScreenViewBuilderHelper.SubArea userBarArea = FullScreenViewBuilderHelper.getUserBar(factory, getAppContext(), fullScreenRect, rootLayout, adjustedHeight);
		WidgetRect userBarRect = userBarArea.getArea();
		
		//Action bar area for games (+safe area)
		double safeAreaBottom = getAppContext().getSafeAreaInsets().getSafeAreaBottom();
		boolean safeAreaActive = safeAreaBottom > 0;
		FullScreenViewBuilderHelper.SubArea actionBarArea = FullScreenViewBuilderHelper.getActionBar(factory, getAppContext(), fullScreenRect, rootLayout, adjustedHeight, safeAreaActive);
		WidgetRect actionBarAreaRect = actionBarArea.getArea();
		WidgetRect rootRect = new WidgetRect(actionBarAreaRect.x, actionBarAreaRect.y, actionBarAreaRect.width, actionBarAreaRect.height + safeAreaBottom);

		// Sum of the left and right safe-area insets; it is removed from the width so the ratio
		// below uses only the usable width.
		double scaledBottomInset = getAppContext().getSafeAreaInsets().getSafeAreaLeft() + getAppContext().getSafeAreaInsets().getSafeAreaRight();
		double wiHeightRatio = rootRect.getSize().height / (rootRect.getSize().width - scaledBottomInset);
		
		// Ratios up to 0.085 keep 0.431. Above that, map() interpolates linearly from 0.431 at
		// 0.085 to 0.078 at 0.2, without clamping, so larger ratios fall below 0.078. For example,
		// a ratio of 0.1425 is halfway and gives 0.431 - 0.1765 = 0.2545.
		double actionBarAndSafeAreaHeightRatio = 0.431;
		if (wiHeightRatio > 0.085) {
			actionBarAndSafeAreaHeightRatio = map(wiHeightRatio, 0.085, 0.2, 0.431, 0.078);
		}
		
		double userBarMargin = userBarRect.getSize().height * 0.132;
		double filterImageIconSize = rootRect.getSize().height * actionBarAndSafeAreaHeightRatio;
		
		GameListUseCases.Specs specs = new GameListUseCases.Specs(getAppContext());
		// The filter column is as wide as the user bar is tall and starts 13.2% of the user bar
		// height above its bottom, so it overlaps the bar. Its bottom lands at rootRect.y +
		// filterImageIconSize, reaching into the action-bar area.
		WidgetRect filterRect = new WidgetRect(fullScreenRect.x, userBarRect.getBottom() - userBarMargin, userBarRect.height, rootRect.y - userBarRect.getBottom() + userBarMargin + filterImageIconSize);
		WidgetRect rect;
		if (specs.isMarkenApp()) {
			// Horizontal margin is 5% of the root width; the vertical cell margin is 1% of the
			// root height on non-standard aspect ratios and 5% on standard ones.
			double mainMargin = rootLayout.getWidth() * 0.05;
            double cellMargin = rootLayout.getHeight() * (getAppContext().getInfoProvider().getAspectRatioType() != DeviceInformation.AspectRatioType.STANDARD ? 0.01 : 0.05);
            // With several games the list keeps only the left margin and runs to the right edge;
            // otherwise both margins are removed.
            double width = specs.hasMultipleGamesAvailable() ? rootLayout.getWidth() - mainMargin : rootLayout.getWidth() - (2 * mainMargin);
            double heigth = rootRect.y - userBarRect.getBottom() - 2 * cellMargin - 2;

			rect = new WidgetRect(mainMargin, userBarRect.getBottom() + cellMargin + 1, width, heigth);
		} else {
			// leaves a 1px border on every side
			rect = new WidgetRect(filterRect.getRight() + 1, userBarRect.getBottom() + 1, rootLayout.getWidth() - (filterRect.getRight() + 1), rootRect.y - userBarRect.getBottom() - 2);
		}
		// Added before the filter, user bar, action bar and hint containers, which are all added
		// to the same root afterwards.
		addGameListContainer(factory, rootLayout, rect, specs);
		if (!specs.isMarkenApp()) {
			addGameFilterContainer(factory, rootLayout, filterRect);
		}
		addUserBar(factory, rootLayout, userBarArea, fullScreenRect);
		addActionBar(factory, rootLayout);
		// add hint container for game delete info
		addGameDeleteInfoContainer(factory, rootLayout);
		return rootLayout;
	}

    private void addDebugOverlayContainer(IWidgetFactory factory, IFrameLayoutWidget rootWidget, WidgetRect rect) {
        IFrameLayoutWidget containerElementTouchInfo = factory.createFrameLayout(rect.width, rect.height);
        rootWidget.addView(containerElementTouchInfo);

        containerElementTouchInfo.setTag(ComponentApp.Views.DEBUG_OVERLAY);
        containerElementTouchInfo.setPosition(0, 0);
    }
    
	private void addGameDeleteInfoContainer(IWidgetFactory factory, IFrameLayoutWidget rootWidget)
	{
		// One fifth of the root height, with its top at the root's height, so it starts just below
		// the visible bottom edge.
		IFrameLayoutWidget containerGameDeleteInfo = factory.createFrameLayout(rootWidget.getWidth(), rootWidget.getHeight() * 0.2);
		rootWidget.addView(containerGameDeleteInfo);

		containerGameDeleteInfo.setY(rootWidget.getHeight());
		containerGameDeleteInfo.setTag(ComponentApp.Views.BOTTOM_HINT);
	}
    
	private void addActionBar(IWidgetFactory factory, IFrameLayoutWidget rootWidget) {
		// The frame covers the whole root rather than the computed action-bar area, and clipping
		// is off so its content can extend beyond it.
		IFrameLayoutWidget actionBar = factory.createFrameLayout(rootWidget.getWidth(), rootWidget.getHeight());
		rootWidget.addView(actionBar);
		actionBar.setClipChildren(false);

		actionBar.setTag(ComponentApp.Views.ACTIONBAR);
	}

	private void addUserBar(IWidgetFactory factory, IFrameLayoutWidget rootWidget, FullScreenViewBuilderHelper.SubArea userBarBuilder, WidgetRect rootRect) {
		WidgetRect userBarRect = userBarBuilder.getArea();
		IImageViewWidget userBackgroundBar = userBarBuilder.getBackground();

		rootWidget.addView(userBackgroundBar);
		// The background spans the full root width at the full-screen area's top, while the tagged
		// container below uses the user bar area's own position and size, truncated to ints.
		userBackgroundBar.setFrame(new WidgetRect(0, rootRect.y, rootWidget.getWidth(), userBarRect.height));
		userBackgroundBar.setContentMode(3);

		IFrameLayoutWidget userBarContainer = factory.createFrameLayout((int) userBarRect.width, (int) userBarRect.height);
		rootWidget.addView(userBarContainer);
		userBarContainer.setPosition((int) userBarRect.x, (int) userBarRect.y);

		userBarContainer.setTag(ViewBuilderLobby.CONTAINER_USER_BAR);
	}

    private void addGameFilterContainer(IWidgetFactory factory, IFrameLayoutWidget rootWidget, WidgetRect rect) {
        IFrameLayoutWidget leftContainer = factory.createFrameLayout((int) rect.width, (int) rect.height);
        rootWidget.addView(leftContainer);
        leftContainer.setPosition((int) rect.x, (int) rect.y);
        leftContainer.setClipChildren(false);

        leftContainer.setTag(ComponentApp.Views.GAME_FILTER);
    }

    private void addGameListContainer(IWidgetFactory factory, IFrameLayoutWidget rootWidget, WidgetRect rect, GameListUseCases.Specs specs) {
        IFrameLayoutWidget rightContainer = factory.createFrameLayout((int) rect.width, (int) rect.height);
        rootWidget.addView(rightContainer);
        rightContainer.setPosition((int) rect.x, (int) rect.y);
        rightContainer.setClipChildren(!specs.isMarkenApp());

		// Same size as the outer container and placed at its origin. Only this inner layout
		// carries the GAMES_LIST tag, and both clip their children except in the Marken app.
		IFrameLayoutWidget innerContainer = factory.createFrameLayout((int) rect.width, (int) rect.height);
        rightContainer.addView(innerContainer);
        innerContainer.setPosition(0, 0);
        innerContainer.setClipChildren(!specs.isMarkenApp());

        innerContainer.setTag(ComponentGameList.Views.GAMES_LIST);
    }

	@Override
	public void onDeviceOrientationChanged(DeviceOrientation orientation) {
	 	// Does nothing before the root exists, or if no widget carries the cheat-container tag.
	 	if(getRoot() == null) return;
		IViewWidget cheatContainer = getRoot().findByTag(CONTAINER_CHEAT_ELEMENTS);
		if(cheatContainer != null) cheatContainer.setWidth(getRoot().getWidth());
	}

	/**
	 * Plain linear interpolation without clamping; inputs outside in_min..in_max extrapolate, and
	 * equal bounds divide by zero, giving infinity or NaN for doubles.
	 */
	private double map (double x, double in_min, double in_max, double out_min, double out_max) {
		return (x - in_min) * (out_max - out_min) / (in_max - in_min) + out_min;
	}
}
