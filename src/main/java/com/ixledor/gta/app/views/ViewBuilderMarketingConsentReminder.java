/*
 * Builds a popup asking the player for marketing consent: a title, a bold linkable description, a
 * consent button beside a later button, three images in a row with a caption under each, and a
 * reward label at the bottom. Widgets carry tags from StateMarketingConsentReminder, so setText
 * can later find the description and reward label by tag and put formatted text into them on the
 * main thread. A link callback arrives through setViewProperty under "link_handler", is forwarded
 * from the description's link clicks, and is dropped in onReleaseView. Images bounce in and
 * captions fade in when the view initializes, while the reward label animates when it becomes
 * visible.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.AnimationElement;
import com.ixledor.gta.app.animations.AnimationTriggerType;
import com.ixledor.gta.app.animations.AnimationType;
import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateMarketingConsentReminder;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.WidgetRect;
import com.rennonex.functional.Callback;

public class ViewBuilderMarketingConsentReminder extends ViewBuilderDefaultPopupBase
{
	private static final boolean SHOW_BOUNDS = false;
	
	/**
	 * Unlike the caption tags, which come from StateMarketingConsentReminder, these image tags are
	 * only referred to by the animation list at the end of createPopupView.
	 */
	private static final int ANIMATED_IMAGE_EVENTS = Tag.getNext();
	private static final int ANIMATED_IMAGE_BONI = Tag.getNext();
	private static final int ANIMATED_IMAGE_OFFERS = Tag.getNext();
	
	
	/**
	 * Read anew on each link click rather than captured at build time, so a handler set after
	 * createPopupView still takes effect; while it is null, clicks do nothing.
	 */
	private Callback<String> _linkCallbackHandler;
	
	
	/**
	 * Constructor
	 */
	public ViewBuilderMarketingConsentReminder()
	{
		super(PopupParameters.builder().setStyle(Styles.PopupStyle.GLASS_DIVIDER_BIG).setTitleStyle(Styles.PopupTitleStyle.YELLOW).build());
	}
	
	@Override
	public void setViewProperty(final String propertyName, final Object propertyValue)
	{
		// The base class sees every property first; this override only adds the link handler.
		super.setViewProperty(propertyName, propertyValue);
		
		// Values under this key that are not a Callback are ignored and any earlier handler is
		// kept; the generic type is not checked by the cast.
		if ("link_handler".equals(propertyName) && (propertyValue instanceof Callback))
		{
			_linkCallbackHandler = (Callback<String>)propertyValue;
		}
	}
	
	/**
	 * @see com.ixledor.gta.app.views.ViewBuilderDefaultPopupBase#createPopupView(com.rennonex.app.widgets.IFrameLayoutWidget,
	 *      com.rennonex.app.mvc.IView, com.rennonex.app.mvc.states.State,
	 *      com.ixledor.gta.app.animations.IElementAnimationHolder, com.rennonex.app.widgets.WidgetRect)
	 */
	@Override
	public void createPopupView(IFrameLayoutWidget popup, IView view, State aviatorState, IElementAnimationHolder currentAnimationHolder, WidgetRect popupRect)
	{
		ITextViewWidget tw;
		IAdvancedTextViewWidget bw;
		
		addTitleLabel(StateMarketingConsentReminder.LABEL_TITLE, null);
		
		bw = getWidgetFactory().createAdvancedTextView();
		popup.addView(bw);
		Styles.styleText(bw, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
		bw.setTag(StateMarketingConsentReminder.LABEL_DESC);
		// The description spans 5% to 20% of the popup height at 60% of its width, e.g. a 500-high
		// popup gives y 25 and height 75, holding at most 3 lines.
		bw.setHeight(0.15 * popup.getHeight());
		bw.setY(0.05 * popup.getHeight());
		bw.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		bw.setWidth(popup.getWidth() * 0.6);
		bw.setMaxNumberOfLines(3);
		bw.setLinkStyle(Styles.getFontColor(Styles.TextType.LINK), true);
		bw.centerHorizontal();
		
		bw.setOnLinkClickedListener(new Callback<String>()
		{
			@Override
			public void handle(final String arg)
			{
				// Guards clicks that arrive before a handler is set or after release.
				if (_linkCallbackHandler != null)
				{
					_linkCallbackHandler.handle(arg);
				}
			}
		});
		
		IButtonWidget optInButton = getWidgetFactory().createButton();
		popup.addView(optInButton);
		Styles.styleButton(optInButton, 11);
		optInButton.setTag(StateMarketingConsentReminder.BUTTON_CONSENT);
		optInButton.setY(popup.getHeight() * 0.7);
		optInButton.setWidth(popup.getWidth() * 0.4);
		// x = half width - button width + gap, so the right edge lands just past the centre. E.g.
		// popup width 1000 gives width 400 and x = 100 + gap, ending at 500 + gap; the later
		// button then starts there and ends at 900 + gap.
		optInButton.setX(popup.getWidth() / 2.0 - optInButton.getWidth() + Styles.getDefaultHorizontalGapSize());
		
		IButtonWidget cancelOptInButton = getWidgetFactory().createButton();
		popup.addView(cancelOptInButton);
		Styles.styleButton(cancelOptInButton, 3);
		cancelOptInButton.setTextColor(Styles.getFontColor(Styles.TextType.LINK));
		cancelOptInButton.setTag(StateMarketingConsentReminder.BUTTON_CONSENT_LATER);
		cancelOptInButton.setY(popup.getHeight() * 0.7);
		cancelOptInButton.alignRightOf(optInButton, 0, true);
		cancelOptInButton.setWidth(popup.getWidth() * 0.4);
		// Height is copied after both buttons are styled, so the two buttons match even though
		// they use different styles.
		cancelOptInButton.setHeight(optInButton.getHeight());
		
		IAdvancedTextViewWidget rewardLabel = getWidgetFactory().createAdvancedTextView();
		popup.addView(rewardLabel);
		rewardLabel.setTag(StateMarketingConsentReminder.LABEL_REWARD);
		rewardLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		rewardLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		Styles.styleText(rewardLabel, Styles.TextSize.LARGE);
		rewardLabel.setHeight(1.5 * Styles.getFontSize(Styles.TextSize.NORMAL));
		// The label is 1.5 normal font sizes tall and sits 1.2 of its height above the bottom;
		// with font size 20 it is 30 high at y = popup height - 36, leaving 6 below.
		rewardLabel.setY(popup.getHeight() - 1.2 * rewardLabel.getHeight());
		rewardLabel.setWidth(popup.getWidth());
		
		// At 35% each the three images would span 105% of the width, so these negative offsets
		// pull the side images in and lift all three slightly.
		double offset = -0.05 * popup.getWidth();
		double imageOffsetY = -0.01 * popup.getWidth();
		double imageSize = popup.getWidth() * 0.35;
		// center image
		IImageViewWidget centerImage = getWidgetFactory().createImageView("consent_bonuses_extra");
		popup.addView(centerImage);
		centerImage.setTag(ANIMATED_IMAGE_BONI);
		// Height scales by the image's own aspect, read from getWidth and getHeight before setSize
		// changes them; e.g. a 200x100 image with imageSize 350 becomes 350x175.
		centerImage.setSize(imageSize, imageSize / centerImage.getWidth() * centerImage.getHeight());
		centerImage.alignBelow(bw, imageOffsetY, true);
		centerImage.centerHorizontal();
		
		// left image
		IImageViewWidget leftImage = getWidgetFactory().createImageView("consent_special_events");
		popup.addView(leftImage);
		leftImage.setTag(ANIMATED_IMAGE_EVENTS);
		leftImage.setSize(imageSize, imageSize / leftImage.getWidth() * leftImage.getHeight());
		leftImage.alignBelow(bw, imageOffsetY, true);
		// Side images are placed relative to the centre image, so the centre image must be sized
		// and centred first.
		leftImage.alignLeftOf(centerImage, offset, true);
		
		// right image
		IImageViewWidget rightImage = getWidgetFactory().createImageView("consent_tailored_deals");
		popup.addView(rightImage);
		rightImage.setTag(ANIMATED_IMAGE_OFFERS);
		rightImage.setSize(imageSize, imageSize / rightImage.getWidth() * rightImage.getHeight());
		rightImage.alignBelow(bw, imageOffsetY, true);
		rightImage.alignRightOf(centerImage, offset, true);
		
		// left description text
		tw = getWidgetFactory().createTextView();
		popup.addView(tw);
		tw.setTag(StateMarketingConsentReminder.ANIMATED_TEXT_EVENTS);
		Styles.styleText(tw, Styles.TextSize.NORMAL);
		tw.alignBelow(leftImage, 0, true);
		tw.setWidth(popup.getWidth() / 4.0);
		// 4.5 normal font sizes leaves room for the 3-line limit below.
		tw.setHeight(4.5 * Styles.getFontSize(Styles.TextSize.NORMAL));
		tw.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		tw.setMaxNumberOfLines(3);
		// Centres the quarter-width caption under its image; e.g. image x 100, width 350 and
		// caption width 250 give x = 100 + 175 - 125 = 150.
		tw.setX(leftImage.getX() + (leftImage.getWidth() / 2.0) - tw.getWidth() / 2.0);
		
		// center description text
		tw = getWidgetFactory().createTextView();
		popup.addView(tw);
		tw.setTag(StateMarketingConsentReminder.ANIMATED_TEXT_BONI);
		Styles.styleText(tw, Styles.TextSize.NORMAL);
		tw.alignBelow(centerImage, 0, true);
		tw.setWidth(popup.getWidth() / 4.0);
		tw.setHeight(4.5 * Styles.getFontSize(Styles.TextSize.NORMAL));
		tw.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		tw.setMaxNumberOfLines(3);
		tw.setX(centerImage.getX() + (centerImage.getWidth() / 2.0) - tw.getWidth() / 2.0);
		
		// right description text
		tw = getWidgetFactory().createTextView();
		popup.addView(tw);
		tw.setTag(StateMarketingConsentReminder.ANIMATED_TEXT_OFFERS);
		Styles.styleText(tw, Styles.TextSize.NORMAL);
		tw.alignBelow(rightImage, 0, true);
		tw.setWidth(popup.getWidth() / 4.0);
		tw.setHeight(4.5 * Styles.getFontSize(Styles.TextSize.NORMAL));
		tw.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		tw.setMaxNumberOfLines(3);
		tw.setX(rightImage.getX() + (rightImage.getWidth() / 2.0) - tw.getWidth() / 2.0);
		
		// The reward label animates when it becomes visible, whereas the images and captions below
		// animate on INIT.
		ElementAnimations.animateElementsByTagOnVisibility(currentAnimationHolder, new int[]{StateMarketingConsentReminder.LABEL_REWARD}, 15);
		
		ElementAnimations.animateElements(currentAnimationHolder, new AnimationElement[]{
				new AnimationElement(ANIMATED_IMAGE_EVENTS, 10, AnimationType.BOUNCE_SCALE_ZERO_TO_ONE, AnimationTriggerType.INIT),
				new AnimationElement(ANIMATED_IMAGE_BONI, 10, AnimationType.BOUNCE_SCALE_ZERO_TO_ONE, AnimationTriggerType.INIT),
				new AnimationElement(ANIMATED_IMAGE_OFFERS,
						10,
						AnimationType.BOUNCE_SCALE_ZERO_TO_ONE,
						AnimationTriggerType.INIT),
				new AnimationElement(StateMarketingConsentReminder.ANIMATED_TEXT_EVENTS, 10, AnimationType.FADE_IN, AnimationTriggerType.INIT),
				new AnimationElement(StateMarketingConsentReminder.ANIMATED_TEXT_BONI, 10, AnimationType.FADE_IN, AnimationTriggerType.INIT),
				new AnimationElement(StateMarketingConsentReminder.ANIMATED_TEXT_OFFERS, 10, AnimationType.FADE_IN, AnimationTriggerType.INIT),
		});
	}
	
	/**
	 * @see com.ixledor.gta.app.views.ViewBuilderDefaultPopupBase#setText(com.rennonex.app.mvc.IView, int, java.lang.String)
	 */
	@Override
	public void setText(IView view, final int id, final String text)
	{
		// Base text handling runs first; the two advanced text labels below also receive formatted
		// text.
		super.setText(view, id, text);
		
		IViewWidget root = getRoot();
		// Before the popup is built there is no root, so only the base handling applies.
		if (root == null)
		{
			return;
		}
		
		if (StateMarketingConsentReminder.LABEL_REWARD == id)
		{
			// The widget is looked up by the same tag set in createPopupView; if no widget carries
			// that tag, the update is skipped.
			final IAdvancedTextViewWidget label = (IAdvancedTextViewWidget)root.findByTag(id);
			if (null != label)
				getAppContext().getScheduler().runInMainThread(new Runnable()
				{
					@Override
					public void run()
					{
						label.setFormattedText(text);
					}
				});
		}
		
		if (StateMarketingConsentReminder.LABEL_DESC == id)
		{
			final IAdvancedTextViewWidget desc = (IAdvancedTextViewWidget)root.findByTag(id);
			if (null != desc)
				getAppContext().getScheduler().runInMainThread(new Runnable()
				{
					@Override
					public void run()
					{
						desc.setFormattedText(text);
					}
				});
		}
	}
	
	/**
	 * @see com.ixledor.gta.app.views.ViewBuilderDefaultPopupBase#onReleaseView()
	 */
	@Override
	public void onReleaseView()
	{
		// Cleared before base release so link clicks arriving after release are ignored.
		_linkCallbackHandler = null;
		
		super.onReleaseView();
	}
}
