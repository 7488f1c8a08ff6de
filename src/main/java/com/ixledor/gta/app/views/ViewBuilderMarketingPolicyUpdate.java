/*
 * Builds a popup with a tall title header, a description label whose link clicks are forwarded,
 * three images in a row with a caption under each, a hidden bonus strip, and four bottom buttons.
 * createPopupView places each widget relative to ones added before it. It also stores the content
 * height and the bonus container in fields that later calls read. setViewProperty either stores
 * the link callback or, when the bonus flag turns true, measures and arranges the bonus strip and
 * animates it in. That arrangement only works after createPopupView has run.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.BitmapFontSpec;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateMarketingPolicyUpdate;
import com.ixledor.gta.app.views.Styles.TextSize;
import com.ixledor.gta.app.views.Styles.TextType;
import com.ixledor.gta.app.views.Styles.TextWeight;
import com.rennonex.app.core.math.Rect;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IBitmapFontTextViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;
import com.rennonex.functional.Callback;

public class ViewBuilderMarketingPolicyUpdate extends ViewBuilderDefaultPopupBase
{
	private static final boolean SHOW_BOUNDS = false;

	/**
	 * Instance tags drawn from Tag.getNext(), so each builder gets fresh values;
	 * updateBonusLabelPos uses them to find the bonus widgets again through the root.
	 */
	private int COIN_IMAGE = Tag.getNext();
	private int BUBBLE_CENTER_IMAGE = Tag.getNext();
	private int BUBBLE_RIGHT_IMAGE = Tag.getNext();
	private int BUBBLE_LEFT_IMAGE = Tag.getNext();
	/**
	 * Content height captured in createPopupView; addBonusContainer sizes the bonus amount font
	 * from it, so it must be set before that call.
	 */
	private double _popupHeight;
	/**
	 * Read at click time by the description label's listener and cleared in onReleaseView.
	 */
	private Callback<String> _linkCallbackHandler;
	/**
	 * Set once by createPopupView; updateBonusLabelPos reads it without a null check.
	 */
	private IViewWidget _bonusContainer;
	
	public ViewBuilderMarketingPolicyUpdate()
	{
		super(PopupParameters.builder().setStyle(Styles.PopupStyle.GLASS_DIVIDER_BIG).setTitleStyle(Styles.PopupTitleStyle.YELLOW).build());
	}

	@Override
	public void setViewProperty(String propertyName, Object value)
	{
		super.setViewProperty(propertyName, value);
		// The callback is stored only when the value is a Callback; any other value for this
		// property is ignored.
		if("link_handler".equals(propertyName) && value instanceof Callback)
		{
			_linkCallbackHandler = (Callback<String>)value;
		}
		else if("property_bonus_active".equals(propertyName) && value instanceof Boolean && (Boolean)value)
		{		
			// Only a true Boolean triggers layout; false or a non-Boolean leaves the bonus strip
			// at the alpha 0 it was created with.
			updateBonusLabelPos();
		}
	}
	
	@Override
	public void createPopupView(IFrameLayoutWidget content, IView view, State state, final IElementAnimationHolder animationHolder, WidgetRect bounds)
	{
		IWidgetFactory winf = getWidgetFactory();
		
		IViewWidget title = addTitleLabel(StateMarketingPolicyUpdate.LABEL_TITLE, null);
		//define the headline height:
		final IViewWidget root = getRoot();
		// Header sizing is skipped when there is no root yet; if a root exists, the header
		// container is assumed to be present.
		if(root != null)
		{
			IFrameLayoutWidget header = (IFrameLayoutWidget)root.findByTag(HEADER_CONTAINER);
			// Header height is 3.5 times the XLARGE font size, and the title is stretched to match
			// it.
			header.setHeight(Styles.getFontSize(TextSize.XLARGE) * 3.5d);
			title.setHeight(header.getHeight());
		}
		_popupHeight = content.getHeight();
		
		IAdvancedTextViewWidget descriptionLabel = getWidgetFactory().createAdvancedTextView();
		content.addView(descriptionLabel);
		descriptionLabel.setTag(StateMarketingPolicyUpdate.LABEL_DESCRIPTION);
		Styles.styleText(descriptionLabel, TextSize.NORMAL, TextWeight.BOLD);
		descriptionLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		descriptionLabel.setWidth(content.getWidth());
		descriptionLabel.setHeight(Styles.getFontSize(TextSize.NORMAL) * 1.5d);
		descriptionLabel.setY(Styles.getDefaultVerticalGapSize() * 2.0d);
		descriptionLabel.centerHorizontal();
		descriptionLabel.setLinkStyle(Styles.getFontColor(TextType.LINK), true);
		// The handler field is read on each click rather than captured here, so a handler set
		// after layout, or cleared on release, takes effect.
		descriptionLabel.setOnLinkClickedListener(new Callback<String>() {

			@Override
			public void handle(String source)
			{
				if(_linkCallbackHandler != null)
				{
					_linkCallbackHandler.handle(source);
				}
			}
		});
		
		//Add images and text:
		IImageViewWidget image = winf.createImageView("marketing_challenge");
		content.addView(image);
		// Each image takes a third of the width and the middle one is centered; e.g. width 900
		// gives 300 each, with the center image at x 300.
		image.setWidth(content.getWidth() / 3.0d);
		image.centerHorizontal();
		image.setY(descriptionLabel.getBottom() + Styles.getDefaultVerticalGapSize() * 4.0d);
		
		IImageViewWidget newsletter = winf.createImageView("newsletter_a");
		content.addView(newsletter);
		newsletter.setY(image.getY());
		newsletter.setWidth(content.getWidth() / 3.0d);
		// Side images share the center image's Y and sit flush against it on either side, so the
		// three span the full width.
		newsletter.alignLeftOf(image, 0.0d, true);
		
		IImageViewWidget mail = winf.createImageView("marketing_mail");
		content.addView(mail);
		mail.setY(image.getY());
		mail.setWidth(content.getWidth() / 3.0d);
		mail.alignRightOf(image, 0.0d, true);
		
		ITextViewWidget benefit2List = winf.createTextView();
		content.addView(benefit2List);
		benefit2List.setTag(StateMarketingPolicyUpdate.LABEL_BENEFIT_2);
		Styles.styleText(benefit2List, TextSize.NORMAL);
		benefit2List.setMaxNumberOfLines(2);
		benefit2List.setHeight(Styles.getFontSize(TextSize.NORMAL) * 2.5d);
		benefit2List.setWidth(content.getWidth() / 3.0d);
		// A negative offset of half the caption's height pulls each caption up to overlap the
		// bottom of its image; e.g. a caption 50 high starts 25 above the image's bottom edge.
		benefit2List.alignBelow(image, -benefit2List.getHeight() / 2.0d, true);
		benefit2List.centerHorizontal();
		benefit2List.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		benefit2List.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		
		ITextViewWidget benefit1List = winf.createTextView();
		content.addView(benefit1List);
		benefit1List.setTag(StateMarketingPolicyUpdate.LABEL_BENEFIT_1);
		Styles.styleText(benefit1List, TextSize.NORMAL);
		benefit1List.setMaxNumberOfLines(2);
		benefit1List.setHeight(Styles.getFontSize(TextSize.NORMAL) * 2.5d);
		benefit1List.setWidth(content.getWidth() / 3.0d);
		benefit1List.alignBelow(newsletter, -benefit1List.getHeight() / 2.0d, true);
		// The side captions are aligned against the center caption, so benefit2List must be placed
		// first.
		benefit1List.alignLeftOf(benefit2List, 0.0d, true);
		benefit1List.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		benefit1List.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		
		ITextViewWidget benefit3List = winf.createTextView();
		content.addView(benefit3List);
		benefit3List.setTag(StateMarketingPolicyUpdate.LABEL_BENEFIT_3);
		Styles.styleText(benefit3List, TextSize.NORMAL);
		benefit3List.setMaxNumberOfLines(2);
		benefit3List.setHeight(Styles.getFontSize(TextSize.NORMAL) * 2.5d);
		benefit3List.setWidth(content.getWidth() / 3.0d);
		benefit3List.alignBelow(mail, -benefit3List.getHeight() / 2.0d, true);
		benefit3List.alignRightOf(benefit2List, 0.0d, true);
		benefit3List.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		benefit3List.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		
		// Built after the third caption so alignBelow can use its final position; the strip starts
		// three vertical gaps under it.
		_bonusContainer = addBonusContainer(content.getWidth(), benefit3List);
		content.addView(_bonusContainer);
		
		addButtons(content, winf);
	}
	
	/**
	 * Places four buttons on the bottom edge in two pairs. The back and faq buttons end at the
	 * horizontal center, while the daily and guide buttons start there. E.g. width 1000 puts back
	 * (400 wide) at x 100, faq (450 wide) at x 50, and the other two at x 500.
	 */
	private void addButtons(IFrameLayoutWidget content, final IWidgetFactory winf)
	{
		IButtonWidget back = winf.createButton();
		content.addView(back);
		Styles.styleButton(back, 3);
		back.setTag(StateMarketingPolicyUpdate.BUTTON_CLOSE_TRANSPARENT);
		back.setTextColor(Styles.getFontColor(TextType.LINK));
		back.setWidth(content.getWidth() * 0.4d);
		back.alignParentBottom(Styles.getDefaultVerticalGapSize() * 2.0d);
		back.setX((content.getWidth() / 2.0d) - back.getWidth());
		
		IButtonWidget daily = winf.createButton();
		content.addView(daily);
		Styles.styleButton(daily, 11);
		daily.setTag(StateMarketingPolicyUpdate.BUTTON_CLOSE_GREEN);
		daily.setWidth(content.getWidth() * 0.45d);
		daily.alignParentBottom(Styles.getDefaultVerticalGapSize() * 2.0d);
		daily.setX(content.getWidth() / 2.0d);
		
		IButtonWidget guide = winf.createButton();
		content.addView(guide);
		Styles.styleButton(guide, 11);
		guide.setTag(StateMarketingPolicyUpdate.BUTTON_CONSENT_GIVE);
		guide.alignParentBottom(Styles.getDefaultVerticalGapSize() * 2.0d);
		guide.setWidth(content.getWidth() * 0.45d);
		guide.setX(content.getWidth() / 2.0d);
		
		IButtonWidget faq = winf.createButton();
		content.addView(faq);
		Styles.styleButton(faq, 3);
		faq.setTag(StateMarketingPolicyUpdate.BUTTON_CONSENT_NO);
		faq.setTextColor(Styles.getFontColor(TextType.LINK));
		faq.alignParentBottom(Styles.getDefaultVerticalGapSize() * 2.0d);
		faq.setWidth(content.getWidth() * 0.45d);
		faq.setX((content.getWidth() / 2.0d) - faq.getWidth());
	}
	
	/**
	 * Creates the bonus strip at full width and alpha 0. Its height comes from the center bubble
	 * image's natural height. Children get only vertical placement here; updateBonusLabelPos sets
	 * their widths and X positions later.
	 */
	private IViewWidget addBonusContainer(double width, IViewWidget before)
	{
		IFrameLayoutWidget container = getWidgetFactory().createFrameLayout(width, 0);
		container.setAlpha(0.0f);
		container.alignBelow(before, Styles.getDefaultVerticalGapSize() * 3.0d, true);

		IImageViewWidget centerImage = getWidgetFactory().createImageView("button_bubble_center");
		centerImage.setTag(BUBBLE_CENTER_IMAGE);
		container.addView(centerImage);
		centerImage.setContentMode(2);
		double height = centerImage.getImageSize().height;
		container.setHeight(height);
		
		IImageViewWidget leftImage = getWidgetFactory().createImageView("button_bubble");
		leftImage.setTag(BUBBLE_LEFT_IMAGE);
		container.addView(leftImage);
		leftImage.setContentMode(2);
		// This starting width is replaced in updateBonusLabelPos.
		leftImage.setWidth((container.getWidth() / 2.0d) - centerImage.getWidth());
		
		IImageViewWidget rightImage = getWidgetFactory().createImageView("button_bubble_right");
		rightImage.setTag(BUBBLE_RIGHT_IMAGE);
		container.addView(rightImage);
		rightImage.setContentMode(2);
		
		// Children are added in the order pre label, coin, amount, post label, matching their
		// later left-to-right order.
		container.addView(addBonusLabel(StateMarketingPolicyUpdate.LABEL_BONUS_PRE));
		
		IImageViewWidget chips = getWidgetFactory().createImageView("twist_slope");
		container.addView(chips);
		chips.setTag(COIN_IMAGE);
		chips.setContentMode(1);
		// The coin is 37.5% of the strip height, with its top at 25%; e.g. height 80 gives a
		// 30-by-30 coin at y 20.
		final double chipSize = height * 0.375d;
		chips.setSize(chipSize, chipSize);
		chips.setY(height * 0.25d);
		
		IBitmapFontTextViewWidget labelLargeFont = getWidgetFactory().createBitmapFontTextView(new BitmapFontSpec(getResources(), "fontspec_orange.json"));
		container.addView(labelLargeFont);
		labelLargeFont.setTag(StateMarketingPolicyUpdate.LABEL_BONUS_AMOUNT);
		// The font size is 6% of the popup content height; e.g. 500 gives 30 pixels.
		labelLargeFont.setFontSizeInPixels((float)(_popupHeight * 0.06f));
		labelLargeFont.setHeight(container.getHeight() * 0.75d);
		labelLargeFont.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		labelLargeFont.start();
		
		container.addView(addBonusLabel(StateMarketingPolicyUpdate.LABEL_BONUS_POST));
		
		return container;
	}
	
	/**
	 * The label is styled and tagged but not attached; callers add it to their container.
	 */
	private ITextViewWidget addBonusLabel(final int tag)
	{
		final IAdvancedTextViewWidget label = getWidgetFactory().createAdvancedTextView();
		label.setTag(tag);
		Styles.styleText(label, TextSize.XLARGE, TextWeight.BOLD);
		label.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		label.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		
		return label;
	}
	
	/**
	 * Lays the bonus strip out from the text it currently holds. The strip is shrunk to fit its
	 * four items, centered, then faded and scaled in. It returns early without a root.
	 */
	private void updateBonusLabelPos()
	{
		final IViewWidget root = getRoot();
		if(root == null)
		{
			return;
		}
		
		final ITextViewWidget preLabel = (ITextViewWidget)root.findByTag(StateMarketingPolicyUpdate.LABEL_BONUS_PRE);
		// The pre label's width fits its text; its height is then set to 75% of the strip.
		preLabel.sizeToFit();
		preLabel.setHeight(_bonusContainer.getHeight() * 0.75d);
		
		final IBitmapFontTextViewWidget amountLabel = ((IBitmapFontTextViewWidget)root.findByTag(StateMarketingPolicyUpdate.LABEL_BONUS_AMOUNT));
		// The bitmap-font label is measured through an unattached text view in HUGE bold holding
		// the same text, and that width is copied over.
		final ITextViewWidget amountLabelProxy = getWidgetFactory().createTextView();
		Styles.styleText(amountLabelProxy, TextSize.HUGE, TextWeight.BOLD);
		amountLabelProxy.setText(amountLabel.getText());
		amountLabelProxy.sizeToFit();
		amountLabel.setWidth(amountLabelProxy.getWidth());
		
		final ITextViewWidget postLabel = (ITextViewWidget)root.findByTag(StateMarketingPolicyUpdate.LABEL_BONUS_POST);
		postLabel.sizeToFit();
		postLabel.setHeight(_bonusContainer.getHeight() * 0.75d);
		
		final IImageViewWidget chips = ((IImageViewWidget)root.findByTag(COIN_IMAGE));
		
		// The strip width is the four item widths plus two horizontal gaps; e.g. 120+30+80+100
		// plus 2 times 10 gives 350.
		final double totalWidth = preLabel.getWidth() + chips.getWidth() + amountLabel.getWidth() + postLabel.getWidth() + Styles.getDefaultHorizontalGapSize() * 2.0d;
		
		_bonusContainer.setWidth(totalWidth);
		_bonusContainer.centerHorizontal();
		
		// Items are chained left to right starting one gap in, which leaves the second gap at the
		// right end.
		preLabel.setX(Styles.getDefaultHorizontalGapSize());
		chips.setX(preLabel.getRight());
		amountLabel.setX(chips.getRight());
		postLabel.setX(amountLabel.getRight());
		
		final IImageViewWidget centerBubble = (IImageViewWidget)root.findByTag(BUBBLE_CENTER_IMAGE);
		// The center bubble sits at 75% of the width. The left bubble fills from 0 up to it, and
		// the right bubble fills the rest. E.g. width 350 puts it at 262.5, and with a center 20
		// wide the right bubble is 67.5 wide and ends at 350.
		final double xPos = totalWidth * 0.75d;
		centerBubble.setX(xPos);
		
		final IImageViewWidget leftBubble = (IImageViewWidget)root.findByTag(BUBBLE_LEFT_IMAGE);
		leftBubble.setWidth(xPos);
		leftBubble.alignLeftOf(centerBubble, 0.0d, true);
		
		final IImageViewWidget rightBubble = (IImageViewWidget)root.findByTag(BUBBLE_RIGHT_IMAGE);
		rightBubble.setWidth(totalWidth * 0.25d - centerBubble.getWidth());
		rightBubble.alignRightOf(centerBubble, 0.0d, true);
		
		_bonusContainer.animFadeIn(0.5f, null);
		// Both animations run for 0.5; the scale goes from 0 to 1 while the fade-in reveals the
		// alpha-0 container.
		_bonusContainer.animScale(0.5f, 0.0f, 1.0f, null);
	}
	
	@Override
	protected Rect getContentInsets()
	{
		// The insets come from the reference screen size, truncated to int, and the second value
		// is doubled. E.g. 1000 gives x 56 and y 30, so Rect(56, 60, 56, 30).
		final double refSize = Styles.getReferenceScreenSize();
		final int x = (int)(refSize * 0.0568d);
		final int y = (int)(refSize * 0.03d);
		
		return new Rect(x, y * 2, x, y);
	}
	
	@Override
	public void onReleaseView()
	{
		// The handler is cleared before the base release so later link clicks do nothing.
		_linkCallbackHandler = null;
		super.onReleaseView();
	}
	
	@Override
	public void setText(IView view, int tag, String text)
	{
		super.setText(view, tag, text);
		// After the base handling, description text is also applied as formatted text; this is
		// skipped if the root or label is missing.
		if(StateMarketingPolicyUpdate.LABEL_DESCRIPTION == tag && getRoot() != null)
		{
			IAdvancedTextViewWidget descriptionLabel = (IAdvancedTextViewWidget)getRoot().findByTag(StateMarketingPolicyUpdate.LABEL_DESCRIPTION);
			if(descriptionLabel != null)
			{
				descriptionLabel.setFormattedText(text);
			}
		}
	}
}
