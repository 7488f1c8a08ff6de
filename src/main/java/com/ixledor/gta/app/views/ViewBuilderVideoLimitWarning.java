/*
 * Builds a small popup with a video header image and a title. Under the title comes a two-line
 * wait message, then a two-line upgrade message at 57.5% of the frame height. Upgrade and OK
 * buttons sit with their bottom edges at 90% of the frame height. All positions come from
 * viewFrame, and the four non-title elements animate when they become visible.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateVideoLimitWarning;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderVideoLimitWarning extends ViewBuilderSmallPopupBase {

	private static final boolean SHOW_BOUNDS = false;

	@Override
	protected String getHeaderImageName() {
		return "video_icon_active";
	}

	@Override
	public void createPopupView(IFrameLayoutWidget root, IView view, State args, IElementAnimationHolder holder,
			WidgetRect viewFrame) {
		IAdvancedTextViewWidget labelTitle = addTitleLabel(StateVideoLimitWarning.LABEL_TITLE);

		ITextViewWidget labelWait = getWidgetFactory().createTextView();
		root.addView(labelWait);
		Styles.styleText(labelWait, Styles.TextSize.NORMAL);
		labelWait.setTag(StateVideoLimitWarning.LABEL_WAIT);
		// Positions the label relative to the title, so the title must be created first.
		labelWait.alignBelow(labelTitle, Styles.getDefaultVerticalGapSize(), true);
		labelWait.setWidth(viewFrame.width * 0.9);
		// Reserves space for two lines at 1.3 times the font size, matching
		// setMaxNumberOfLines(2). For example, a font size of 20 gives a height of 52.
		labelWait.setHeight(Styles.getFontSize(Styles.TextSize.NORMAL) * 1.3 * 2);
		// Centering uses the current width, so it has to follow setWidth.
		labelWait.centerHorizontal();
		labelWait.setMaxNumberOfLines(2);
		labelWait.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);

		IAdvancedTextViewWidget labelUpgrade = getWidgetFactory().createAdvancedTextView();
		root.addView(labelUpgrade);
		Styles.styleText(labelUpgrade, Styles.TextSize.NORMAL);
		labelUpgrade.setTag(StateVideoLimitWarning.LABEL_UPGRADE);
		// Offset from viewFrame.y, so the label follows the frame if the popup is not at the
		// root's origin.
		labelUpgrade.setY(viewFrame.y + viewFrame.height * 0.575);
		labelUpgrade.setWidth(viewFrame.width * 0.9);
		labelUpgrade.setHeight(Styles.getFontSize(Styles.TextSize.NORMAL) * 1.3 * 2);
		labelUpgrade.centerHorizontal();
		labelUpgrade.setMaxNumberOfLines(2);
		labelUpgrade.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);

		IButtonWidget buttonUpgrade = getWidgetFactory().createButton();
		root.addView(buttonUpgrade);
		Styles.styleButton(buttonUpgrade, 11);
		buttonUpgrade.setTag(StateVideoLimitWarning.BUTTON_UPGRADE);
		buttonUpgrade.setWidth(viewFrame.width * 0.3);
		buttonUpgrade.centerHorizontal();
		// Puts the button's bottom edge at 90% of the frame height, using its height after
		// styling. For frame y 100, height 400 and button height 40, y = 100 + 360 - 40 = 420.
		buttonUpgrade.setY(viewFrame.y + viewFrame.height * 0.9 - buttonUpgrade.getHeight());

		IButtonWidget buttonOk = getWidgetFactory().createButton();
		root.addView(buttonOk);
		Styles.styleButton(buttonOk, 11);
		buttonOk.setTag(StateVideoLimitWarning.BUTTON_OK);
		buttonOk.setWidth(viewFrame.width * 0.3);
		buttonOk.centerHorizontal();
		buttonOk.setY(viewFrame.y + viewFrame.height * 0.9 - buttonUpgrade.getHeight());

		// The title is left out of this list, so only the message labels and buttons animate on
		// visibility.
		ElementAnimations.animateElementsByTagOnVisibility(holder,
				new int[] { StateVideoLimitWarning.LABEL_WAIT, StateVideoLimitWarning.LABEL_UPGRADE,
						StateVideoLimitWarning.BUTTON_UPGRADE, StateVideoLimitWarning.BUTTON_OK }, 0);
	}

}
