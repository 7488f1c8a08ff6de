/*
 * Builds a challenge information popup with a teaser image at the top, a strip over its lower edge
 * showing the remaining time and a rules link, and a scroll area below it holding a
 * participating-games block and a milestones list. It also builds a hidden "no challenge" message
 * and icon. createPopupView creates and tags the widgets, then loads the header image
 * asynchronously; on the UI thread, imageLoaded sizes the teaser from the image's aspect ratio and
 * moves the strip and scroll area to fit it. Later updates go through setText and setViewProperty,
 * which find widgets by tag from the root to reposition labels, re-layout the list or switch to
 * the no-challenge state. Scrolling sets the alpha of the top and bottom fade gradients, and
 * ensureItemVisible stores its last request so imageLoaded can replay it after the layout changes.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.models.Challenge;
import com.ixledor.gta.app.states.StateChallengesInformation;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.core.math.MathTools;
import com.rennonex.app.core.math.Rect;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.views.ViewComponentInfo;
import com.rennonex.app.util.DeviceInformation;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.IListWidget;
import com.rennonex.app.widgets.IScrollViewWidget;
import com.rennonex.app.widgets.IScrollViewWidgetListener;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;

public class ViewBuilderChallengesInformation extends ViewBuilderDefaultPopupBase implements IScrollViewWidgetListener
{
	private static final boolean SHOW_BOUNDS = false;

	/** Background teaser image that is above the scroller. */
	private static final int TOP_TEASER_IMAGE = Tag.getNext();
	/** Container that holds information and filter for the top teaser */
	private static final int TOP_TEASER_INFO_CONTAINER = Tag.getNext();
	/** Frame with the scrollview. */
	private static final int SCROLLVIEW_CONTAINER = Tag.getNext();
	/** Scroll view. */
	private static final int SCROLLVIEW = Tag.getNext();
	/** Layout within the scroll view. */
	private static final int SCROLLVIEW_LAYOUT = Tag.getNext();
	/** Description container [type A]. */
	private static final int GAME_AREA_CONTAINER = Tag.getNext();
	/** List of the challenge's milestones. */
	private static final int MILESTONES_LIST_LAYOUT = Tag.getNext();
	/** Gradients for blending the scrollview contents */
	private static final int SCROLLVIEW_SHADING_TOP = Tag.getNext(), SCROLLVIEW_SHADING_BOTTOM = Tag.getNext();

	/** Icon shown when there is no challenge. */
	private static final int IMAGE_CHALLENGE_ICON = Tag.getNext();
	/** Whether the current challenge is of type B. */
	private boolean _isTypeBChallenge;
	/** Predefined scroll view column padding. */
	private double _listsColumnPadding = 0;
	/** Details for the last requested 'ensureItemVisible' */
	private int _scrollTag, _scrollIndex;
	private ViewComponentInfo.ListInfo _scrollListInfo;
	/**
	 * Side of the square question-mark icon on the rules button, stored in createPopupView so
	 * setText can include it when sizing the button to its text.
	 */
	private double _questionMarkIconWidth;

	/**
	 * Busy-task key set on a BusyComponentState while the header image loads, and cleared when the
	 * load promise is fulfilled.
	 */
	public static final String TASK_LOAD_IMAGES="taskLoadImages";

	ViewBuilderChallengesInformation()
	{
		super(PopupParameters.builder().setStyle(Styles.PopupStyle.DEFAULT).setTitleStyle(Styles.PopupTitleStyle.DEFAULT).build());
	}

	/**
	 * Positions set here are provisional, because imageLoaded moves the strip and scroll area once
	 * the teaser image's size is known. The strip and the scroll container start hidden until
	 * setViewProperty receives no_challenge_found false.
	 */
	@Override
	public void createPopupView(final IFrameLayoutWidget container, final IView view, State state, final IElementAnimationHolder animationHolder, final WidgetRect widgetRect)
	{
		final ComponentApp appComponent = (ComponentApp) getAppContext().getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
		Challenge currentChallenge = appComponent.getModels().getChallengesModel().getCurrentChallenge();
		// A null challenge counts as not type B; the flag hides the games block, changes the
		// offset in ensureItemVisible and shifts milestone item types.
		_isTypeBChallenge = currentChallenge != null && currentChallenge.type == Challenge.ChallengeType.TypeB;
		final IWidgetFactory widgetFactory = getWidgetFactory();
		addTitleLabel(StateChallengesInformation.LABEL_TITLE, null);

		double parentWidth = container.getWidth();
		double parentHeight = container.getHeight();
		// Used for insets, list spacing and offsets throughout; e.g. a container 500 wide gives a
		// padding of 10.
		_listsColumnPadding = parentWidth * 0.02; // 2% of the parent width

		final IImageViewWidget topTeaserImage = widgetFactory.createEmptyImageView(false);
		container.addView(topTeaserImage);
		topTeaserImage.setTag(TOP_TEASER_IMAGE);
		topTeaserImage.setContentMode(2);

		addNoChallengesMessage(widgetFactory, container);

		// The strip is 8% of the parent height, e.g. 64 for an 800-high container; imageLoaded
		// later aligns its bottom edge with the teaser image's bottom.
		final IFrameLayoutWidget topTeaserInfoContainer = widgetFactory.createFrameLayout(parentWidth, parentHeight * 0.08);
		container.addView(topTeaserInfoContainer);
		topTeaserInfoContainer.setTag(TOP_TEASER_INFO_CONTAINER);
		topTeaserInfoContainer.setVisible(false);

		IImageViewWidget topTeaserFilter = widgetFactory.createImageView("filter_blending_layer_adjacent_dark");
		topTeaserInfoContainer.addView(topTeaserFilter);
		topTeaserFilter.setSize(topTeaserInfoContainer.getWidth(), topTeaserInfoContainer.getHeight());
		topTeaserFilter.setContentMode(2);
		topTeaserFilter.setAlpha(0.8f);

		// add the info labels
		final ITextViewWidget timeRemainingHeader = widgetFactory.createTextView();
		topTeaserInfoContainer.addView(timeRemainingHeader);
		timeRemainingHeader.setTag(StateChallengesInformation.LABEL_TIME_REMAINING_HEADER);
		Styles.styleText(timeRemainingHeader, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
		timeRemainingHeader.setSize(topTeaserInfoContainer.getWidth(), topTeaserInfoContainer.getHeight());
		// The offset is taken from the screen width, not the container width.
		timeRemainingHeader.setX(widgetFactory.getScreenWidth() * 0.015);
		timeRemainingHeader.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
		timeRemainingHeader.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		final ITextViewWidget timeRemainingValue = widgetFactory.createTextView();
		topTeaserInfoContainer.addView(timeRemainingValue);
		timeRemainingValue.setTag(StateChallengesInformation.LABEL_TIME_REMAINING_VALUE);
		Styles.styleText(timeRemainingValue, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
		// The value label takes 35% of the strip width; its X is set in setText once the header
		// text has been measured.
		final double rulesButtonWidth = topTeaserInfoContainer.getWidth() * .35;
		timeRemainingValue.setSize(rulesButtonWidth, topTeaserInfoContainer.getHeight());
		timeRemainingValue.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
		timeRemainingValue.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		timeRemainingValue.setTextColor(0xFF37C086);

		final ITextViewWidget rulesButton = widgetFactory.createTextView();
		topTeaserInfoContainer.addView(rulesButton);
		rulesButton.setTag(StateChallengesInformation.BUTTON_RULES);
		Styles.styleText(rulesButton, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
		final double rulesButtonWidth2 = topTeaserInfoContainer.getWidth() * .35;
		rulesButton.setSize(rulesButtonWidth2, topTeaserInfoContainer.getHeight());
		rulesButton.setHorizontalAlignment(IAlignableViewWidget.ALIGN_RIGHT);
		rulesButton.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		rulesButton.setTextColor(Styles.getFontColor(Styles.TextType.LINK));
		// The icon is 66% of the strip height, e.g. 42.24 for a 64-high strip.
		double size = topTeaserInfoContainer.getHeight() * 0.66;
		_questionMarkIconWidth = size;
		rulesButton.setLeftImage("icon_questionmark", size, size);
		rulesButton.setClickable(true);

		// Starts at full parent height just below the strip; imageLoaded replaces its Y and height
		// with values based on the teaser image's bottom.
		final IFrameLayoutWidget scrollViewContainer = widgetFactory.createFrameLayout(parentWidth, parentHeight);
		container.addView(scrollViewContainer);
		scrollViewContainer.setTag(SCROLLVIEW_CONTAINER);
		scrollViewContainer.setVisible(false);
		scrollViewContainer.setY(topTeaserInfoContainer.getHeight());

		// add the scroll view
		final IScrollViewWidget scrollView = widgetFactory.createScrollView(false);
		scrollViewContainer.addView(scrollView);
		scrollView.setTag(SCROLLVIEW);
		// Inset by the padding on the left, top and right and by 1.5 times the padding at the
		// bottom; e.g. 500x800 with padding 10 gives 10, 10, 480, 785.
		scrollView.setFrame(new WidgetRect(_listsColumnPadding, _listsColumnPadding, scrollViewContainer.getWidth() - _listsColumnPadding * 2, scrollViewContainer.getHeight()
				- _listsColumnPadding * 1.5));
		// Lets onScroll update the shades; onReleaseView removes this listener again.
		scrollView.addListener(this);

		// add the scroll view layout
		final ILinearLayoutWidget scrollViewLayout = widgetFactory.createLinearLayout(Orientation.VERTICAL);
		scrollView.addView(scrollViewLayout);
		scrollViewLayout.setTag(SCROLLVIEW_LAYOUT);
		scrollViewLayout.setSize(scrollView.getWidth(), scrollView.getHeight());
		scrollViewLayout.setSpacing(_listsColumnPadding);

		final IFrameLayoutWidget gameAreaContainer = widgetFactory.createFrameLayout(parentWidth, container.getHeight() * 0.23);
		scrollViewLayout.addView(gameAreaContainer);
		gameAreaContainer.alignAround(parentWidth, 0, 34);
		gameAreaContainer.setTag(GAME_AREA_CONTAINER);
		// With this block hidden, ensureItemVisible starts its offset at 0 instead of adding the
		// block's height.
		gameAreaContainer.setVisible(!_isTypeBChallenge);
		final ITextViewWidget participatingGamesLabel = widgetFactory.createTextView();
		gameAreaContainer.addView(participatingGamesLabel);
		participatingGamesLabel.setTag(StateChallengesInformation.LABEL_PARTICIPATING_GAMES);
		Styles.styleText(participatingGamesLabel, Styles.TextSize.LARGE, Styles.TextWeight.NORMAL);
		participatingGamesLabel.setMaxNumberOfLines(1);
		// One line of text, with a height of 1.1 line heights.
		participatingGamesLabel.setSize(gameAreaContainer.getWidth() - _listsColumnPadding * 2, participatingGamesLabel.getLineHeight() * 1.1);
		participatingGamesLabel.setPosition(0, 0);
		participatingGamesLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		// The thumbnails fill the rest of the block below the label, after a gap of one padding.
		final IFrameLayoutWidget gameThumbs = widgetFactory.createFrameLayout(gameAreaContainer.getWidth() - _listsColumnPadding, gameAreaContainer.getHeight()
				- participatingGamesLabel.getHeight() - _listsColumnPadding);
		gameAreaContainer.addView(gameThumbs);
		gameThumbs.setTag(ComponentApp.Views.GAME_THUMBS_HORIZONTAL);
		gameThumbs.setPosition(0, participatingGamesLabel.getBottom() + _listsColumnPadding);

		// add milestones list
		final ILinearLayoutWidget milestonesListLayout = widgetFactory.createLinearLayout(Orientation.VERTICAL);
		scrollViewLayout.addView(milestonesListLayout);
		milestonesListLayout.setTag(MILESTONES_LIST_LAYOUT);
		milestonesListLayout.setSize(scrollView.getWidth(), scrollView.getHeight());

		// Items of LIST_MILESTONES are rendered into milestonesListLayout, found by its tag, using
		// ListItemViewBuilderChallengesMilestones rows; the list widget itself is added to the
		// scroll container.
		final IListWidget milestonesList = widgetFactory.createListForLayout(StateChallengesInformation.LIST_MILESTONES, milestonesListLayout.getTag(), ListItemViewBuilderChallengesMilestones.class);
		scrollViewContainer.addView(milestonesList);
		// Milestone items use their status as the item type, raised by 10 for type B challenges
		// (e.g. status 2 becomes 12); any other item is type 1.
		milestonesList.setTypeProvider(new IListViewItemTypeProvider()
		{
			@Override
			public int getItemType(Object item, int itemIndex)
			{
				if (item instanceof StateChallengesInformation.MilestoneInfo)
				{
					StateChallengesInformation.MilestoneInfo mi = (StateChallengesInformation.MilestoneInfo) item;
					return _isTypeBChallenge ? mi.milestoneStatus + 10 : mi.milestoneStatus;
				}
				else
					return 1;
			}
		});

		final IImageViewWidget shadingTop = widgetFactory.createImageView("filter_blending_layer_top");
		scrollViewContainer.addView(shadingTop);
		shadingTop.setTag(SCROLLVIEW_SHADING_TOP);
		shadingTop.setPosition(scrollView.getX(), scrollView.getY());
		shadingTop.setContentMode(2);
		shadingTop.setWidth(scrollView.getWidth());
		// Both shades start invisible; updateScrollviewShades sets their alpha after scrolls and
		// list updates.
		shadingTop.setAlpha(0);

		final IImageViewWidget shadingBottom = widgetFactory.createImageView("filter_blending_layer_bottom");
		scrollViewContainer.addView(shadingBottom);
		shadingBottom.setTag(SCROLLVIEW_SHADING_BOTTOM);
		// Placed flush with the scroll view's bottom; imageLoaded repeats this after it resizes
		// the scroll view.
		shadingBottom.setPosition(scrollView.getX(), scrollView.getBottom() - shadingBottom.getHeight());
		shadingBottom.setContentMode(2);
		shadingBottom.setWidth(scrollView.getWidth());
		shadingBottom.setAlpha(0);

		// load image
		final String imageUrl = getHeaderImageLoadingUrl(currentChallenge);
		// Marked busy before the load starts; the onFulfilledOn handler clears it.
		if (state instanceof BusyComponentState)
		{
			((BusyComponentState) state).setBusy(TASK_LOAD_IMAGES, true);
		}
		// The promise hides the teaser and resolves true only if the image cache callback reports
		// Boolean.TRUE. On the UI executor it then falls back to the bundled banner, shows the
		// image and runs imageLoaded, and afterwards clears the busy flag.
		Promise.<Boolean> submit(new Promise<Boolean>()
		{
			@Override
			public void call(Object context)
			{
				topTeaserImage.setVisible(false);
				if (imageUrl != null)
				{
					topTeaserImage.loadImageFromURL(imageUrl, getAppContext().getImageCache(), new Callback<Boolean>()
					{
						@Override
						public void handle(Boolean value)
						{
							// A null callback value counts as a failed load.
							boolean loaded = Boolean.TRUE.equals(value);
							resolve(loaded);
						}
					});
				}
				else
					resolve(false);
			}
		}).onResolvedOn(AsyncExecutors.UI, new Callback<Boolean>()
		{
			@Override
			public void handle(Boolean loaded)
			{
				if (!loaded)
				{
					// no header image available, show a default image
					topTeaserImage.setImage("leaderboard_banner", null);
				}
				topTeaserImage.setVisible(true);
				// Runs after any fallback setImage, so imageLoaded measures the image actually
				// shown.
				imageLoaded(container);
			}
		}).onFulfilledOn(AsyncExecutors.UI, new Runnable()
		{
			@Override
			public void run()
			{
				if (state instanceof BusyComponentState)
				{
					((BusyComponentState) state).setBusy(TASK_LOAD_IMAGES, false);
				}
			}
		}).start();
	}

	/**
	 * Tablets get the DEFAULT variation and other devices the 912x147 one. The category is the
	 * fixed prefix followed by the challenge's content set, and null without a challenge or
	 * content set.
	 */
	private String getHeaderImageLoadingUrl(Challenge currentChallenge)
	{
		AppUseCases.SuperCoreWebImageVariation variation = getAppContext().getInfoProvider().getDeviceType() == DeviceInformation.DeviceType.TABLET ? AppUseCases.SuperCoreWebImageVariation.DEFAULT : AppUseCases.SuperCoreWebImageVariation.var_912x147;
		String imageCategory = currentChallenge != null ? (currentChallenge.contentSet != null ? "challenges-header-image-app-" + currentChallenge.contentSet : null) : null;
		return imageCategory != null ? AppUseCases.getWebImageLoadingUrlForImageCategory(getAppContext(), imageCategory, variation) : null;
	}

	/** Adjusts the size of content after an image has been loaded, as the image's height depends on its content. */
	private void imageLoaded(IFrameLayoutWidget container)
	{
		double parentWidth = container.getWidth();
		double parentHeight = container.getHeight();

		// All widgets are looked up by tag, and each adjustment is skipped if its widget isn't
		// found.
		IViewWidget topTeaserInfoContainer = container.findByTag(TOP_TEASER_INFO_CONTAINER);
		IViewWidget scrollViewContainerF = container.findByTag(SCROLLVIEW_CONTAINER);
		IScrollViewWidget scrollView = (IScrollViewWidget) container.findByTag(SCROLLVIEW);
		IViewWidget shadingBottom = container.findByTag(SCROLLVIEW_SHADING_BOTTOM);
		// adjust top teaser image and scroll view
		double topTeaserBottom = 0;
		IImageViewWidget topTeaserImage = (IImageViewWidget) container.findByTag(TOP_TEASER_IMAGE);
		if (topTeaserImage != null)
		{
			DSize imageSize = topTeaserImage.getImageSize();
			// Scales the image to the container width while keeping its aspect ratio; e.g. a
			// 912x147 image in a 456-wide container becomes 73.5 high.
			double height = imageSize.height * parentWidth / imageSize.width;
			topTeaserImage.setSize(parentWidth, height);
			topTeaserBottom = height;
		}

		if (topTeaserInfoContainer != null)
		{
			// The strip overlaps the bottom of the teaser, with its bottom edge level with the
			// image's bottom.
			topTeaserInfoContainer.setY(topTeaserBottom - topTeaserInfoContainer.getHeight());
		}

		if (scrollViewContainerF != null && scrollView != null)
		{
			// The scroll area fills the height left below the image, and the scroll view keeps the
			// 1.5-padding bottom inset; e.g. parent 800, teaser 73.5 and padding 10 give 726.5 and
			// 711.5.
			double scrollViewHeight = parentHeight - topTeaserBottom;
			scrollViewContainerF.setY(topTeaserBottom);
			scrollViewContainerF.setHeight(scrollViewHeight);
			scrollView.setHeight(scrollViewHeight - _listsColumnPadding * 1.5);
			// Content size is recomputed after the height change so that scrolling limits match
			// the new viewport.
			scrollView.adjustContentSize();
			if (shadingBottom != null)
				shadingBottom.setY(scrollView.getBottom() - shadingBottom.getHeight());

			// iff _scrollIndex refers to a valid element, bring that item into view
			ensureItemVisible(_scrollTag, _scrollListInfo, _scrollIndex);
		}
	}

	@Override
	protected Rect getContentInsets()
	{
		// Zero insets let the teaser and scroll area span the whole popup container.
		return new Rect(0, 0, 0, 0);
	}

	/**
	 * Measures with the same bold large font that createPopupView gives these labels, so a style
	 * change there needs the same change here. Nothing is laid out if the view isn't on screen.
	 */
	@Override
	public void setText(IView view, int tag, String text)
	{
		super.setText(view, tag, text);

		IViewWidget root = getRoot();
		if (root == null) return; //might not be on screen at the moment

		if (tag == StateChallengesInformation.LABEL_TIME_REMAINING_HEADER)
		{
			ITextViewWidget lbl = (ITextViewWidget) root.findByTag(StateChallengesInformation.LABEL_TIME_REMAINING_HEADER);
			IViewWidget timeRemainingValueLabel = root.findByTag(StateChallengesInformation.LABEL_TIME_REMAINING_VALUE);
			if (lbl != null && timeRemainingValueLabel != null)
			{
				DSize txtHeaderSize = getWidgetFactory().measureText(lbl.getText(), Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.LARGE));
				// Places the value just after the header text plus a gap of 1.2% of the root
				// width; e.g. x 7.5, text 120 and root 500 give 133.5.
				timeRemainingValueLabel.setX(lbl.getX() + txtHeaderSize.width + root.getWidth() * 0.012);
				timeRemainingValueLabel.requestLayout();
			}
		}
		else if (tag == StateChallengesInformation.BUTTON_RULES)
		{
			ITextViewWidget rulesBtn = (ITextViewWidget) root.findByTag(StateChallengesInformation.BUTTON_RULES);
			if (rulesBtn != null)
			{
				DSize textSize = getWidgetFactory().measureText(rulesBtn.getText(), Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.LARGE));
				// Button width is text plus icon plus one padding, and it sits one padding from
				// the parent's right edge; e.g. 80 + 42.24 + 10 = 132.24, so X is 500 - 132.24 -
				// 10 = 357.76.
				double textWidth = textSize.width + _questionMarkIconWidth + _listsColumnPadding;
				rulesBtn.setX(rulesBtn.getParent().getWidth() - textWidth - _listsColumnPadding);
				rulesBtn.setWidth(textWidth);
				rulesBtn.requestLayout();
			}
		}
	}

	/**
	 * Both widgets start hidden; setViewProperty shows them when no_challenge_found is true.
	 */
	private void addNoChallengesMessage(final IWidgetFactory widgetFactory, IFrameLayoutWidget container)
	{
		final ITextViewWidget noChallengeLabel = widgetFactory.createTextView();
		container.addView(noChallengeLabel);
		double paddedBorder = container.getWidth() * 0.1;
		double paddedBorderDouble = paddedBorder * 2;
		// The border is 10% of the width; e.g. 500x800 gives a border of 50 and a frame of 50,
		// 150, 400, 600.
		noChallengeLabel.setFrame(new WidgetRect(paddedBorder, paddedBorder * 3, container.getWidth() - paddedBorderDouble, container.getHeight() - paddedBorder * 4));
		noChallengeLabel.setTag(StateChallengesInformation.LABEL_NO_CHALLENGE);
		noChallengeLabel.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.XLARGE));
		noChallengeLabel.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
		noChallengeLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		noChallengeLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		noChallengeLabel.setVisible(false);

		final IImageViewWidget questionMarkImage = widgetFactory.createImageView("popup_challenges_icon");
		container.addView(questionMarkImage);
		questionMarkImage.setTag(IMAGE_CHALLENGE_ICON);
		// The icon sits two borders down, e.g. at Y 100, centered horizontally.
		questionMarkImage.setY(paddedBorderDouble);
		questionMarkImage.centerHorizontal();
		questionMarkImage.setVisible(false);
	}

	@Override
	public void setViewProperty(String property, Object value)
	{
		// After the milestones change, the list is re-laid out, the content size is recomputed and
		// the shades are refreshed with the layout's height as the content size.
		if ("propertyMilestonesListUpdated".equals(property))
		{
			final IViewWidget root = getRoot();
			if (root != null)
			{
				final IScrollViewWidget scrollView = (IScrollViewWidget) root.findByTag(SCROLLVIEW);
				final ILinearLayoutWidget scrollViewLayout = (ILinearLayoutWidget) root.findByTag(SCROLLVIEW_LAYOUT);
				if (scrollView != null && scrollViewLayout != null)
				{
					Threads.onUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							scrollViewLayout.updateLayout(true);
							scrollView.adjustContentSize();
							updateScrollviewShades(scrollView, scrollViewLayout.getHeight());
						}
					});
				}
			}
		}
		else if ("no_challenge_found".equals(property) && value instanceof Boolean)
		{
			final boolean noChallenge = (Boolean) value;
			final IViewWidget root = getRoot();
			if (root == null) return; //might not be on screen at the moment
			Threads.onUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					IViewWidget imageWidget = root.findByTag(TOP_TEASER_IMAGE);
					if(imageWidget instanceof IImageViewWidget && noChallenge)
					{
						// show default image when no challenge has been found
						IImageViewWidget topTeaserImage = (IImageViewWidget)imageWidget;
						// The fallback banner takes the widget's current size; the flag also swaps
						// the scroll area and strip for the message and icon.
						topTeaserImage.setImage("leaderboard_banner", topTeaserImage.getSize());
					}

					WidgetHelper.setVisible(root, SCROLLVIEW_CONTAINER, !noChallenge);
					WidgetHelper.setVisible(root, TOP_TEASER_INFO_CONTAINER, !noChallenge);
					WidgetHelper.setVisible(root, IMAGE_CHALLENGE_ICON, noChallenge);
					WidgetHelper.setVisible(root, StateChallengesInformation.LABEL_NO_CHALLENGE, noChallenge);
				}
			});
		}
		else
		{
			super.setViewProperty(property, value);
		}
	}

	@Override
	public void onScroll(IScrollViewWidget scrollView, double dx, double dy)
	{
		// Uses the scroll view's content size here, while list updates pass the layout height
		// instead.
		updateScrollviewShades(scrollView, scrollView.getContentSize());
	}

	/**
	 * cSize is the scrollable distance, and the offset becomes a fraction of it. Top alpha is
	 * twice that fraction and bottom alpha twice its remainder, each clamped to 0..1. E.g. content
	 * 1200 in a 700-high view gives 500; an offset of 100 gives 0.2, so the top is 0.4 and the
	 * bottom 1. If the content fits, both are 0.
	 */
	private void updateScrollviewShades(IScrollViewWidget scrollView, double contentSize)
	{
		IViewWidget root = getRoot();
		if (root != null)
		{
			IViewWidget shadingTop = root.findByTag(SCROLLVIEW_SHADING_TOP);
			IViewWidget shadingBottom = root.findByTag(SCROLLVIEW_SHADING_BOTTOM);
			if (shadingTop != null && shadingBottom != null)
			{
				double cSize = contentSize - scrollView.getHeight();
				double contentOffset = cSize > 0 ? (scrollView.getContentOffset() / cSize) : 0;
				shadingTop.setAlpha(MathTools.clamp(2 * (float) contentOffset, 0, 1));
				shadingBottom.setAlpha(MathTools.clamp(cSize > 0 ? 2 * (float) (1 - contentOffset) : 0, 0, 1));
			}
			root.requestLayout();
		}
	}

	/**
	 * Scroll state changes don't affect the shades.
	 */
	@Override
	public void onScrollStateChanged(IScrollViewWidget scrollView, IScrollViewWidgetListener.ScrollState scrollState)
	{
	}

	@Override
	public void onReleaseView()
	{
		// The listener is removed before the base release, while the scroll view can still be
		// found from the root.
		IViewWidget root = getRoot();
		if (root != null)
		{
			IViewWidget scrollView = root.findByTag(SCROLLVIEW);
			if (scrollView instanceof IScrollViewWidget)
			{
				((IScrollViewWidget) scrollView).removeListener(this);
			}
		}
		super.onReleaseView();
	}

	/**
	 * Stores the request so imageLoaded can replay it after a resize. The item's top is the games
	 * block height plus padding (0 for type B) plus the heights of the preceding rows, and the
	 * scroll centers the item in the view. E.g. block 180, padding 10, rows of 60 and index 5 give
	 * a top of 490; a 700-high view gives 490 - (350 - 30) = 170.
	 */
	@Override
	public void ensureItemVisible(final int listTag, ViewComponentInfo.ListInfo listInfo, final int itemIndex)
	{
		super.ensureItemVisible(listTag, listInfo, itemIndex);

		_scrollTag = listTag;
		_scrollListInfo = listInfo;
		_scrollIndex = itemIndex;

		final IViewWidget root = getRoot();
		if (root != null)
		{
			final IScrollViewWidget scrollView = (IScrollViewWidget) root.findByTag(SCROLLVIEW);
			final ILinearLayoutWidget milestonesListLayout = (ILinearLayoutWidget) root.findByTag(MILESTONES_LIST_LAYOUT);
			IViewWidget gameContainer = root.findByTag(GAME_AREA_CONTAINER);
			if (scrollView != null && milestonesListLayout != null && gameContainer != null)
			{
				int top = _isTypeBChallenge ? 0 : (int) (gameContainer.getHeight() + _listsColumnPadding);
				// For an index past the last row, the sum stops at the row count, and the item's
				// half height is 0.
				for (int i = 0; i < itemIndex && i < milestonesListLayout.getSubWidgets().size(); i++)
					top += milestonesListLayout.getSubWidgets().get(i).getHeight();

				double targetViewHalfHeight = itemIndex < 0 || milestonesListLayout.getSubWidgets().size() <= itemIndex ? 0 : milestonesListLayout.getSubWidgets().get(itemIndex).getHeight() / 2;
				double scrollViewHalfHeight = scrollView.getHeight() / 2;

				final int scrollTo = (int) (top - (scrollViewHalfHeight - targetViewHalfHeight));
				// Index 0, or a target at or above the start, leaves the scroll position
				// unchanged.
				if (itemIndex != 0 && scrollTo > 0)
				{
					Threads.onUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							scrollView.scrollTo(Math.max(0, scrollTo), true);
							root.requestLayout();
						}
					});
				}
			}
		}
	}
}
