/*
 * Builds the message box popup from a title label, a message text view and a horizontal container
 * of option buttons, each tagged with StateMessageBox tags so the state's label and button calls
 * find them. createPopupView picks the message font size from the view property, then adds the
 * title, the message and the button line in that order. addButtonLine records the minimum button
 * width and the centre of the button line. Later, setText widens a button to fit its text and
 * setVisible shows or hides it, and both then re-lay out the container and re-centre it on that
 * recorded point, so they depend on createPopupView having run first. Only OPT1 and OPT2 get
 * widgets here.
 */
package com.rennonex.app.mvc.components.message_box.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilderSmallPopupBase;
import com.rennonex.app.core.math.Vec2;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.message_box.states.StateMessageBox;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetRect;

class ViewBuilderMessageBox extends ViewBuilderSmallPopupBase {

	private static final boolean SHOW_BOUNDS = false;
	
	private static final int CONTAINER_BUTTONS = Tag.getNext();

	private static final String BUTTON_FONT_NAME = Styles.getFontName(Styles.TextWeight.BOLD);
	private static final float BUTTON_FONT_SIZE = Styles.getFontSize(Styles.TextSize.LARGE);
	/**
	 * Static and reassigned by every createPopupView, so all instances share the last chosen size.
	 * It must be set before addMessageText reads it.
	 */
	private static float MSG_FONT_SIZE = Styles.getFontSize(Styles.TextSize.XLARGE);
	
	private double _buttonMinWidth;
	private Vec2 _buttonLineCenter;

	@Override
	public void createPopupView(IFrameLayoutWidget prev, IView view, State state, IElementAnimationHolder animationHolder, WidgetRect bounds) {
		IWidgetFactory factory = getWidgetFactory();

		//style: 2 = large, 3 = normal, anything else keeps the default size
		MSG_FONT_SIZE = Styles.getFontSize(Styles.TextSize.XLARGE);
		Object fontSize = view.getProperty(StateMessageBox.PROPERTY_FONT_SIZE);
		// A missing or non-Integer property keeps the XLARGE default.
		if (fontSize instanceof Integer) {
			if (((Integer) fontSize).intValue() == 2) {
				MSG_FONT_SIZE = Styles.getFontSize(Styles.TextSize.LARGE);
			} else 	if (((Integer) fontSize).intValue() == 3) {
				MSG_FONT_SIZE = Styles.getFontSize(Styles.TextSize.NORMAL);
			}
		}
		
		addTitleText(prev, bounds, factory);

		addMessageText(prev, bounds, factory);

		addButtonLine(prev, bounds, factory);
	}

	private void addTitleText(IFrameLayoutWidget parent, WidgetRect bounds, IWidgetFactory factory) {
		IAdvancedTextViewWidget lblTitle = factory.createAdvancedTextView();
		parent.addView(lblTitle);
		// The title takes 90% of the popup width and 20% of its height, so 500x300 bounds give a
		// 450x60 label.
		lblTitle.setSize(bounds.width * 0.9, bounds.height * 0.2);
		lblTitle.setY(bounds.relativeY(0.13));
		lblTitle.centerHorizontal();
		lblTitle.setTag(StateMessageBox.LABEL_TITLE);
		Styles.styleText(lblTitle, Styles.TextSize.XXLARGE, Styles.TextWeight.BOLD, Styles.TextEffect.MESSAGEBOX_YELLOW);
		lblTitle.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		lblTitle.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
	}
	
