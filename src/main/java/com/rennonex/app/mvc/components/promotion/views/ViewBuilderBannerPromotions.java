/*
 * Builds the promotion banner as a frame tagged CONTAINER_SLIDE holding a background image, the
 * promotions list and, for non-MARKENAPP apps, a rotated label and a slide button. After the
 * "propertyConnectToGameList" property is set, the builder listens to the games list. Each scroll
 * offset moves the banner left by that amount, capped at _scrollLimitX, so the banner leaves the
 * screen together with the list. The button brings a fully pushed-out banner back to x 0 and sets
 * _slideOut. The next scroll start animates it back to its pushed-out position and clears the
 * flags. _scrollState, _slideOut and _slidingBackIn are shared by the button, both scroll
 * callbacks and the "propertyResetSlideState" property.
 */
package com.rennonex.app.mvc.components.promotion.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.usecases.GameListUseCases;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilder;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.controllers.ListControllerGames;
import com.rennonex.app.mvc.components.promotion.controllers.ListControllerBannerPromotions;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.DeviceSpeed;
import com.rennonex.app.util.DeviceSpeedProvider;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IListWidget;
import com.rennonex.app.widgets.IScrollViewWidget;
import com.rennonex.app.widgets.IScrollViewWidgetListener;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderBannerPromotions extends ViewBuilder implements IScrollViewWidgetListener
{
	// widget tags
	private static final int CONTAINER_SLIDE = Tag.getNext();

	private IScrollViewWidget _gamesListWidget;
	private ScrollState _scrollState;
	/**
	 * Last capped offset applied to the banner; the button compares it with the limit, and sliding
	 * back in returns to it.
	 */
	private double _lastScrollOffsetX;
	/**
	 * Horizontal distance after which the banner counts as fully pushed out; set in createView.
	 */
	private double _scrollLimitX;
	private boolean _slideOut;
	private boolean _slidingBackIn;

    /**
     * Width keeps the background image's aspect ratio at the banner height. Example: totalHeight
     * 1000 gives height 934, and a 300 x 600 background gives 467. If the image size is
     * unavailable, the result is 0.
     */
    public static double getBannerPromotionWidth(IWidgetFactory widgetFactory, double totalHeight) {
		double height = getBannerPromotionHeight(widgetFactory, totalHeight);
		DSize bgSize = widgetFactory.getImageSize("lobby_promotion_bg");
	    if (bgSize != null) {
			return height * (bgSize.width / bgSize .height);
	    }

      return 0;
    }

	public static double getBannerPromotionHeight(IWidgetFactory widgetFactory, double totalHeight) {
		return totalHeight * 0.934;
	}

	@Override
	public IViewWidget createView(Object containerObject, IView view, State state, IElementAnimationHolder holder, WidgetRect frame) {
		// create everything
		final IWidgetFactory widgetFactory = getWidgetFactory();
		final DSize containerSize = widgetFactory.getSizeFromNativeView(containerObject);
		final GameListUseCases.Specs specs = new GameListUseCases.Specs(getAppContext());
		// The available height excludes the gap between the game list and the action bar; width
		// and height are both derived from it.
		final double containerHeight = containerSize.height - GameListUseCases.getGameListToActionBarDistance(specs);
		final double width = getBannerPromotionWidth(widgetFactory, containerHeight);
		final double height = getBannerPromotionHeight(widgetFactory, containerHeight);

		// Create view
		final IFrameLayoutWidget container = widgetFactory.createFrameLayoutInNativeView(containerObject);
		container.setSize(width, height);

		// move the markenapp promotion down a bit to be on the same height
		// as the gta app one that has some top padding on the background texture
		if (getAppContext().getAppConfigModel().getAppType() == AppConfigModel.AppType.MARKENAPP)
			container.setY(height * 0.05);

		container.setTag(CONTAINER_SLIDE);

		// background
		final IImageViewWidget background = widgetFactory.createImageView("lobby_promotion_bg");
		container.addView(background);
		background.setSize(width, height);

		// label
		if (getAppContext().getAppConfigModel().getAppType() != AppConfigModel.AppType.MARKENAPP)
		{
			final ITextViewWidget label = widgetFactory.createTextView();
			container.addView(label);
			// Label and button frames are fractions of the banner size, so they scale with it. The
			// label is then rotated -90 degrees so it reads vertically.
			label.setFrame(new WidgetRect(width * 0.620, height * 0.483,
																		width * 0.420, height * 0.053));
			// -1 is used as the text colour value.
			label.setTextColor(-1);
			label.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), (float) (height * 0.040));
			label.setText("Promotion");
			label.setRotation(-90);
			label.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
			label.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

			// button
			final IButtonWidget button = widgetFactory.createButton();
			container.addView(button);
			button.setFrame(new WidgetRect(width * 0.830, height * 0.369,
																		 width * 0.177, height * 0.351));
			button.onClick(new Runnable() {
				@Override
				public void run() {
					promoSlideButtonPressed();
				}
			});
		}

		// content panel
		final IListWidget scrollview = widgetFactory.createList(ListControllerBannerPromotions.LIST_PROMOTIONS, Orientation.VERTICAL, ListItemViewBuilderBannerPromotions.class);
		container.addView(scrollview);

		// Could be moved to rect object as subroutine boundInSelf(double factor)
		final WidgetRect availableSpace = new WidgetRect(
				width * 0.02, height * 0.043,
				width * 0.76, height * 0.924);
		final double availableWidth = availableSpace.width;
		final double availableHeight = availableSpace.height;
		final double sizeFactor = 0.9;
		WidgetRect scrollViewRect = WidgetRect.fitRectInParent(availableSpace, availableWidth * sizeFactor, availableHeight * sizeFactor);
		scrollViewRect = scrollViewRect.offset(
				availableSpace.x,
				availableSpace.y * sizeFactor
		);
		scrollview.setFrame(scrollViewRect);

		// store the limit value to hide the promotions view in onScroll() when the
		// view is not actually visible yet
		_scrollLimitX = width * ((getAppContext().getAppConfigModel().getAppType() == AppConfigModel.AppType.MARKENAPP) ? 1.5 : 0.78);

		// if the gamelist is animating its cells in fade in the promo panel together with it
		ComponentGameList componentGameList = (ComponentGameList)getAppContext().getComponentFactory().getComponent(ComponentGameList.COMPONENT_KEY);
		// The fade-in is only used outside MARKENAPP, on devices at least as fast as
		// DeviceSpeed.Slow, and when the game list model requests animated cells.
		boolean animateGamelistFadeIn =
			getAppContext().getAppConfigModel().getAppType() != AppConfigModel.AppType.MARKENAPP &&
			DeviceSpeedProvider.getDeviceSpeed().fasterOrEqual(DeviceSpeed.Slow) &&
			componentGameList.getGameListModel().getAnimateGamelistFadeIn();
		final boolean ANIM_IN = animateGamelistFadeIn;
		final float ANIM_DURATION = 0.3f;
		if (ANIM_IN)
		{
			// The banner starts transparent and, after a delay of 100, fades in over 0.3 while
			// sliding from -_scrollLimitX to 0.
			container.setAlpha(0);
			state.getContext().getScheduler().runDelayed(this, new Runnable() {
				@Override
				public void run() {
					container.animFadeIn(ANIM_DURATION, null);
					container.animX(ANIM_DURATION, (float)(-_scrollLimitX), 0, null);
				}
			}, 100);
		}

		return container;
	}

	/**
	 * Brings the banner back on screen, but only when the list is resting and the last applied
	 * offset equals the limit, meaning the banner is fully pushed out. _scrollState starts as
	 * null, so presses do nothing until a scroll state change or the reset property sets it.
	 */
	private void promoSlideButtonPressed()
	{
		if (_scrollState != ScrollState.Resting ||		// we are currently dragging the list
			_slideOut ||															// already sliding out
			_slidingBackIn ||													// currently sliding back into the screen
			getRoot()==null) return;

		IFrameLayoutWidget slide = (IFrameLayoutWidget)getRoot().findByTag(CONTAINER_SLIDE);
		if (slide==null) return;

		// Exact equality holds because onScroll stores Math.min(offsetX, _scrollLimitX), which is
		// exactly the limit once the list scrolls past it.
		if (_lastScrollOffsetX==_scrollLimitX) {
			_slideOut = true;
			_slidingBackIn = false;
			slide.animX(0.3f, 0, null);
		}
	}

	@Override
	public void onScroll(IScrollViewWidget scrollViewWidget, double offsetX, double offsetY) {
			IViewWidget root = getRoot();
			// While slid out, scroll offsets are ignored so the banner stays where the button put
			// it.
			if (_slideOut || root == null) return;

			offsetX = Math.min(offsetX, _scrollLimitX);

			IFrameLayoutWidget slide = (IFrameLayoutWidget) root.findByTag(CONTAINER_SLIDE);

			// the lower limit is added so that the full banner image is already
			// visible when the list is scrolled to the left limit
			if ((slide != null) && ((offsetX < _scrollLimitX) || (slide.getX() > (int)(-_scrollLimitX))))
			{
				_lastScrollOffsetX = offsetX;
				slide.setX(-offsetX);
				// The parent is asked to lay out again so the moved banner is redrawn.
				root.getParent().requestLayout();
			}
	}

	@Override
	public void onScrollStateChanged(IScrollViewWidget scrollViewWidget, ScrollState scrollState)
	{
		IViewWidget root = getRoot();
		if (root==null) return;

		IFrameLayoutWidget slide = (IFrameLayoutWidget)root.findByTag(CONTAINER_SLIDE);
		if (slide == null) return;

		// Stored before the slide-back check; promoSlideButtonPressed reads it to refuse presses
		// while the list is not resting.
		_scrollState = scrollState;

		// The first scroll start after a slide-out animates the banner back over 0.1 to the
		// position matching the last offset. _slidingBackIn blocks repeated triggers, and
		// _slideOut stays true until the animation ends so onScroll does not move the banner
		// meanwhile.
		if ((scrollState == ScrollState.Scrolling) && (_slideOut) && (!_slidingBackIn))
		{
			_slidingBackIn = true;
			slide.animX(0.1f,(float)-_lastScrollOffsetX, new Runnable() {
				@Override
				public void run() {
					_slideOut = false;
					_slidingBackIn = false;
				}
			});
		}
	}

	@Override
	public void setViewProperty(String property, Object value) {
		super.setViewProperty(property, value);
		// The value is a root widget searched for the games list; only a scroll-view widget gets
		// this builder as a listener.
		if ("propertyConnectToGameList".equals(property) && (value instanceof IViewWidget))
		{
			IViewWidget root = (IViewWidget)value;
			IViewWidget gameList = root.findByTag(ListControllerGames.LIST_GAMES);
			if (gameList instanceof IScrollViewWidget)
			{
				_gamesListWidget = (IScrollViewWidget)gameList;
				_gamesListWidget.addListener(this);
			}
		}
		else if ("propertyResetSlideState".equals(property))
		{
			// Clears the slide flags and marks the list resting, which also lets button presses
			// work again.
			_slideOut = false;
			_slidingBackIn = false;
			_scrollState = ScrollState.Resting;
		}
	}

	@Override
	public void onReleaseView() {
		// The listener is removed before the base release, so the games list no longer calls into
		// a released builder.
		if (_gamesListWidget!=null) {
			_gamesListWidget.removeListener(this);
			_gamesListWidget = null;
		}

		super.onReleaseView();
	}
}
