/*
 * Builds the login-trouble popup. A content frame covering the given area holds, top to bottom, a
 * password-restore button with its caption, a row made of a divider line, an "Or" label and a
 * second divider line, and a chat button with its caption. Each widget is placed relative to the
 * one above it, so the steps must run in this order.
 */
package com.rennonex.app.mvc.components.nrgs_user_core.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilderSmallPopupBase;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.nrgs_user_core.states.StateLoginTrouble;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.OS;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderLoginTrouble extends ViewBuilderSmallPopupBase {

	private static final boolean SHOW_BOUNDS = false; // set to true for debugging layout
	
	@Override
	public void createPopupView(IFrameLayoutWidget root, IView view, State state, IElementAnimationHolder anims, WidgetRect area) {
		IWidgetFactory factory = getWidgetFactory();
		
		addTitleLabel(StateLoginTrouble.LABEL_TITLE);
		
		// The frame is sized and placed to match area, so the children below use coordinates local
		// to it, such as area.width / 2 for the horizontal center.
		IFrameLayoutWidget content = factory.createFrameLayout(area.width, area.height);
		root.addView(content);
		content.setPosition(area.x, area.y);
		
		// Restore password button with label
		IButtonWidget password = factory.createButton();
		content.addView(password);
		Styles.styleButton(password, 11);
		password.setTag(StateLoginTrouble.BUTTON_PASSWORD);
		// The button is 60% of the area width, centered at half the width and 35% of the height,
		// e.g. a 400 by 300 area gives a 240 wide button centered at (200, 105).
		password.setWidth(area.width * .6);
		password.alignAround(area.width / 2, area.height * .35, 19);
		
		ITextViewWidget password_require_label = factory.createTextView();
		content.addView(password_require_label);
		Styles.styleText(password_require_label, Styles.TextSize.NORMAL);
		password_require_label.setTag(StateLoginTrouble.LABEL_PASSWORD_REQUIRE);
		// The caption sits a quarter of the default vertical gap under the button; it is 1.3 font
		// sizes tall and 80% of the area wide.
		password_require_label.alignBelow(password, Styles.getDefaultVerticalGapSize()*.25, true);
		password_require_label.setHeight(Styles.getFontSize(Styles.TextSize.NORMAL) * 1.3);
		password_require_label.setWidth(area.width * .8);
		password_require_label.centerHorizontal();
		password_require_label.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		password_require_label.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		
		// horizontal lines and "Or" label
		ILinearLayoutWidget row = factory.createLinearLayout(Orientation.HORIZONTAL);
		content.addView(row);
		row.setHeight(Styles.getFontSize(Styles.TextSize.NORMAL) * 1.3);
		row.setGravity(ILinearLayoutWidget.Gravity.CENTER);
		row.alignBelow(password_require_label, Styles.getDefaultVerticalGapSize()*.25, true);
		
		// left line
		IImageViewWidget leftline = factory.createImageView("divider");
		row.addView(leftline);
		leftline.setContentMode(2);
		// Each line is 12% of the area wide and the label 20%, so the children total 44% of the
		// area width.
		leftline.setWidth(area.width * .12);
		
		// OS specific divider fix
		if(getAppContext().getInfoProvider().getOS() == OS.ios)
		{
			leftline.setHeight(.1);
		}
		else {
			leftline.setHeight(3);
		}
		
		// Only the left line is turned by 180 degrees; the right one is added unturned.
		leftline.setRotation(180);
		// "Or" label
		ITextViewWidget or = factory.createTextView();
		row.addView(or);
		Styles.styleText(or, Styles.TextSize.NORMAL);
		or.setTag(StateLoginTrouble.LABEL_OR);
		or.setHeight(Styles.getFontSize(Styles.TextSize.NORMAL) * 1.3);
		or.setWidth(area.width * .2);
		or.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		or.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		
		// right line
		IImageViewWidget rightline = factory.createImageView("divider");
		row.addView(rightline);
		rightline.setContentMode(2);
		rightline.setWidth(area.width * .12);
		
		if(getAppContext().getInfoProvider().getOS() == OS.ios)
		{
			rightline.setHeight(.1);
		}
		else {
			rightline.setHeight(3);
		}
		
		// centers the row according to its content 
		row.updateLayout(true);
		row.centerHorizontal();
		
		// chat button with label
		IButtonWidget chat = factory.createButton();
		content.addView(chat);
		chat.setTag(StateLoginTrouble.BUTTON_CHAT);
		Styles.styleButton(chat, 12);
		chat.setWidth(area.width * .6);
		// The center y is the row's bottom plus half the button's height plus 0.7 of the default
		// vertical gap, which leaves that 0.7 gap between the row and the button's top edge once
		// the button is centered on that point.
		chat.alignAround(area.width / 2, row.getBottom() + chat.getHeight() / 2
				+ Styles.getDefaultVerticalGapSize() *.7, 35);
		
		ITextViewWidget chat_require_label = factory.createTextView();
		content.addView(chat_require_label);
		Styles.styleText(chat_require_label, Styles.TextSize.NORMAL);
		chat_require_label.setTag(StateLoginTrouble.LABEL_CHAT_REQUIRE);
		// The chat caption uses the same gap, height and width as the password caption.
		chat_require_label.alignBelow(chat, Styles.getDefaultVerticalGapSize() * .25, true);
		chat_require_label.setHeight(Styles.getFontSize(Styles.TextSize.NORMAL) * 1.3);
		chat_require_label.setWidth(area.width * .8);
		chat_require_label.centerHorizontal();
		chat_require_label.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		chat_require_label.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
	}

}