	private void addButtonLine(IFrameLayoutWidget parent, WidgetRect bounds, IWidgetFactory factory) {
		double centerY = bounds.relativeY(0.84);

		ILinearLayoutWidget container = factory.createLinearLayout(Orientation.HORIZONTAL);
		parent.addView(container);
		// Spacing is 4% of the width, so a width of 500 leaves 20 between the buttons.
		container.setSpacing(bounds.width * 0.04);
		container.setTag(CONTAINER_BUTTONS);
		container.setHeight(bounds.height * 0.16);
		container.alignAround(bounds.getCenterX(), centerY, 35);
		container.setGravity(ILinearLayoutWidget.Gravity.CENTER);
		
		IButtonWidget button = factory.createButton();
		container.addView(button);
		Styles.styleButton(button, 11);
		// The minimum width is 35.8% of the popup width, so a width of 500 gives 179. Two minimum
		// buttons plus spacing take 179*2+20=378 of the 500.
		_buttonMinWidth = bounds.width * 0.358;
		button.setWidth(_buttonMinWidth);
		button.setTag(StateMessageBox.BUTTON_OPT1);
		button.alignAround(bounds.getCenterX(), centerY, 35);

		button = factory.createButton();
		container.addView(button);
		Styles.styleButton(button, 11);
		button.setWidth(_buttonMinWidth);
		button.setTag(StateMessageBox.BUTTON_OPT2);
		// Saved so setText and setVisible can re-centre the container on this same point after a
		// resize.
		_buttonLineCenter = new Vec2(bounds.getCenterX(), centerY);
		button.alignAround(bounds.getCenterX(), centerY, 35);
		
		// Lays out both buttons side by side now that they are added.
		container.updateLayout(true);
	}

	private void addMessageText(IFrameLayoutWidget parent, WidgetRect bounds, IWidgetFactory factory) {
		ITextViewWidget textView = factory.createTextView();
		parent.addView(textView);
		textView.setSize(bounds.width * 0.86, bounds.height * 0.44);
		textView.setY(bounds.relativeY(0.3));
		textView.centerHorizontal();
		// The message uses the bold button font name, but at the size chosen in createPopupView.
		textView.setFont(BUTTON_FONT_NAME, MSG_FONT_SIZE);
		textView.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
		textView.setTag(StateMessageBox.LABEL_MESSAGE);
		textView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		textView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
	}
	
	@Override
	public void setText(IView view, int tag, final String name) {
		super.setText(view, tag, name);
		// OPT3 has no widget in this layout, so its text goes only to the base class.
		if (tag == StateMessageBox.BUTTON_OPT1 || tag == StateMessageBox.BUTTON_OPT2) {
			IViewWidget root = getRoot();
			if (root != null) {
				IViewWidget findByTag = root.findByTag(tag);
				if (findByTag instanceof IButtonWidget) {
					IButtonWidget button = (IButtonWidget) findByTag;
					button.setText(name);
					
					// The width is the larger of the minimum and the measured text, so with a
					// minimum of 179 a text measuring 220 gives 220. A null name gives 179.
					double newWidth = 0;
					if (name != null) {
						newWidth = getWidgetFactory().measureText(name, BUTTON_FONT_NAME, BUTTON_FONT_SIZE).width;
					}
					button.setWidth(Math.max(_buttonMinWidth, newWidth));
					ILinearLayoutWidget container = (ILinearLayoutWidget) root.findByTag(CONTAINER_BUTTONS);
					// The container is laid out again because a button's width changed, then
					// re-centred so that the wider line stays centred on the popup.
					container.updateLayout(true);
					container.alignAround(_buttonLineCenter.x, _buttonLineCenter.y, 35);
				}
			}
		}
	}

	@Override
	public void setVisible(IView view, int tag, boolean visible) {
		super.setVisible(view, tag, visible);
		// A hidden button is skipped in the relayout below, so the remaining button is re-centred
		// alone.
		if (tag == StateMessageBox.BUTTON_OPT1 || tag == StateMessageBox.BUTTON_OPT2) {
			IViewWidget root = getRoot();
			if (root != null) {
				IViewWidget button = root.findByTag(tag);
				if (button != null) {
					button.setVisible(visible);
					ILinearLayoutWidget container = (ILinearLayoutWidget) root.findByTag(CONTAINER_BUTTONS);
					if (container != null) {
						container.updateLayout(true);
						container.alignAround(_buttonLineCenter.x, _buttonLineCenter.y, 35);
					}
				}
			}
		}
	}
}
