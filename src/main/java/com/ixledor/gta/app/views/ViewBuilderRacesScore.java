/*
 * Builds and then updates a race result popup in which every widget is placed as a fraction of a
 * rectangle fitted to a looping popup animation. createView makes all the widgets, gives each one
 * a tag, and stores the animation and the fitted rectangle in fields. The later callbacks rely on
 * those fields: setViewProperty, setText, setVisible and start find widgets again through
 * WidgetHelper.findByTag on the root and change their images, widths, positions or visibility.
 * Because of this, createView must run before the other methods. Most of them return early when
 * the root or the tagged widget is missing.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.DefaultInLoopOutFlashAnimation;
import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.FlashAnimationFactory;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.states.StateRacesScore;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.user.models.Booster;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IAnimationViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;

import java.util.HashMap;

public class ViewBuilderRacesScore extends ViewBuilder
{
	/**
	 * Fraction of the whole screen width, not of the popup rectangle, used for the OK button
	 * width.
	 */
	private static final double BUTTON_WIDTH = 0.23;
	/**
	 * Tags for widgets that only this builder looks up. Labels and buttons that the state
	 * addresses use tags from StateRacesScore instead. The badges tag names the row that holds the
	 * VIP, free spins and booster sub-layouts.
	 */
	private static final int LEADERBOARD_IMAGE = Tag.getNext();
	private static final int LINEAR_LAYOUT_TWISTS_CONTAINER = Tag.getNext();
	private static final int LINEAR_LAYOUT_BADGETS_CONTAINER = Tag.getNext();
	private static final int LINEAR_LAYOUT_VIP_CONTAINER = Tag.getNext();
	private static final int LINEAR_LAYOUT_FREE_SPINS_CONTAINER = Tag.getNext();
	private static final int LINEAR_LAYOUT_BOOSTER_CONTAINER = Tag.getNext();

	/**
	 * Tags for the images that setRaceTypeImages and setImageAndLayoutVisibility later swap or
	 * hide.
	 */
	private static final int FINAL_POSITION_IMAGE = Tag.getNext();
	private static final int FINAL_RANK_IMAGE = Tag.getNext();
	private static final int VIP_IMAGE = Tag.getNext();
	private static final int BOOSTER_IMAGE = Tag.getNext();
	private static final int FREE_SPINS_IMAGE = Tag.getNext();
	private static final boolean SHOW_BOUNDS = false;
	
	/**
	 * Created in createView and driven by start. start therefore needs createView to have run
	 * first, or this field is still null.
	 */
	private DefaultInLoopOutFlashAnimation _popupAnimation;
	/**
	 * Rectangle fitted in createView. setText and measureTextAndUpdateLayout reuse it to
	 * reposition rows, so it must stay the one used to build the layout.
	 */
	private WidgetRect _popupFrame;

	/**
	 * Maps each race type to three image names in a fixed order: index 0 is the cup, 1 the final
	 * position background and 2 the final rank background. setRaceTypeImages reads them by those
	 * indices, so every array must keep this order and length. Only these four types have entries.
	 */
	private static HashMap<Race.RaceType, String[]> TYPE_IMAGES = new HashMap<Race.RaceType, String[]>(){{
		put(Race.RaceType.Weekly, new String[] { "leaderboard_weekly_cup", "final_position_weekly_bg", "final_rank_weekly_bg" });
		put(Race.RaceType.Daily, new String[] {"leaderboard_daily_cup", "final_position_daily_bg", "final_rank_daily_bg" });
		put(Race.RaceType.Flash, new String[] {"leaderboard_flash_cup", "final_position_flash_bg", "final_rank_flash_bg" });
		put(Race.RaceType.Special, new String[] {"leaderboard_special_cup", "final_position_special_bg", "final_rank_special_bg" });
	}};

	/**
	 * Builds the widget tree inside the native frame and starts the popup animation. It then
	 * queues an init animation for the main elements and returns the frame.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public IViewWidget createView(final Object nativeView, final IView view, final State state, final IElementAnimationHolder animationHolder, final WidgetRect rect)
	{
		// The animation is created first because its designed size decides the popup rectangle two
		// steps later.
		_popupAnimation = FlashAnimationFactory.createGenericBonusAnimation(getResources());

		final IWidgetFactory widgetFactory = getWidgetFactory();

		final IFrameLayoutWidget frame = widgetFactory.createFrameLayoutFromNativeView(nativeView);

		// Every later size and position is a fraction of this rectangle, so the whole layout
		// scales with the animation's aspect ratio inside the frame.
		_popupFrame = WidgetRect.fitRectInParent(frame.getFrame(), _popupAnimation.getDesignedWidth(), _popupAnimation.getDesignedHeight());

		//------- POPUP ANIMATION ---------------------------------------------------------------------------
		final IAnimationViewWidget popupAnimationView = widgetFactory.createAnimationView();
		// The view is added to the frame before it gets its frame and tag, and the animation
		// starts at once. start then replaces the playback when the state asks for ANIM_POPUP.
		frame.addView(popupAnimationView);
		popupAnimationView.setFrame(_popupFrame);
		popupAnimationView.setTag(StateRacesScore.ANIM_POPUP);
		popupAnimationView.start(_popupAnimation);

		//------- LEADERBOARD IMAGE -------------------------------------------------------------------------
		final IImageViewWidget leaderboardImage = widgetFactory.createImageView("leaderboard_daily_cup");
		frame.addView(leaderboardImage);
		leaderboardImage.setTag(LEADERBOARD_IMAGE);
		
		// Keeps the image's natural aspect ratio. For example, an image measured at 300x200 gives
		// a ratio of 1.5. In a frame 1000 high the height is 190, so the size becomes 285x190.
		double ratio = leaderboardImage.getWidth() / leaderboardImage.getHeight();
		double height = frame.getHeight() * 0.19;
		leaderboardImage.setSize(height * ratio, height);
		// Horizontally centered on the popup and 11% of the way down it. The daily cup image is
		// only a default until setRaceTypeImages replaces it.
		leaderboardImage.alignAround(_popupFrame.x + _popupFrame.width / 2, _popupFrame.y + _popupFrame.height * 0.11, 35);
		
		//------- TITLE LABEL ----------------------------------------------------------------------------
		final IAdvancedTextViewWidget titleLabel = widgetFactory.createAdvancedTextView();
		frame.addView(titleLabel);

		Styles.styleText(titleLabel, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
		
		titleLabel.setTag(StateRacesScore.LABEL_RACE_TYPE);
		titleLabel.setSize(_popupFrame.width * 0.68, _popupFrame.height * 0.13);
		// Centers the label on the popup. With x=100 and width=800 the label is 544 wide and
		// starts at 100+400-272=228. The y value uses only a fraction of the height, with no x/y
		// offset added.
		titleLabel.setPosition( _popupFrame.x + _popupFrame.width / 2 - titleLabel.getWidth() / 2, _popupFrame.height * 0.17);
		titleLabel.setMaxNumberOfLines(1);
		titleLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		titleLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		//------- TYPE LABEL ----------------------------------------------------------------------------
		final IAdvancedTextViewWidget typeLabel = widgetFactory.createAdvancedTextView();
		frame.addView(typeLabel);

		typeLabel.setSize(_popupFrame.width * 0.68, _popupFrame.height * 0.13);
		Styles.styleText(typeLabel, Styles.TextSize.XXLARGE, Styles.TextWeight.BOLD, Styles.TextEffect.MESSAGEBOX_YELLOW);

		typeLabel.setTag(StateRacesScore.LABEL_EVENT);
		// Uses the same centering formula as the title, 7% of the popup height lower.
		typeLabel.setPosition( _popupFrame.x + _popupFrame.width / 2 - typeLabel.getWidth() / 2, _popupFrame.height * 0.24);
		typeLabel.setMaxNumberOfLines(1);
		typeLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		typeLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		//------- FINAL POSITION BACKGROUND ------------------------------------------------------------------
		final IImageViewWidget finalPositionImage = widgetFactory.createImageView("final_position_daily_bg");
		// Starts with the daily background. setRaceTypeImages swaps it while keeping the size set
		// here.
		frame.addView(finalPositionImage);
		finalPositionImage.setTag(FINAL_POSITION_IMAGE);
		finalPositionImage.setWidth(_popupFrame.width * 0.27);
		finalPositionImage.setHeight(_popupFrame.height * 0.07);
		finalPositionImage.setContentMode(2);

		// The center x sits at 90% of half the popup width. With x=100 and width=800 that is
		// 100+360=460, which keeps it left of the rank image.
		finalPositionImage.alignAround( _popupFrame.x  + ((_popupFrame.width / 2)* 0.9) , _popupFrame.y + _popupFrame.height * 0.39, 
				35);

		//------- FINAL POSITION TITLE LABEL ------------------------------------------------------------------
		final ITextViewWidget finalPositionTitleLabel = widgetFactory.createTextView();
		frame.addView(finalPositionTitleLabel);

		Styles.styleText(finalPositionTitleLabel, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);

		finalPositionTitleLabel.setTag(StateRacesScore.LABEL_FINAL_POSITION_TITLE);
		// Same size as the background image. The left shift is 3% of the image's absolute x, so it
		// grows with the position: an image at x=300 puts the label at 291.
		finalPositionTitleLabel.setSize(finalPositionImage.getWidth(), finalPositionImage.getHeight());
		// place over the final position image, shifted slightly to the left
		finalPositionTitleLabel.setPosition(finalPositionImage.getX() - (finalPositionImage.getX() * 0.03), finalPositionImage.getY());

		finalPositionTitleLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		finalPositionTitleLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		//------- FINAL RANK BACKGROUND ----------------------------------------------------------------------
		final IImageViewWidget finalRankImage = widgetFactory.createImageView("final_rank_daily_bg");
		frame.addView(finalRankImage);
		finalRankImage.setTag(FINAL_RANK_IMAGE);
		finalRankImage.setWidth(_popupFrame.width * 0.13);
		finalRankImage.setHeight(_popupFrame.height * 0.07);
		finalRankImage.setContentMode(2);

		// The center x includes the rank image's own width. With x=100 and width=800 the image is
		// 104 wide and centered at 100+388+104=592, to the right of the final position image.
		finalRankImage.alignAround( _popupFrame.x  + ((_popupFrame.width / 2)* 0.97) + finalRankImage.getWidth(), _popupFrame.y + _popupFrame.height * 0.39, 
				35);

		//------- FINAL RANK TITLE LABEL ------------------------------------------------------------------
		final ITextViewWidget finalRankTitleLabel = widgetFactory.createTextView();
		frame.addView(finalRankTitleLabel);

		Styles.styleText(finalRankTitleLabel, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);

		finalRankTitleLabel.setTag(StateRacesScore.LABEL_RANK_TITLE);
		finalRankTitleLabel.setSize(finalRankImage.getWidth(), finalRankImage.getHeight());
		// set the same position like the final rank image
		finalRankTitleLabel.setPosition(finalRankImage.getX(), finalRankImage.getY());
		finalRankTitleLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		finalRankTitleLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		//------- MESSAGE LABEL ---------------------------------------------------------------------------
		final ITextViewWidget messageLabel = widgetFactory.createTextView();
		frame.addView(messageLabel);

		Styles.styleText(messageLabel, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);

		messageLabel.setTag(StateRacesScore.LABEL_MESSAGE);
		messageLabel.setWidth(_popupFrame.width * 0.64);
		messageLabel.setHeight(_popupFrame.height * 0.115);
		// Centered like the title, at 41% of the popup height, which overlaps the band of the two
		// badge images.
		messageLabel.setPosition( _popupFrame.x + _popupFrame.width / 2 - messageLabel.getWidth() / 2, _popupFrame.height * 0.41);
		messageLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		messageLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		//------- PRICE LABEL ---------------------------------------------------------------------------
		final ITextViewWidget priceLabel = widgetFactory.createTextView();
		frame.addView(priceLabel);

		Styles.styleText(priceLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);

		priceLabel.setTag(StateRacesScore.LABEL_PRICE);
		priceLabel.setWidth(_popupFrame.width * 0.61);
		// The height comes from the NORMAL font size rather than the popup, so one line fits
		// whatever the popup scale.
		priceLabel.setHeight(Styles.getFontSize(Styles.TextSize.NORMAL) * 1.5);
		priceLabel.setPosition( _popupFrame.x + _popupFrame.width / 2 - priceLabel.getWidth() / 2, _popupFrame.height * 0.51);
		priceLabel.setMaxNumberOfLines(1);
		priceLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		priceLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		//------- TWIST CONTAINER ---------------------------------------------------------------------------
		final ILinearLayoutWidget twistsLayout = widgetFactory.createLinearLayout(Orientation.HORIZONTAL);
		frame.addView(twistsLayout);
		twistsLayout.setTag(LINEAR_LAYOUT_TWISTS_CONTAINER);
		// Only y is set here. x is assigned by centerHorizontal after the children are laid out.
		twistsLayout.setSpacing(_popupFrame.width * 0.01);
		twistsLayout.setGravity(ILinearLayoutWidget.Gravity.CENTER);        
		twistsLayout.setSize(_popupFrame.width * 0.60, _popupFrame.height * 0.105);
		twistsLayout.setY(_popupFrame.height * 0.54);
		
		//------- POPUP VALUE ---------------------------------------------------------------------------
		final IAdvancedTextViewWidget valueLabel = widgetFactory.createAdvancedTextView();
		// Added first so the value sits left of the twist icon. Its width is set later, when
		// setText measures the text.
		twistsLayout.addView(valueLabel);
		valueLabel.setHeight(twistsLayout.getHeight());

		Styles.styleText(valueLabel, Styles.TextSize.XXLARGE, Styles.TextWeight.BOLD, Styles.TextEffect.MESSAGEBOX_YELLOW);

		valueLabel.setTag(StateRacesScore.LABEL_VALUE);
		valueLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		valueLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		
		//---- POPUP TWIST ICON -----------------------------------------------------------------------------
		final IImageViewWidget twistsImageView = widgetFactory.createImageView("lobby_icon_balance_twist");
		twistsLayout.addView(twistsImageView);
		// The icon is a square at 70% of the row height. For a row 105 high that is about 73.5.
		twistsImageView.setSize(twistsLayout.getHeight() * 0.7 , twistsLayout.getHeight() * 0.7);

		// The layout must run before centering, because centering uses the width the layout
		// produces.
		twistsLayout.updateLayout(true);
		twistsLayout.centerHorizontal();
		
		//------- HORIZONTAL CONTAINER ---------------------------------------------------------------------------
		final ILinearLayoutWidget horizontalContainer = widgetFactory.createLinearLayout(Orientation.HORIZONTAL);
		frame.addView(horizontalContainer);

		// Holds the VIP, free spins and booster sub-layouts side by side.
		// measureTextAndUpdateLayout re-lays it out and re-centers it at the same 60% height.
		horizontalContainer.setTag(LINEAR_LAYOUT_BADGETS_CONTAINER);
		horizontalContainer.setSpacing(_popupFrame.width * 0.03);
		horizontalContainer.setSize(_popupFrame.width * 0.60, _popupFrame.height * 0.08);
		// Initial centering, using the preset 60% width. It is recomputed once the values are
		// measured.
		horizontalContainer.setPosition( _popupFrame.x + _popupFrame.width / 2 - horizontalContainer.getWidth() / 2, _popupFrame.height * 0.60);
		
		// VIP CONTAINER
		final ILinearLayoutWidget vipLinearLayout = widgetFactory.createLinearLayout(Orientation.HORIZONTAL);
		// Built apart from the frame and added to the badges row only after its own layout. It
		// shares its tag scheme with setImageAndLayoutVisibility so it can be hidden as a whole.
		vipLinearLayout.setTag(LINEAR_LAYOUT_VIP_CONTAINER);
		vipLinearLayout.setSpacing(_popupFrame.width * 0.01);
		vipLinearLayout.setSize(_popupFrame.width * 0.60, horizontalContainer.getHeight());

		// POPUP VIP
		final IImageViewWidget vipImageView = widgetFactory.createImageView("vip_leaderboard");
		// A square icon as tall as the row. The value label beside it gets its width from
		// measureTextAndUpdateLayout.
		vipLinearLayout.addView(vipImageView);
		vipImageView.setTag(VIP_IMAGE);
		vipImageView.setSize(vipLinearLayout.getHeight(), vipLinearLayout.getHeight());

		final ITextViewWidget vipValueLabel = widgetFactory.createTextView();
		vipLinearLayout.addView(vipValueLabel);

		Styles.styleText(vipValueLabel, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);

		vipValueLabel.setTag(StateRacesScore.VIP_VALUE);
		vipValueLabel.setHeight(vipLinearLayout.getHeight());

		vipValueLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		vipValueLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		// Lay out VIP container
		vipLinearLayout.updateLayout(true);

		// add VIP container to horizontalContainer
		horizontalContainer.addView(vipLinearLayout);

		// FREE SPINS CONTAINER
		final ILinearLayoutWidget freeSpinsLinearLayout = widgetFactory.createLinearLayout(Orientation.HORIZONTAL);
		// Same structure as the VIP sub-layout: a square icon followed by a label whose width is
		// measured later.
		freeSpinsLinearLayout.setTag(LINEAR_LAYOUT_FREE_SPINS_CONTAINER);
		freeSpinsLinearLayout.setSpacing(_popupFrame.width * 0.01);
		freeSpinsLinearLayout.setSize(_popupFrame.width * 0.60, horizontalContainer.getHeight());

		final IImageViewWidget freeSpinsImage = widgetFactory.createImageView("free_spins");
		freeSpinsLinearLayout.addView(freeSpinsImage);
		freeSpinsImage.setTag(FREE_SPINS_IMAGE);
		freeSpinsImage.setSize(freeSpinsLinearLayout.getHeight(), freeSpinsLinearLayout.getHeight());

		final ITextViewWidget freeSpinsValueLabel = widgetFactory.createTextView();
		freeSpinsLinearLayout.addView(freeSpinsValueLabel);

		Styles.styleText(freeSpinsValueLabel, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);

		freeSpinsValueLabel.setTag(StateRacesScore.FREE_SPINS_VALUE);
		freeSpinsValueLabel.setHeight(freeSpinsLinearLayout.getHeight());

		freeSpinsValueLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		freeSpinsValueLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		// Lay out free spins container
		freeSpinsLinearLayout.updateLayout(true);

		// add free spins container to horizontalContainer
		horizontalContainer.addView(freeSpinsLinearLayout);
		
		// BOOSTER CONTAINER
		final ILinearLayoutWidget boosterLinearLayout = widgetFactory.createLinearLayout(Orientation.HORIZONTAL);
		// Unlike the other two sub-layouts, the icon is wrapped in a square frame so a percentage
		// label can sit on top of it.
		boosterLinearLayout.setTag(LINEAR_LAYOUT_BOOSTER_CONTAINER);
		boosterLinearLayout.setSpacing(_popupFrame.width * 0.01);
		boosterLinearLayout.setSize(_popupFrame.width * 0.60, horizontalContainer.getHeight());
		
		// A square side equal to the row height, which holds both the icon and the overlay text.
		final IFrameLayoutWidget boosterFrame =  getWidgetFactory().createFrameLayout(boosterLinearLayout.getHeight(), boosterLinearLayout.getHeight());		

		final IImageViewWidget boosterImageView = widgetFactory.createImageView("xpbooster_icon");
		boosterFrame.addView(boosterImageView);
		boosterImageView.setTag(BOOSTER_IMAGE);
		boosterImageView.setSize(boosterLinearLayout.getHeight(), boosterLinearLayout.getHeight());
		
		final IAdvancedTextViewWidget boosterUpTo50PercentageLabel = getWidgetFactory().createAdvancedTextView();
		boosterFrame.addView(boosterUpTo50PercentageLabel);
		boosterUpTo50PercentageLabel.setTag(StateRacesScore.LABEL_PERCENTAGE);
		// The label spans the frame width and 48% of its height. It is aligned near the lower part
		// of the icon using the frame's center and bottom scaled down slightly.
		boosterUpTo50PercentageLabel.setSize(boosterFrame.getWidth(), boosterFrame.getHeight() * 0.48);
		boosterUpTo50PercentageLabel.alignAround(boosterFrame.getCenterX() * 0.9, boosterFrame.getBottom() * 0.95, 51);
		boosterUpTo50PercentageLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		boosterUpTo50PercentageLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);

		Styles.styleText(boosterUpTo50PercentageLabel, Styles.TextSize.XSMALL, Styles.TextWeight.BOLD);
				
		boosterUpTo50PercentageLabel.setMaxNumberOfLines(1);
		// Limited to one line and allowed to shrink its font, so text longer than the small frame
		// is scaled down rather than wrapped.
		boosterUpTo50PercentageLabel.autoReduceFontSize();

		boosterUpTo50PercentageLabel.setDropShadow(0x50000000, -1.0f, -1.0f, 4.0f);
		
		// The frame is added before the value label, so the icon comes first in the row.
		boosterLinearLayout.addView(boosterFrame);

		final ITextViewWidget boosterValueLabel = widgetFactory.createTextView();
		boosterLinearLayout.addView(boosterValueLabel);

		Styles.styleText(boosterValueLabel, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);

		boosterValueLabel.setTag(StateRacesScore.BOOSTER_VALUE);
		boosterValueLabel.setHeight(boosterLinearLayout.getHeight());

		boosterValueLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		boosterValueLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		// Lay out booster container
		boosterLinearLayout.updateLayout(true);

		// add booster container to horizontalContainer
		horizontalContainer.addView(boosterLinearLayout);
		
		// Lay out horizontal container
		horizontalContainer.updateLayout(true);

		//------- OK BUTTON ---------------------------------------------------------------------------------
		final IButtonWidget okButton = widgetFactory.createButton();
		frame.addView(okButton);
		Styles.styleButton(okButton, 11);
		
		okButton.setTag(StateRacesScore.BUTTON_OK);
		// x is set after the width so the button can be centered on the popup from its real width.
		okButton.setWidth(widgetFactory.getScreenWidth() * BUTTON_WIDTH);
		okButton.setY(_popupFrame.height * 0.75);
		okButton.setX(_popupFrame.x + _popupFrame.width / 2 - okButton.getWidth() / 2);

		// This button uses the shared popup close tag rather than a StateRacesScore tag.
		final IButtonWidget closeButton = widgetFactory.createButton();
		frame.addView(closeButton);
		closeButton.setImage("popup_close_button", "popup_close_button", "popup_close_button");
		closeButton.setTag(StatePopupBase.BUTTON_CLOSE);
		closeButton.setSize(Styles.getReferenceScreenSize() * 0.12, Styles.getReferenceScreenSize() * 0.12);
		// Placed at 81% of the popup width and 15% of its height, near the top right corner.
		closeButton.setPosition(_popupFrame.x + _popupFrame.width * 0.81, _popupFrame.height * 0.15);

		// Tags animated at init. The close button is not listed. The three badge sub-layouts
		// animate only through their parent row's tag.
		final int[] animTags =
		{
			LEADERBOARD_IMAGE,
			StateRacesScore.LABEL_RACE_TYPE,
			StateRacesScore.LABEL_EVENT,
			StateRacesScore.LABEL_MESSAGE,
			StateRacesScore.LABEL_FINAL_POSITION_TITLE,
            StateRacesScore.LABEL_RANK_TITLE,
            FINAL_POSITION_IMAGE,
            FINAL_RANK_IMAGE,

			LINEAR_LAYOUT_TWISTS_CONTAINER,
			LINEAR_LAYOUT_BADGETS_CONTAINER,
			StateRacesScore.LABEL_PRICE,
            StateRacesScore.BUTTON_OK
        };

		ElementAnimations.animateElementsByTagOnInit(animationHolder, animTags, 0);

		return frame;
	}

	/**
	 * Applies view properties. Widget changes are posted to the UI thread, and the root is
	 * captured by the posted runnables.
	 */
	@Override
	public void setViewProperty(String property, final Object value)
	{
		// The base class handles the property first. Here only the booster icon and the race type
		// images react.
		super.setViewProperty(property, value);

		final IViewWidget root = getRoot();
		// Before createView has built a root there is nothing to update, so the property is
		// ignored.
		if (root == null)
			return;

		// The property name is compared case-insensitively here, while the race type branch needs
		// an exact match.
		if ("PROPERTY_BOOSTER_TYPE".equalsIgnoreCase(property)) 
		{
			// Only TimeBonus changes the icon. Any other booster type leaves the icon that is
			// currently shown.
			if (Booster.Type.TimeBonus.equals(value))
			{
				Threads.onUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// The lookup runs inside the runnable, so it sees the tree as it is when
						// the UI thread executes.
						IImageViewWidget boosterImageView = (IImageViewWidget) WidgetHelper.findByTag(root, BOOSTER_IMAGE);
						if (boosterImageView != null)
						{
							// Passing the current width and height keeps the new icon at the size
							// set in createView.
							boosterImageView.setImage("timebooster_icon", new DSize(boosterImageView.getWidth(), boosterImageView.getHeight()));
						}
					}
				});
			}
		}
		else if ("PROPERTY_RACE_TYPE".equals(property) && value instanceof Race.RaceType) 
		{			
			// The instanceof check ensures that only a Race.RaceType value reaches the TYPE_IMAGES
			// lookup.
			Threads.onUiThread(new Runnable() {
				@Override
				public void run() {
					setRaceTypeImages(TYPE_IMAGES.get(value));
				}
			});
		}
	}
	
	/**
	 * Does not write value into a label. It measures what the tagged label currently shows and
	 * re-lays out the row that contains it.
	 */
	@Override
	public void setText(IView view, final int intent, String value) 
	{
		if (intent == StateRacesScore.LABEL_VALUE) 
		{
			// The twist row's value label. Its measured text width decides how wide the row's
			// content is.
			final IAdvancedTextViewWidget valueText = (IAdvancedTextViewWidget) WidgetHelper.findByTag(getRoot(), StateRacesScore.LABEL_VALUE);
			if (valueText == null) 
				return;
			
			// Calculate text width			
			valueText.setWidth(valueText.measureText(getWidgetFactory()).width);

			// Re-layout
			IViewWidget parent = valueText.getParent();
			// The parent is the twist row from createView. Re-centering it keeps the value and
			// icon centered as the number's width changes.
			if (parent instanceof ILinearLayoutWidget)
			{
				final ILinearLayoutWidget layout = (ILinearLayoutWidget) parent;
				layout.updateLayout(true);
				layout.centerHorizontal();				
			}		
		}
		else if (intent == StateRacesScore.VIP_VALUE ||
                 intent == StateRacesScore.FREE_SPINS_VALUE ||
                 intent == StateRacesScore.BOOSTER_VALUE) 
		{
			// Any non-empty badge value moves the twist row up from 54% to 50% of the popup
			// height. Null or empty values leave it in place.
			if (value != null && (!value.isEmpty())) 
			{
				final ILinearLayoutWidget layout = (ILinearLayoutWidget) WidgetHelper.findByTag(getRoot(), LINEAR_LAYOUT_TWISTS_CONTAINER);
				if (layout != null)
				{
					layout.setY(_popupFrame.height * 0.5);
				}				
			}
			
			// Measurement runs even for empty values, so a label whose text became shorter also
			// shrinks.
			measureTextAndUpdateLayout(intent);
		}
	}
	
	/**
	 * Sets the tagged label's width to its measured text, then lays out its sub-layout and the
	 * whole badge row.
	 */
	private void measureTextAndUpdateLayout(int intent)
	{
		final ITextViewWidget valueText = (ITextViewWidget) WidgetHelper.findByTag(getRoot(), intent);
		if (valueText == null) 
			return;
		
		// The measured width replaces the preset size, so the sub-layout below packs to the real
		// text.
		valueText.setWidth(valueText.measureText(getWidgetFactory()).width);
		IViewWidget parent = valueText.getParent();
		if (parent instanceof ILinearLayoutWidget)
		{
			final ILinearLayoutWidget layout = (ILinearLayoutWidget) parent;
			layout.updateLayout(true);						

			// The outer row is laid out again because one of its children changed width.
			final ILinearLayoutWidget badgesLayout = (ILinearLayoutWidget) WidgetHelper.findByTag(getRoot(), LINEAR_LAYOUT_BADGETS_CONTAINER);
			if (badgesLayout != null)
			{
				badgesLayout.updateLayout(true);
				// Re-centers using the width the row has after layout. For a row 400 wide in a
				// popup at x=100 and width=800, it lands at 100+400-200=300.
				badgesLayout.setPosition( _popupFrame.x + _popupFrame.width / 2 - badgesLayout.getWidth() / 2, _popupFrame.height * 0.60);				
			}
		}
	}
	
	/**
	 * Maps each badge value intent to its icon and sub-layout tags. Other intents are ignored.
	 */
	@Override
	public void setVisible(IView view, int intent, boolean visible) 
	{
		if (intent == StateRacesScore.VIP_VALUE) 
		{
			setImageAndLayoutVisibility(VIP_IMAGE, LINEAR_LAYOUT_VIP_CONTAINER, visible);
		}
		else if (intent == StateRacesScore.FREE_SPINS_VALUE) 
		{
			setImageAndLayoutVisibility(FREE_SPINS_IMAGE, LINEAR_LAYOUT_FREE_SPINS_CONTAINER, visible);
		}
		else if (intent == StateRacesScore.BOOSTER_VALUE) 
		{
			setImageAndLayoutVisibility(BOOSTER_IMAGE, LINEAR_LAYOUT_BOOSTER_CONTAINER, visible);
		}
	}

    /**
     * Set the visibility of an image view and its parent linear layout
     *
     * @param imageTag Tag of the image view
     * @param linearLayoutTag Tag of the linear layout
     * @param visible Current visibility state
     */
	private void setImageAndLayoutVisibility(final int imageTag, final int linearLayoutTag, boolean visible) {
		// The icon and its sub-layout are both set, so a hidden badge shows neither its icon nor
		// its value label.
		final IImageViewWidget imageView = (IImageViewWidget) WidgetHelper.findByTag(getRoot(), imageTag);
		if (imageView != null) {
			imageView.setVisible(visible);
		}

		final ILinearLayoutWidget linearLayout = (ILinearLayoutWidget) WidgetHelper.findByTag(getRoot(), linearLayoutTag);
		if (linearLayout != null) {
			linearLayout.setVisible(visible);
		}
	}
	
	/**
	 * Handles only ANIM_POPUP and returns true to report it. Any other intent returns false.
	 */
	@Override
	public boolean start(int intent, Runnable onDone) 
	{
		if (intent == StateRacesScore.ANIM_POPUP) 
		{
			// Plays the intro part first. The loop starts only from the intro's completion
			// callback, so the two never overlap.
			_popupAnimation.startIn(new Runnable() 
			{
				@Override
				public void run() 
				{
					_popupAnimation.startLoop();
				}
			});
			
			return true;
		}
		
		return false;
	}

	/**
	 * Set the background images of the window
	 * @param imageNames The set of background images
	 */
	private void setRaceTypeImages(String[] imageNames) 
	{
		// title
		final IImageViewWidget leaderboardImage = (IImageViewWidget) WidgetHelper.findByTag(getRoot(), LEADERBOARD_IMAGE);  
		// The images are swapped in place. Each one keeps its current width and height so the
		// layout from createView does not move.
		if (leaderboardImage != null) 
		{
			DSize tmp = new DSize(leaderboardImage.getWidth(), leaderboardImage.getHeight());													
			leaderboardImage.setImage(imageNames[0], tmp);			
		}

		// final position icon
		final IImageViewWidget finalPositionImage = (IImageViewWidget) WidgetHelper.findByTag(getRoot(), FINAL_POSITION_IMAGE);  
		if (finalPositionImage != null) 
		{
			DSize tmp = new DSize(finalPositionImage.getWidth(), finalPositionImage.getHeight());													
			// Index 1 of the TYPE_IMAGES array is the final position background.
			finalPositionImage.setImage(imageNames[1], tmp);			
		}
		
		// final rank icon
		final IImageViewWidget finalRankImage = (IImageViewWidget) WidgetHelper.findByTag(getRoot(), FINAL_RANK_IMAGE);  
		if (finalRankImage != null) 
		{
			DSize tmp = new DSize(finalRankImage.getWidth(), finalRankImage.getHeight());													
			// Index 2 of the TYPE_IMAGES array is the final rank background.
			finalRankImage.setImage(imageNames[2], tmp);			
		}		
	}	
}
