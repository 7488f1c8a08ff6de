/*
 * Builds a small popup with a high-roller badge as its header image, holding a title, a message, a
 * balance row and a buy button. Each one is placed at a fixed fraction of the insets rectangle.
 * The balance row is a horizontal linear layout of a text label followed by a twist icon. When
 * setText delivers the balance, the label is resized to its measured text and the row is laid out
 * and centred again. Widgets are found later by the tags set here.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateHighrollerBalanceWarning;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetRect;

/**
 * <p>Small popup warning about the high roller balance.
 * When showing balance, adjusts the label size to fit the number.</p>
 */
class ViewBuilderHighRollerBalanceWarning extends ViewBuilderSmallPopupBase {

    /**
     * Tags the horizontal balance row, so that setText can find it and lay it out again after the
     * label width changes.
     */
    private static final int LAYOUT_BALANCE = Tag.getNext();
    
	@Override
	protected String getHeaderImageName() {
		return "highroller_badge";
	}

	@Override
	public void createPopupView(IFrameLayoutWidget popup, IView viewData, State state, IElementAnimationHolder animationHolder, WidgetRect insets) {

        IWidgetFactory factory = getWidgetFactory();

        addTitleText(popup, insets, factory);
        addMessageText(popup, insets, factory);
        addBalanceLine(popup, insets, factory);
        addBuyButton(popup, insets, factory);
		
		
	}

	private void addTitleText(IFrameLayoutWidget popup, WidgetRect insets,
			IWidgetFactory factory) {
		IAdvancedTextViewWidget title = factory.createAdvancedTextView();
        popup.addView(title);
        
        // For example, with insets 500 wide and 400 high the title is 315 by 64. The balance row
        // uses the same 0.16 height fraction.
        title.setSize(insets.width * 0.63d, insets.height * 0.16d);
        title.alignAround(insets.relativeX(0.5d), insets.relativeY(0.28d), 35);
        title.setTag(StateHighrollerBalanceWarning.LABEL_TITLE);
        Styles.styleText(title, Styles.TextSize.XXLARGE, Styles.TextWeight.BOLD, Styles.TextEffect.MESSAGEBOX_YELLOW);
        title.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
	}

	private void addBuyButton(IFrameLayoutWidget popup, WidgetRect insets,
			IWidgetFactory factory) {
		IButtonWidget buyButton = factory.createButton();
		popup.addView(buyButton);

		
        Styles.styleButton(buyButton, 11);
        buyButton.setWidth(insets.width * 0.358d);
        buyButton.setTag(StateHighrollerBalanceWarning.BUTTON_BUY);
        buyButton.alignAround(insets.getCenterX(), insets.relativeY(0.965d), 35);
	}

	private void addBalanceLine(IFrameLayoutWidget popup, WidgetRect insets,
			IWidgetFactory factory) {
        ILinearLayoutWidget balanceLine = factory.createLinearLayout(Orientation.HORIZONTAL);
        popup.addView(balanceLine);
        
        // The gap between the balance label and the icon is 2% of the insets width, for example 10
        // for a width of 500.
        balanceLine.setSpacing(insets.width * 0.02d);
        balanceLine.setTag(LAYOUT_BALANCE);
        balanceLine.setHeight(insets.height * 0.16d);
        balanceLine.setY(insets.relativeY(0.68d));
        balanceLine.setGravity(ILinearLayoutWidget.Gravity.CENTER);

        IAdvancedTextViewWidget balanceLabel = factory.createAdvancedTextView();
        balanceLine.addView(balanceLabel);
        balanceLabel.setTag(StateHighrollerBalanceWarning.LABEL_BALANCE);
        // The label copies the row's height, so it has to come after the row's setHeight above.
        balanceLabel.setHeight(balanceLine.getHeight());
        Styles.styleText(balanceLabel, Styles.TextSize.XXLARGE, Styles.TextWeight.BOLD, Styles.TextEffect.MESSAGEBOX_YELLOW);
        balanceLabel.setVerticalAlignment(32);
        
        IImageViewWidget balanceImage = factory.createImageView("lobby_icon_balance_twist");
        // The icon is 1.5 times as wide as the row is high, for example 96 by 64 in a row 64 high.
        balanceImage.setSize(balanceLine.getHeight() * 1.5d,balanceLine.getHeight());
        balanceLine.addView(balanceImage);
        // This first layout happens at build time, before any balance text arrives through
        // setText, which lays the row out again.
        balanceLine.updateLayout(true);
	}

	private void addMessageText(IFrameLayoutWidget popup, WidgetRect insets,
			IWidgetFactory factory) {
        ITextViewWidget messageText = factory.createTextView();
        popup.addView(messageText);
        messageText.setSize(insets.width * 0.87d, insets.height * 0.25d);
        messageText.alignAround(insets.relativeX(0.5d), insets.relativeY(0.5d), 35);
        messageText.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.LARGE));
        messageText.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        messageText.setTag(StateHighrollerBalanceWarning.LABEL_MESSAGE);
        messageText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        messageText.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
	}
	
	@Override
	public void setText(IView viewData, int textTag, String text) {
		// The base setText runs first for every tag. The extra work below applies only to the
		// balance label.
		super.setText(viewData, textTag, text);
		
		// Balance goes to label and re-positions
		if(textTag == StateHighrollerBalanceWarning.LABEL_BALANCE) {
			// Without a built view there is nothing to resize, so the call ends after the base
			// update.
			IViewWidget root = getRoot();
			if(root == null) {
				return;
			}
			IViewWidget balanceLabel = root.findByTag(StateHighrollerBalanceWarning.LABEL_BALANCE);
			if(balanceLabel instanceof IAdvancedTextViewWidget) {
				// Copy the balance to the label
				IAdvancedTextViewWidget bl = (IAdvancedTextViewWidget) balanceLabel;
				bl.setText(text);
				// The label width is set to the measured width of the new text, so a longer
				// balance string gives a wider label and pushes the icon further along the row.
				bl.setWidth(bl.measureText(getWidgetFactory()).width);
				// Apparently, since balanceLabel is a child of a linear layout, updating it isn't enough.
				// Updating the parent works better.
				ILinearLayoutWidget parent = (ILinearLayoutWidget) root.findByTag(LAYOUT_BALANCE);
				parent.updateLayout(true);
				// The row's width follows the label's new width after the re-layout, so the row is
				// centred horizontally again.
				parent.centerHorizontal();
			}
		}
	}

}
