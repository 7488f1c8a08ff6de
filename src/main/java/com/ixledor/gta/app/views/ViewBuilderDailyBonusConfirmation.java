/*
 * Builds the daily bonus confirmation dialog from a StateDailyBonusConfirmation. It shows a
 * full-screen particle animation and a dialog image sized by its own bitmap and placed above the
 * bottom of viewFrame. The dialog holds optional VIP bar, badge and bonus text, a five-day streak
 * row, a twist amount label and a collect button, each placed as a fraction of the dialog
 * rectangle. The state is cast to StateDailyBonusConfirmation, so only that state type may be
 * passed. The particle animation lives in a field shared by createWidgets, start(elementTag, ...)
 * and onReleaseView. setViewProperty later swaps the VIP images, found by tag, on the main thread.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.VIPStatus;
import com.ixledor.gta.app.animations.AnimationType;
import com.ixledor.gta.app.animations.BitmapFontSpec;
import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.animations.TwistParticleAnimationHelper;
import com.ixledor.gta.app.states.StateDailyBonusConfirmation;
import com.ixledor.gta.app.usecases.VIPLevelUseCases;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IAnimationViewWidget;
import com.rennonex.app.widgets.IBitmapFontTextViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

import java.util.Hashtable;

public class ViewBuilderDailyBonusConfirmation extends ViewBuilder {
	
	private static final boolean SHOW_BOUNDS = false;
	/**
	 * Number of slots in the streak row; each slot gets an equal share of the row width.
	 */
	private static final int NUM_STREAK_DAYS = 5;
	/**
	 * Tags for the VIP bar and badge, used by setViewProperty to find them again.
	 */
	private static final int IMAGE_VIP_BACKGROUND = Tag.getNext();
	private static final int IMAGE_VIP_BADGE = Tag.getNext();

	/**
	 * Created fresh by each createWidgets call and cleared in onReleaseView; start(ANIM_TWISTS,
	 * ...) starts whichever instance is current.
	 */
	private TwistParticleAnimationHelper.TwistParticleAnimation _twistParticleAnimation;

	@Override
	public IViewWidget createView(Object nativeView, final IView view, final State state, final IElementAnimationHolder elementAnimationHolder, final WidgetRect viewFrame) {
		
		final IWidgetFactory widgetFactory = getWidgetFactory();
		final IFrameLayoutWidget widget = widgetFactory.createFrameLayoutFromNativeView(nativeView);
		
		return createWidgets(widget, state, elementAnimationHolder, viewFrame);
	}

	private IViewWidget createWidgets(final IFrameLayoutWidget root, final State state, final IElementAnimationHolder elementAnimationHolder, final WidgetRect viewFrame) {
	
		_twistParticleAnimation = new TwistParticleAnimationHelper.TwistParticleAnimation();
		
		IWidgetFactory w = getWidgetFactory();
		
		final StateDailyBonusConfirmation castedState = ((StateDailyBonusConfirmation) state);
		
		// Day number counted from 1. Slots up to it get an overlay and a value, and the slot equal
		// to it is titled as today.
		int streakDay = castedState.getStreakDay();
		Hashtable streakValues = castedState.getStreakValues();
		
		//treats
		IAnimationViewWidget treatsAnimationView = w.createAnimationView();
		root.addView(treatsAnimationView);
		// Covers the whole screen, measured from the factory's screen size rather than the root's
		// size.
		treatsAnimationView.setFrame(new WidgetRect(0, 0, w.getScreenWidth(), w.getScreenHeight()));
		treatsAnimationView.setTag(StateDailyBonusConfirmation.ANIM_TWISTS);
		treatsAnimationView.start(_twistParticleAnimation);
		
		// Particles start at the horizontal centre, 60% of the way down the screen; on a 1080 x
		// 1920 screen that is (540, 1152).
		double treatsX = w.getScreenWidth() * 0.5;
		double treatsY = w.getScreenHeight() * 0.6;
		
		_twistParticleAnimation.setOriginPoint(treatsX, treatsY);

		// dialog background
		IImageViewWidget dialogImage = w.createImageView("daily_bonus_confirmation_background");
		root.addView(dialogImage);
		DSize dialogImageSize = dialogImage.getImageSize();
		
		
		// Centred horizontally. Because the root height cancels out, the top is
		// viewFrame.getBottom() minus 1.2 dialog heights. With root height 1000, frame bottom 900
		// and image height 400, y = 1000 - (480 + 100) = 420, leaving an 80-unit gap below the
		// dialog.
		WidgetRect dialogRect = new WidgetRect(
				root.getWidth() / 2.0 - dialogImageSize.width / 2.0,
				root.getHeight() - (dialogImageSize.height * 1.2 + (root.getHeight() - viewFrame.getBottom())),
				dialogImageSize.width,
				dialogImageSize.height
		);
		dialogImage.setFrame(dialogRect);
		
		// VIP bar and badge
		VIPStatus vipStatus = castedState.getComponent().getUserModel().getVipStatus();
		// Without VIP status, none of the VIP widgets or their tags exist; setViewProperty copes
		// with this through its null checks.
		if (vipStatus != null) {
			IImageViewWidget vipWidget = w.createImageView(VIPLevelUseCases.getInfoBarResourceNameForLevel(vipStatus.getLevel()));
			root.addView(vipWidget);
			vipWidget.setTag(IMAGE_VIP_BACKGROUND);
			
			double _vipWidth = dialogRect.width * 0.38;
			double _vipHeight = dialogRect.height * 0.18;
			// The x of 0 is replaced by centerHorizontal below. The bar is 38% of the dialog wide
			// and sits 4% of its height below its top.
			vipWidget.setFrame(new WidgetRect(
					0,
					dialogRect.y + dialogRect.height * 0.04,
					_vipWidth,
					_vipHeight
			));
			
			vipWidget.setContentMode(2);
			vipWidget.centerHorizontal();

			// Badge
			IImageViewWidget vipBadgeWidget = w.createImageView(VIPLevelUseCases.getBadgeResourceNameForLevel(vipStatus.getLevel()));
			root.addView(vipBadgeWidget);
			vipBadgeWidget.setTag(IMAGE_VIP_BADGE);

			// Centred on the dialog, since an x offset of 0.4 plus half of the 0.2 width is 0.5.
			// It is raised 20% of the dialog height above the top, so with a height of 0.30 it
			// overlaps the top edge by 10%.
			vipBadgeWidget.setFrame(new WidgetRect(
					dialogRect.x + dialogRect.width * 0.4,
					dialogRect.y - dialogRect.height * 0.20,
					dialogRect.width * 0.2,
					dialogRect.height * 0.30
			));
			
			// VIP bonus text
			ITextViewWidget vipBonus = createTextView(w, -1, 0.028f, 3);
			root.addView(vipBonus);
			vipBonus.setTag(StateDailyBonusConfirmation.LABEL_VIP_BONUS_TEXT);
			vipBonus.setFrame(new WidgetRect(
					dialogRect.x,
					dialogRect.y + dialogRect.height * 0.08,
					dialogRect.width,
					dialogRect.height * 0.13
			));
			vipBonus.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
			vipBonus.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		}
		
		// Inset 4.375% on each side, since 2 x 0.04375 + 0.9125 = 1, and spans from 25% to 57% of
		// the dialog height.
		WidgetRect streakRect = new WidgetRect(
				dialogRect.x + dialogRect.width * 0.04375,
				dialogRect.y + dialogRect.height * 0.25,
				dialogRect.width * 0.9125,
				dialogRect.height * 0.32
		);
		
		// With a dialog 800 wide, the row is 730 wide, so each day slot is 146 wide and day 3
		// starts 292 to the right of the row's left edge.
		final double dayWidth = streakRect.width / NUM_STREAK_DAYS;
		WidgetRect dayRect;

		for (int i = 1; i <= NUM_STREAK_DAYS; i++) {
			dayRect = new WidgetRect(
					streakRect.x + (i - 1) * dayWidth,
					streakRect.y,
					dayWidth,
					streakRect.height
			);
			
			// Days before streakDay use the past overlay and streakDay itself the active one;
			// later days get only a title. A streakDay above five marks all slots as past, and
			// zero or less leaves every slot bare.
			if (i <= streakDay) {
				IImageViewWidget dayBackground = w.createImageView((i < streakDay) ? "daily_bonus_confirmation_overlay_day_past" : "daily_bonus_confirmation_overlay_day_active");
				root.addView(dayBackground);
				dayBackground.setFrame(dayRect);
				
				IBitmapFontTextViewWidget dayScalar = createBitmapTextView(w, getResources(), 0.029f);
				root.addView(dayScalar);
				
				// Values are keyed by the day number as a string, such as "3". A missing table, a
				// missing key or a value that is not a Number all show +0%.
				Object potentialValue = streakValues != null ? streakValues.get(String.valueOf(i)) : null;
				int streakValue = (potentialValue instanceof Number) ? ((Number) potentialValue).intValue() : 0;
				
				dayScalar.setText("+" + streakValue + "%");
				dayScalar.setFrame(new WidgetRect(
						dayRect.x,
						dayRect.y + dayRect.height * 0.5,
						dayRect.width,
						dayRect.height * 0.5
				));

				dayScalar.start();
			}

			ITextViewWidget dayTitleTextField = createTextView(w, -1, 0.03f, 3);
			root.addView(dayTitleTextField);
			// Only the slot equal to streakDay is titled as today; the others join the day string,
			// a space and the number.
			dayTitleTextField.setText(i == streakDay ? (getResources().getString("loc_daily_bonus_confirmation_today")) : (getResources().getString("loc_daily_bonus_confirmation_day") + " " + i));
			dayTitleTextField.setFrame(new WidgetRect(
					dayRect.x,
					dayRect.y,
					dayRect.width,
					dayRect.height * 0.5
			));
		}
		
		// Tagged so its text and the scale-on-visibility animation set up below can reach it; no
		// text is set here.
		IBitmapFontTextViewWidget twistAmountLabel = createBitmapTextView(w, getResources(), 0.040f);
		root.addView(twistAmountLabel);
		twistAmountLabel.setTag(StateDailyBonusConfirmation.LABEL_TWISTS_VALUE);
		twistAmountLabel.setFrame(new WidgetRect(
				dialogRect.x + 0,
				dialogRect.y + dialogRect.height * 0.65,
				dialogRect.width,
				dialogRect.height * 0.21
		));
		twistAmountLabel.start();

		// collect button
		IButtonWidget collectButton = w.createButton();
		root.addView(collectButton);
		Styles.styleButton(collectButton, 12);
		// An x of 30% with a width of 40% centres the button. The y centres it on the line at 98%
		// of the dialog height, using the height it has after styleButton, so that call must come
		// first.
		collectButton.setPosition(
				dialogRect.x + dialogRect.width * 0.3,
				dialogRect.y + dialogRect.height * 0.98 - collectButton.getHeight() * 0.5
		);
		collectButton.setWidth(dialogRect.width * 0.4);
		collectButton.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		collectButton.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		collectButton.setTag(StateDailyBonusConfirmation.BUTTON_COLLECT);
		
		// animations
		ElementAnimations.animateElementsByTagOnVisibility(elementAnimationHolder, new int[] {
				StateDailyBonusConfirmation.LABEL_TWISTS_VALUE
		}, 0, AnimationType.SCALE_TWO_TO_ONE);
		
		return root;
	}
	
	/**
	 * Shared setup for the plain labels: vertical centring, colour and bold font. The size is a
	 * fraction of Styles.getReferenceScreenSize(), so 0.03 with a reference size of 1000 gives 30.
	 */
	private ITextViewWidget createTextView(final IWidgetFactory widgetFactory, int textColor, float fontSize, int horizontalAlignment) {
		final ITextViewWidget textViewWidget = widgetFactory.createTextView();
		textViewWidget.setHorizontalAlignment(horizontalAlignment);
		textViewWidget.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		textViewWidget.setTextColor(textColor);
		textViewWidget.setFont(Styles.getFontName(Styles.TextWeight.BOLD), (float)(fontSize * Styles.getReferenceScreenSize()));
		return textViewWidget;
	}

	/**
	 * Loads the orange font spec anew for each label, centres the text both ways and scales the
	 * size the same way createTextView does.
	 */
	private IBitmapFontTextViewWidget createBitmapTextView(final IWidgetFactory widgetFactory, final IResources resources, float fontSize) {
		final IBitmapFontTextViewWidget textViewWidget = widgetFactory.createBitmapFontTextView(new BitmapFontSpec(resources, "fontspec_orange.json"));
		textViewWidget.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		textViewWidget.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		textViewWidget.setFontSizeInPixels((float)(fontSize * Styles.getReferenceScreenSize()));
		return textViewWidget;
	}
	
	@Override
	public boolean start(final int elementTag, final Runnable onStartedCallback) {
		
		// Only ANIM_TWISTS is handled; any other tag returns false and its callback is not run.
		if (elementTag == StateDailyBonusConfirmation.ANIM_TWISTS) {
			if (_twistParticleAnimation != null) {
				_twistParticleAnimation.start();
			}

			// The callback runs on the caller's thread right after the start, even when the
			// animation has already been released.
			if (onStartedCallback != null) {
				onStartedCallback.run();
			}

			return true;
		}

		return false;
	}

	@Override
	public void setViewProperty(final String name, final Object value) {
		super.setViewProperty(name, value);
		
		// Acts only on this name with a VIPLevel value, but the superclass still sees every
		// property first.
		if ("property_vip_badge".equals(name) && value instanceof VIPLevel) {
			
			// The lookups happen on the caller's thread; either result is null when the view was
			// built without VIP status.
			final IImageViewWidget vipBadgeImage = (IImageViewWidget)getRoot().findByTag(IMAGE_VIP_BADGE);
			final IImageViewWidget vipSectionBackground = (IImageViewWidget)getRoot().findByTag(IMAGE_VIP_BACKGROUND);
			
			final VIPLevel level = (VIPLevel)value;
			
			getAppContext().getScheduler().runInMainThread(new Runnable() {
				@Override
				public void run() {
					// Each image is swapped for the new level's resource while keeping the
					// widget's current width and height.
					if (vipBadgeImage != null) {
						vipBadgeImage.setImage(VIPLevelUseCases.getBadgeResourceNameForLevel(level), new DSize(vipBadgeImage.getWidth(), vipBadgeImage.getHeight()));
					}
					if (vipSectionBackground != null) {
						vipSectionBackground.setImage(VIPLevelUseCases.getInfoBarResourceNameForLevel(level), new DSize(vipSectionBackground.getWidth(), vipSectionBackground.getHeight()));
					}
				}
			});
		}
	}

	@Override
	public void onReleaseView() {

		// Cleared before the superclass release, so a later start(ANIM_TWISTS, ...) skips the
		// animation but still runs the callback and returns true.
		_twistParticleAnimation = null;

		super.onReleaseView();
	}
}
