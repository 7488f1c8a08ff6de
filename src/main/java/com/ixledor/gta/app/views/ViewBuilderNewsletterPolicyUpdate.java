/*
 * Builds a newsletter policy popup: a tagged email label, a row of three images with a benefit
 * label under each, a hidden bonus strip and four buttons along the bottom edge. createPopupView
 * lays everything out once and stores the popup height and the bonus container in fields. Later,
 * when setViewProperty gets "property_bonus_active" with a Boolean true, updateBonusLabelPos
 * measures the bonus texts, lines up the strip's pieces in a row, centres the strip and animates
 * it in. That later step needs createPopupView to have run first, because it reads _bonusContainer
 * and looks up children by tag under getRoot().
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.BitmapFontSpec;
import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateNewsletterPolicyUpdate;
import com.rennonex.app.core.math.Rect;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IBitmapFontTextViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderNewsletterPolicyUpdate extends ViewBuilderDefaultPopupBase
{
    /**
     * Each instance takes fresh ids from Tag.getNext(), so these tags only match widgets built by
     * this instance; updateBonusLabelPos finds the coin and bubble images again through them.
     */
    private int COIN_IMAGE = Tag.getNext();
    private int BUBBLE_CENTER_IMAGE = Tag.getNext(); 
    private int BUBBLE_RIGHT_IMAGE = Tag.getNext(); 
    private int BUBBLE_LEFT_IMAGE = Tag.getNext(); 
    
	private static final boolean SHOW_BOUNDS = false;
	/**
	 * Bonus strip built by addBonusContainer with alpha 0, so it stays invisible until
	 * updateBonusLabelPos resizes it and fades it in.
	 */
	private IViewWidget _bonusContainer;
    /**
     * Popup height captured in createPopupView before addBonusContainer runs, because the bonus
     * amount font size is 6% of it.
     */
    private double _popupHeight;

    /**
     * Passes the popup style and yellow title style to the base class, which builds the frame that
     * createPopupView fills.
     */
    public ViewBuilderNewsletterPolicyUpdate()
	{
        super(PopupParameters.builder()
        			.setStyle(Styles.PopupStyle.GLASS_DIVIDER_BIG)
        			.setTitleStyle(Styles.PopupTitleStyle.YELLOW)
        			.build());
    }

	@Override
	public void createPopupView(final IFrameLayoutWidget popup, IView view, State state, IElementAnimationHolder anim, WidgetRect insets)
	{
        final IWidgetFactory factory = getWidgetFactory();
        // The header is enlarged to 3.5 XLARGE font sizes and the title is stretched to match it;
        // both steps are skipped when getRoot() returns null.
        IViewWidget title = addTitleLabel(StateNewsletterPolicyUpdate.LABEL_TITLE, null);
        IViewWidget header = getRoot();
        if (header != null)
        {
        	IFrameLayoutWidget headerWidget = (IFrameLayoutWidget) header.findByTag(ViewBuilderDefaultPopupBase.HEADER_CONTAINER);
        	headerWidget.setHeight(Styles.getFontSize(Styles.TextSize.XLARGE) * 3.5);
        	title.setHeight(headerWidget.getHeight());
        }
        // Must be read before addBonusContainer is called below, which uses this field for its
        // font size.
        _popupHeight = popup.getHeight();

        // addEmail
        ITextViewWidget email = factory.createTextView();
        popup.addView(email);
        email.setTag(StateNewsletterPolicyUpdate.LABEL_EMAIL);
		Styles.styleText(email, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
        email.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		email.setWidth(popup.getWidth());
		email.setHeight(Styles.getFontSize(Styles.TextSize.NORMAL) * 1.5);
		// The email label sits two vertical gaps from the top and is centred across the full popup
		// width.
		email.setY(Styles.getDefaultVerticalGapSize() * 2);
		email.centerHorizontal();
		
        // add center image
		IImageViewWidget bg_b = factory.createImageView("newsletter_b");
        popup.addView(bg_b);
        // Each of the three images is one third of the popup width, so the three placed side by
        // side span the whole width.
        bg_b.setWidth(popup.getWidth() / 3d);
        bg_b.centerHorizontal();
        // Only the centre image gets a computed Y; the left and right images copy it and then
        // attach flush to its sides with zero offset.
        bg_b.setY(email.getBottom() + Styles.getDefaultVerticalGapSize() * 4);
        
        // add left image
        IImageViewWidget bg_d = factory.createImageView("newsletter_d");
        popup.addView(bg_d);
        bg_d.setY(bg_b.getY());
        bg_d.setWidth(popup.getWidth() / 3d);
        bg_d.alignLeftOf(bg_b, 0.0, true);

        // add right image
        IImageViewWidget bg_a = factory.createImageView("newsletter_a");
        popup.addView(bg_a);
        bg_a.setY(bg_b.getY());
        bg_a.setWidth(popup.getWidth() / 3d);
        bg_a.alignRightOf(bg_b, 0.0, true);
        
        // benefit label 2
        ITextViewWidget benefit2 = factory.createTextView();
        popup.addView(benefit2);
        benefit2.setTag(StateNewsletterPolicyUpdate.LABEL_BENEFIT_2);
        Styles.styleText(benefit2, Styles.TextSize.NORMAL);
        benefit2.setMaxNumberOfLines(2);
        // A height of 2.5 NORMAL font sizes leaves room for the two lines allowed above.
        benefit2.setHeight(Styles.getFontSize(Styles.TextSize.NORMAL) * 2.5);
        benefit2.setWidth(popup.getWidth() / 3d);
        // The negative offset of half its own height makes the label straddle the image's bottom
        // edge: with a NORMAL size of 20, the label is 50 high and its top sits 25 above the image
        // bottom.
        benefit2.alignBelow(bg_b, -benefit2.getHeight() / 2d, true);
        benefit2.centerHorizontal();
        benefit2.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        benefit2.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        
        // benefit label 1
        ITextViewWidget benefit1 = factory.createTextView();
        popup.addView(benefit1);
        benefit1.setTag(StateNewsletterPolicyUpdate.LABEL_BENEFIT_1);
        Styles.styleText(benefit1, Styles.TextSize.NORMAL);
        benefit1.setMaxNumberOfLines(2);
        benefit1.setHeight(Styles.getFontSize(Styles.TextSize.NORMAL) * 2.5);
        benefit1.setWidth(popup.getWidth() / 3d);
        benefit1.alignBelow(bg_d, -benefit1.getHeight() / 2d, true);
        // Vertical placement comes from the left image and horizontal placement from benefit2, so
        // this label must be added after benefit2 has been centred.
        benefit1.alignLeftOf(benefit2, 0.0, true);
        benefit1.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        benefit1.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        
        
        // benefit label 3
        ITextViewWidget benefit3 = factory.createTextView();
        popup.addView(benefit3);
        benefit3.setTag(StateNewsletterPolicyUpdate.LABEL_BENEFIT_3);
        Styles.styleText(benefit3, Styles.TextSize.NORMAL);
        benefit3.setMaxNumberOfLines(2);
        benefit3.setHeight(Styles.getFontSize(Styles.TextSize.NORMAL) * 2.5);
        benefit3.setWidth(popup.getWidth() / 3d);
        benefit3.alignBelow(bg_a, -benefit3.getHeight() / 2d, true);
        // Mirrors benefit1 on the right of benefit2, so the three labels line up under the three
        // images.
        benefit3.alignRightOf(benefit2, 0.0, true);
        benefit3.setHorizontalAlignment(3);
        benefit3.setVerticalAlignment(32);

        // addBonus
        _bonusContainer = addBonusContainer(popup.getWidth(), benefit3);
        popup.addView(_bonusContainer);
        
        addButtons(popup, factory);

		// Only the email label is registered for the visibility animation.
		ElementAnimations.animateElementsByTagOnVisibility(anim, new int[] { 
		    StateNewsletterPolicyUpdate.LABEL_EMAIL
		}, 1);
    }

    /**
     * All four buttons sit one vertical gap above the popup bottom. The two link-coloured buttons
     * end at the horizontal centre (X is half the width minus their own width), and the other two
     * start at it. With a popup 600 wide, closePermanent is 240 wide at X 60, and closeNoEmail is
     * 270 wide at X 300.
     */
    private void addButtons(IFrameLayoutWidget popup, IWidgetFactory factory)
    {
    	IButtonWidget closePermanent = factory.createButton();
        popup.addView(closePermanent);
        Styles.styleButton(closePermanent, 3);
        closePermanent.setTag(StateNewsletterPolicyUpdate.BUTTON_CLOSE_TRANSPARENT);
        closePermanent.setTextColor(Styles.getFontColor(Styles.TextType.LINK));
        closePermanent.setWidth(popup.getWidth() * 0.4);
        closePermanent.alignParentBottom(Styles.getDefaultVerticalGapSize());
        // Runs after setWidth, so the X uses the new width.
        closePermanent.setX(popup.getWidth() / 2d - closePermanent.getWidth());

        IButtonWidget closeNoEmail = factory.createButton();
        popup.addView(closeNoEmail);
        Styles.styleButton(closeNoEmail, 11);
        closeNoEmail.setTag(StateNewsletterPolicyUpdate.BUTTON_CLOSE_GREEN);
        closeNoEmail.setWidth(popup.getWidth() * 0.45);
        closeNoEmail.alignParentBottom(Styles.getDefaultVerticalGapSize());
        closeNoEmail.setX(popup.getWidth() / 2d);

        // button subscribe
    	IButtonWidget subscribeBut = factory.createButton();
        popup.addView(subscribeBut);
        Styles.styleButton(subscribeBut, 11);
        subscribeBut.setTag(StateNewsletterPolicyUpdate.BUTTON_SUBSCRIBE);
        subscribeBut.alignParentBottom(Styles.getDefaultVerticalGapSize());
        subscribeBut.setWidth(popup.getWidth() * 0.45);
        subscribeBut.setX(popup.getWidth() / 2d);
        

        // unsubscribe
        IButtonWidget unsubscribeLink = factory.createButton();
        popup.addView(unsubscribeLink);
        Styles.styleButton(unsubscribeLink, 3);
        unsubscribeLink.setTag(StateNewsletterPolicyUpdate.BUTTON_UNSUBSCRIBE);
        unsubscribeLink.setTextColor(Styles.getFontColor(Styles.TextType.LINK));
        unsubscribeLink.alignParentBottom(Styles.getDefaultVerticalGapSize());
        unsubscribeLink.setWidth(popup.getWidth() * 0.45);
        // The width is set before this line, so with a popup 600 wide the button is 270 wide and
        // sits at X 30.
        unsubscribeLink.setX(popup.getWidth() / 2d - unsubscribeLink.getWidth());
    }
    
    /**
     * Builds the strip at full popup width and zero height. The height then comes from the centre
     * bubble image's own size, and the coin and amount label are scaled from that height.
     * Horizontal positions are left for updateBonusLabelPos to fill in.
     */
    private IViewWidget addBonusContainer(double popupWidth, IViewWidget benefit3) {
        IWidgetFactory factory = getWidgetFactory();
		IFrameLayoutWidget container = factory.createFrameLayout(popupWidth, 0.0);
		container.setAlpha(0f);
		// Placed before its height is known; only the top edge depends on benefit3.
		container.alignBelow(benefit3, Styles.getDefaultVerticalGapSize() * 3, true);   
		
        IImageViewWidget head = factory.createImageView("button_bubble_center");
        head.setTag(BUBBLE_CENTER_IMAGE);
        container.addView(head);
        head.setContentMode(2);
        double height = head.getImageSize().height;
        container.setHeight(height);
        IImageViewWidget bubbleLeft = factory.createImageView("button_bubble");
        bubbleLeft.setTag(BUBBLE_LEFT_IMAGE);
        container.addView(bubbleLeft);
        bubbleLeft.setContentMode(2);
        // Gives a starting width of half the container minus the centre bubble;
        // updateBonusLabelPos replaces it.
        bubbleLeft.setWidth(container.getWidth() / 2d - head.getWidth());
        IImageViewWidget bubbleRight = factory.createImageView("button_bubble_right");
        bubbleRight.setTag(BUBBLE_RIGHT_IMAGE);
        container.addView(bubbleRight);
        bubbleRight.setContentMode(2);
	
		// The argument becomes the label's Y, so the label starts at the top of the strip.
		container.addView(addBonusLabel(0.0));
		
        IImageViewWidget coin = factory.createImageView("twist_slope");
        container.addView(coin);
        coin.setTag(COIN_IMAGE);
        coin.setContentMode(1);
        // The coin is a square 37.5% of the strip height, 25% down from the top: in an 80-high
        // strip it is 30 by 30 at Y 20.
        coin.setSize(height * 0.375, height * 0.375);
        coin.setY(height * 0.25);
        
        IBitmapFontTextViewWidget bonusAmount = 
        		factory.createBitmapFontTextView(new BitmapFontSpec(getResources(), "fontspec_orange.json"));
        container.addView(bonusAmount);
        bonusAmount.setTag(StateNewsletterPolicyUpdate.LABEL_BONUS_AMOUNT);
        bonusAmount.setFontSizeInPixels((float) (_popupHeight * 0.06f));
        // The amount label fills 75% of the strip height, and its font is 6% of the popup height.
        bonusAmount.setHeight(container.getHeight() * 0.75);
        bonusAmount.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        bonusAmount.start();
        
        return container;
    }
    
    private ITextViewWidget addBonusLabel(double x)
	{
		IWidgetFactory factory = getWidgetFactory();

        ITextViewWidget bonusLabel = factory.createTextView();
        bonusLabel.setTag(StateNewsletterPolicyUpdate.LABEL_BONUS);
		Styles.styleText(bonusLabel, Styles.TextSize.XLARGE, Styles.TextWeight.BOLD);
		bonusLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		bonusLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		bonusLabel.setY(x);

		return bonusLabel;
	}
    /**
     * Passes every property to the base class first. Only a Boolean true for
     * "property_bonus_active" lays out and reveals the strip; false or a non-Boolean value leaves
     * it hidden.
     */
    @Override
	public void setViewProperty(String property, Object value)
	{
		super.setViewProperty(property, value);
		
		if ("property_bonus_active".equals(property))
        {
            if (value instanceof Boolean && (boolean) value)
            {
                updateBonusLabelPos();
            }
        }
	}
    
    /**
     * Returns early when there is no root. Otherwise it casts the tag lookups without checking
     * them, so the widgets from createPopupView must exist.
     */
    private void updateBonusLabelPos()
    {
        IViewWidget root = getRoot();
        if (root == null)
        {
            return;
        }
        
        final IWidgetFactory factory = getWidgetFactory();
        
        ITextViewWidget bonusLabel = (ITextViewWidget) root.findByTag(StateNewsletterPolicyUpdate.LABEL_BONUS); 
        bonusLabel.sizeToFit();
        bonusLabel.setHeight(_bonusContainer.getHeight() * 0.75);
        IBitmapFontTextViewWidget bonusAmount = (IBitmapFontTextViewWidget) root.findByTag(StateNewsletterPolicyUpdate.LABEL_BONUS_AMOUNT);
        
        // measure the amount text with a regular text view to size the bitmap font label
        ITextViewWidget bonusText = factory.createTextView();
        Styles.styleText(bonusText, Styles.TextSize.HUGE, Styles.TextWeight.BOLD);
 
        bonusText.setText(bonusAmount.getText());
        bonusText.sizeToFit();
        bonusAmount.setWidth(bonusText.getWidth());

        IImageViewWidget coinImage = (IImageViewWidget) root.findByTag(COIN_IMAGE);
        
        // The strip width is the label, coin and amount widths plus two horizontal gaps: for
        // example 100 + 30 + 80 + 2×10 = 230.
        double bonusWidth = bonusLabel.getWidth() + coinImage.getWidth() + bonusAmount.getWidth() + Styles.getDefaultHorizontalGapSize() * 2;
        _bonusContainer.setWidth(bonusWidth);
        _bonusContainer.centerHorizontal();
        
        // The row starts one gap in, and each piece starts at the right edge of the one before, so
        // the second gap is left at the far end.
        bonusLabel.setX(Styles.getDefaultHorizontalGapSize());
        coinImage.setX(bonusLabel.getRight());
        bonusAmount.setX(coinImage.getRight());

        IImageViewWidget centerBubble = (IImageViewWidget) root.findByTag(BUBBLE_CENTER_IMAGE);
        // The centre bubble starts at 75% of the strip width (172.5 for 230). The left bubble
        // fills that 75% and ends at the centre bubble. The right bubble takes the last 25% minus
        // the centre bubble's width, so the three pieces add up to the strip width.
        centerBubble.setX(bonusWidth * 0.75);
        IImageViewWidget leftBubble = (IImageViewWidget) root.findByTag(BUBBLE_LEFT_IMAGE);
        leftBubble.setWidth(bonusWidth * 0.75);
        leftBubble.alignLeftOf(centerBubble, 0, true);
        IImageViewWidget rightBubble = (IImageViewWidget) root.findByTag(BUBBLE_RIGHT_IMAGE);
        rightBubble.setWidth(bonusWidth * 0.25 - centerBubble.getWidth());
        rightBubble.alignRightOf(centerBubble, 0, true);
        
        // The fade from alpha 0 and the scale both run for 0.5 and start together.
        _bonusContainer.animFadeIn(0.5f, null);
        _bonusContainer.animScale(0.5f, 0, 1f, null);
    }
        
    /**
     * Margins are fractions of the reference screen size, 5.68% horizontally and 3% vertically,
     * with the second argument doubled. For a reference size of 1000 this gives 56, 60, 56 and 30.
     */
    @Override
    protected Rect getContentInsets()
    {
		int marginHorizontal = (int) (Styles.getReferenceScreenSize() * 0.0568);
        int marginVertical = (int) (Styles.getReferenceScreenSize() * 0.03);
        return new Rect(marginHorizontal, marginVertical*2, marginHorizontal, marginVertical);
    }

}
