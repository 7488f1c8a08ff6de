/*
 * Builds the small popup shown when a booster is activated and updates it as properties arrive.
 * createPopupView places each widget relative to the popup background rect and to widgets placed
 * before it. It hides the header image, dark panel, booster icon and VIP icon at first.
 * setViewProperty then fills these in on the UI thread: a Booster.Type value picks the icon for
 * the header and the panel, and a Boolean value reveals the hidden images. The Boolean value also
 * queues their entry animations through the animation holder saved by createPopupView, so
 * createPopupView has to run first.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.AnimationType;
import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateBoosterActivated;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.user.models.Booster;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderBoosterActivated extends ViewBuilderSmallPopupBase {
	private static final boolean SHOW_BOUNDS = false;

	/**
	 * Tags taken from Tag.getNext() when the class loads; setViewProperty passes them to
	 * root.findByTag to reach the panel, booster icon and VIP icon built in createPopupView.
	 */
	private static final int DARK_BG = Tag.getNext();
	private static final int BOOSTER_IMAGE = Tag.getNext();
	private static final int VIP_IMAGE = Tag.getNext();

	/**
	 * Kept from createPopupView so the Boolean branch of setViewProperty can queue animations
	 * later; it is null until createPopupView has run.
	 */
	private IElementAnimationHolder _elementAnimationHolder;

	/**
	 * Header icon name given to the base class; setViewProperty later replaces the image of the
	 * HEADER_IMAGE widget with the xp or time icon once the booster type is known.
	 */
	@Override
	protected String getHeaderImageName() {
		return "xpbooster_icon";
	}

	@Override
	public void createPopupView(IFrameLayoutWidget frame, IView parentView, State state, IElementAnimationHolder elementAnimationHolder, WidgetRect background) {

		_elementAnimationHolder = elementAnimationHolder;

		IAdvancedTextViewWidget title = addTitleLabel(StateBoosterActivated.LABEL_TITLE);
		// The title's top sits 19% of the background height below the background's top, e.g. y 100
		// and height 500 give 195.
		title.setY(background.y + background.height * 0.19);

		frame.setClipChildren(false);

		IViewWidget root = getRoot();
		// Without a root the header image can't be looked up, so none of the widgets below are
		// built; setViewProperty makes the same check.
		if (root == null) {
			return;
		}

		IImageViewWidget headerImage = (IImageViewWidget)root.findByTag(HEADER_IMAGE);
		// Hidden until setViewProperty receives a Booster.Type and sets the matching icon.
		headerImage.setVisible(false);

		IAdvancedTextViewWidget bigPercentage = getWidgetFactory().createAdvancedTextView();
		frame.addView(bigPercentage);
		bigPercentage.setTag(StateBoosterActivated.LABEL_BIG_PERCENTAGE);
		// The big percentage spans the header image's full width and 48% of its height, and is
		// anchored at the header's bottom center.
		bigPercentage.setSize(headerImage.getWidth(), headerImage.getHeight() * 0.48);
		bigPercentage.alignAround(headerImage.getCenterX(), headerImage.getBottom(), 51);
		bigPercentage.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		bigPercentage.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		Styles.styleText(bigPercentage, Styles.TextSize.XLARGE, Styles.TextWeight.BOLD);
		bigPercentage.setMaxNumberOfLines(1);
		bigPercentage.autoReduceFontSize();

		bigPercentage.setDropShadow(0x50000000, -1, -1, 4);


		// text label 
        IAdvancedTextViewWidget text = getWidgetFactory().createAdvancedTextView();
        frame.addView(text);
        
        double textY = title.getBottom();
        
        text.setTag(StateBoosterActivated.LABEL_DESCRIPTION);
        // The description starts right at the title's bottom; with a 1000 x 500 background it is
        // 700 wide and 75 tall, with up to two lines shrunk to fit.
        text.setSize(background.width * 0.7, background.height * 0.15);
        text.setMaxNumberOfLines(2);
        text.setY(textY);
        text.centerHorizontal();
        Styles.styleText(text, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
        text.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        text.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        text.autoReduceFontSize();
        
        //image bg
		IImageViewWidget darkBg = getWidgetFactory().createImageView("dark_bg_rounded");
		frame.addView(darkBg);

		darkBg.setTag(DARK_BG);
		darkBg.setContentMode(2);
		// The dark panel is 30% by 17% of the background (300 x 85 for 1000 x 500) and starts 4.5%
		// of the background height (22.5) under the description; it stays hidden until a Boolean
		// property arrives.
		darkBg.setSize(background.width * 0.3, background.height * 0.17);
		darkBg.centerHorizontal();
		darkBg.setY(text.getBottom() + (0.045 * background.height));
		darkBg.setAlpha(.5f);

		darkBg.setBackgroundColor(0);
		darkBg.setVisible(false);

		IImageViewWidget booster = getWidgetFactory().createImageView("xpbooster_icon");
		frame.addView(booster);
		// bPadding is 1% of the background height, e.g. 5 for a height of 500, and spaces the
		// labels inside the panel.
		double bPadding = background.height * 0.01;
		double bHeight = darkBg.getHeight();
		// The icon takes the panel's height and keeps the width-to-height ratio of the image as
		// created: a 160 x 80 image with an 85 high panel becomes 170 x 85.
		double bWidth = booster.getWidth() / booster.getHeight() * bHeight;

		booster.setTag(BOOSTER_IMAGE);
		booster.setContentMode(2);
		booster.setSize(bWidth, bHeight);
		booster.setVisible(false);
		// Anchored on the panel's left edge and vertical center; the label offsets below are
		// measured from that same left edge.
		booster.alignAround(darkBg.getX(), darkBg.getCenterY(), 35);

		//small percentage
		IAdvancedTextViewWidget smallPercentage = getWidgetFactory().createAdvancedTextView();
		frame.addView(smallPercentage);
		smallPercentage.setTag(StateBoosterActivated.LABEL_SMALL_PERCENTAGE);
		// Sized and anchored against the booster icon the same way the big percentage is against
		// the header image.
		smallPercentage.setSize(booster.getWidth(), booster.getHeight() * 0.48);
		smallPercentage.alignAround(booster.getCenterX(), booster.getBottom(), 51);
		smallPercentage.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		smallPercentage.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		Styles.styleText(smallPercentage, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
		smallPercentage.setMaxNumberOfLines(1);

		smallPercentage.setDropShadow(0x50000000, -1.f, -1.f, 3.f);
		smallPercentage.autoReduceFontSize();

		//booster duration
		IAdvancedTextViewWidget durationLabel = getWidgetFactory().createAdvancedTextView();
		frame.addView(durationLabel);
		// indentation of the labels to the right of the booster icon
		double PADDING = bWidth / 2 + bPadding * 5;

		durationLabel.setTag(StateBoosterActivated.LABEL_BOOSTER_DURATION);
		// With bWidth 170 and bPadding 5, PADDING is 85 + 25 = 110, so the duration label is 300 -
		// 110 - 5 = 185 wide and 85 / 2 - 5 = 37.5 tall, in the panel's upper half, 110 in from
		// its left edge and 5 down.
		durationLabel.setSize(darkBg.getWidth() - PADDING - bPadding, darkBg.getHeight() / 2 - bPadding);
		durationLabel.setPosition(darkBg.getX() + PADDING, darkBg.getY() + bPadding);
		Styles.styleText(durationLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
		durationLabel.setMaxNumberOfLines(1);
		durationLabel.autoReduceFontSize();
		durationLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		//vip icon
		IImageViewWidget vip = getWidgetFactory().createImageView("vip");
		frame.addView(vip);
		// vPadding equals the duration label's height and is only used to narrow the points label.
		double vPadding = (durationLabel.getHeight());
		double vHeight = durationLabel.getHeight();
		// The VIP icon is as tall as the duration label and keeps its image's aspect ratio; it
		// sits under that label at the same left offset and stays hidden like the panel.
		double vWidth = vip.getWidth() / vip.getHeight() * vHeight;

		vip.setTag(VIP_IMAGE);
		vip.setContentMode(2);
		vip.setSize(vWidth, vHeight);
		vip.setPosition(darkBg.getX() + PADDING, durationLabel.getBottom());
		vip.setVisible(false);

		//booster points
		IAdvancedTextViewWidget pointsLabel = getWidgetFactory().createAdvancedTextView();
		frame.addView(pointsLabel);

		pointsLabel.setTag(StateBoosterActivated.LABEL_BOOSTER_POINTS);
		// The width subtracts vPadding and bPadding: 185 - 37.5 - 5 = 142.5 in the running
		// example; the label starts 2 * bPadding to the right of the VIP icon, on the same row.
		pointsLabel.setSize(durationLabel.getWidth() - vPadding - bPadding, darkBg.getHeight() / 2 - bPadding);
		pointsLabel.setPosition(vip.getRight() + bPadding * 2, durationLabel.getBottom());
		Styles.styleText(pointsLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
		pointsLabel.setMaxNumberOfLines(1);
		pointsLabel.autoReduceFontSize();
		pointsLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);


		//confirm button
		IButtonWidget button = getWidgetFactory().createButton();
		frame.addView(button);

		Styles.styleButton(button, 11);
		// The confirm button is 35.8% of the background width and is anchored at the background's
		// center x and at relativeY(0.965).
		button.setWidth(background.width * 0.358);
		button.setTag(StateBoosterActivated.BUTTON_CONFIRM);
		button.alignAround(background.getCenterX(), background.relativeY(0.965), 35);
	}

	@Override
	public void setViewProperty(final String key, final Object value) {
		// The base class handles the property first; this override adds only the booster-specific
		// widget updates.
		super.setViewProperty(key, value);

		final IViewWidget root = getRoot();
		if (root == null) {
			return;
		}

		// Widget changes are posted through Threads.onUiThread; key and value are final so the
		// anonymous Runnable can capture them.
		Threads.onUiThread(new Runnable() {

			@Override
			public void run() {
				// The same key carries two kinds of value, told apart by runtime type: a
				// Booster.Type picks the icons, a Boolean reveals the panel.
				if ("propertyBoosterType".equals(key) && value instanceof Booster.Type) {
					String headerImageName;
					// Xp maps to the xp icon and every other type to the time icon.
					if (value == Booster.Type.Xp) {
						headerImageName = "xpbooster_icon";
					}
					else // duration booster
					{
						headerImageName = "timebooster_icon";
					}

					IImageViewWidget boosterImage = (IImageViewWidget)root.findByTag(BOOSTER_IMAGE);
					// Reloaded at the widget's current size, which createPopupView set from the
					// panel height.
					boosterImage.setImage(headerImageName, new DSize(boosterImage.getWidth(), boosterImage.getHeight()));

					IImageViewWidget headerImage = (IImageViewWidget)root.findByTag(HEADER_IMAGE);
					headerImage.setImage(headerImageName, new DSize(headerImage.getWidth(), headerImage.getHeight()));
					headerImage.setVisible(true);
					// Ends the run, so the Boolean branch below is not tested.
					return;
				}

				// The Boolean's value is not read here: any Boolean shows the three images hidden
				// in createPopupView and queues their animations.
				if ("propertyBoosterType".equals(key) && value instanceof Boolean) {
					IImageViewWidget boosterImage = (IImageViewWidget)root.findByTag(BOOSTER_IMAGE);
					IImageViewWidget darkBg = (IImageViewWidget)root.findByTag(DARK_BG);
					IImageViewWidget vipImage = (IImageViewWidget)root.findByTag(VIP_IMAGE);

					boosterImage.setVisible(true);
					darkBg.setVisible(true);
					vipImage.setVisible(true);

					// Animation groups get the numbers 1, 2 and 3 in turn: big percentage with
					// panel (scaled from zero), then booster icon, small percentage and VIP icon,
					// then the duration and points labels; all use the holder saved by
					// createPopupView.
					ElementAnimations.animateElementsByTagOnInit(_elementAnimationHolder, new int[] {
						StateBoosterActivated.LABEL_BIG_PERCENTAGE, DARK_BG }, 1, AnimationType.SCALE_ZERO_TO_ONE);

					ElementAnimations.animateElementsByTagOnInit(_elementAnimationHolder, new int[] { BOOSTER_IMAGE,
						StateBoosterActivated.LABEL_SMALL_PERCENTAGE }, 2);

					ElementAnimations.animateElementsByTagOnInit(_elementAnimationHolder, new int[] { VIP_IMAGE }, 2);

					ElementAnimations.animateElementsByTagOnInit(_elementAnimationHolder, new int[] { StateBoosterActivated.LABEL_BOOSTER_DURATION }, 3);
					ElementAnimations.animateElementsByTagOnInit(_elementAnimationHolder, new int[] { StateBoosterActivated.LABEL_BOOSTER_POINTS }, 3);

				}
			}
		});

	}

	@Override
	protected boolean shouldPlayPopupSound() {
		return false;
	}
}
