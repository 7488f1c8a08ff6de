/*
 * Fills a popup frame supplied through the ViewBuilderSmallPopupBase hook with a title, body text
 * and one update button, sized as fractions of appRect. Each widget carries a StateUpdateApp tag,
 * so that state can set the texts and react to the button.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateUpdateApp;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderUpdateApp extends ViewBuilderSmallPopupBase {

	private static final boolean SHOW_BOUNDS = false;

	@Override
	public void createPopupView(final IFrameLayoutWidget popup, IView controller, State state, IElementAnimationHolder animator, WidgetRect appRect) {
		// get widget factory
		IWidgetFactory _factory = getWidgetFactory();

		// title
		IAdvancedTextViewWidget title = _factory.createAdvancedTextView();
		popup.addView(title);
		// The title is 90% of the app width and 20% of its height, starting at relativeY(0.13),
		// and is centered horizontally within the popup.
		title.setSize(appRect.width * 0.90, appRect.height * 0.20);
		title.setY(appRect.relativeY(0.13));
		title.centerHorizontal();
		title.setTag(StateUpdateApp.LABEL_TITLE);
		Styles.styleText(title, Styles.TextSize.XXLARGE, Styles.TextWeight.BOLD, Styles.TextEffect.MESSAGEBOX_YELLOW);
		title.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		title.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		// text
		ITextViewWidget text = _factory.createTextView();
		popup.addView(text);
		// The body text area is 86% wide and 44% tall, starting at relativeY(0.30).
		text.setSize(appRect.width * 0.86, appRect.height * 0.44);
		text.setY(appRect.relativeY(0.30));
		text.centerHorizontal();
		text.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.XLARGE));
		text.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
		text.setTag(StateUpdateApp.LABEL_TEXT);
		text.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		text.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		// buttons
		final double buttonsY = appRect.relativeY(0.84);
		// The button width is 35.8% of the app width; an app 1000 wide gives a button 358 wide.
		final double buttonsWidth = appRect.width * 0.358;


		// button
		IButtonWidget button = _factory.createButton();
		popup.addView(button);
		Styles.styleButton(button, 11);
		button.setWidth(buttonsWidth);
		button.setTag(StateUpdateApp.BUTTON_UPDATE);
		// The width is set before alignAround, so the button is centered on appRect's center X
		// using its final width.
		button.alignAround(appRect.getCenterX(), buttonsY, 35);


	}
}
