/*
 * Builds the tracking-consent popup: a yellow title, a centered message of up to four lines, a
 * single yes button at the bottom, and an artwork image scaled to fill the gap between them. Order
 * matters, because the image size is computed from the button panel's y and the message's bottom,
 * so both are placed first.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateTrackingConsent;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderTrackingConsent extends ViewBuilderDefaultPopupBase {
	
	private static final boolean SHOW_BOUNDS = false;
	
	public ViewBuilderTrackingConsent() {
		super(PopupParameters.builder()
				.setStyle(Styles.PopupStyle.GLASS_NO_DIVIDER_BIG)
				.setTitleStyle(Styles.PopupTitleStyle.YELLOW)
				.build());
	}
	
	@Override
	public void createPopupView(IFrameLayoutWidget mainLayout, 
			IView view, State state, IElementAnimationHolder animationHolder, WidgetRect anchor) {

		IWidgetFactory wf = getWidgetFactory();
		
		addTitleLabel(StateTrackingConsent.LABEL_TITLE, null);
		
		// message/description label
		double width = mainLayout.getWidth();
		double margin = Styles.getDefaultVerticalGapSize();
		ITextViewWidget msgLabel = wf.createTextView();
		mainLayout.addView(msgLabel);
		msgLabel.setTag(StateTrackingConsent.LABEL_MSG);
		Styles.styleText(msgLabel, Styles.TextSize.LARGE);
		// The label is 4.3 line heights tall, enough for the four-line maximum set below.
		msgLabel.setSize(width, msgLabel.getLineHeight() * 4.3);
		msgLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		msgLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		msgLabel.centerHorizontal();
		msgLabel.setMaxNumberOfLines(4);
			
		// OK button
		ILinearLayoutWidget okButtonPanel = wf.createLinearLayout(Orientation.HORIZONTAL);
		mainLayout.addView(okButtonPanel);
		okButtonPanel.setSpacing(Styles.getDefaultHorizontalGapSize());
		
		IButtonWidget okButtonYes = wf.createButton();
		okButtonPanel.addView(okButtonYes);
		okButtonYes.setTag(StateTrackingConsent.BUTTON_YES);
		Styles.styleButton(okButtonYes, 11);
		okButtonYes.setWidth(width * 0.4);
		
		// The panel takes its height from the styled button, and the layout is updated before the
		// panel is aligned to the bottom.
		okButtonPanel.setHeight(okButtonYes.getHeight());
		okButtonPanel.updateLayout(true);
		
		okButtonPanel.alignParentBottom(margin * 0.5);
		okButtonPanel.centerHorizontal();
		
		IImageViewWidget videoImage = wf.createImageView("artwork_video");
		mainLayout.addView(videoImage);
		
		// The aspect ratio comes from the image's initial size, so it must be read before setSize.
		double ar = videoImage.getWidth() / videoImage.getHeight();
		// The image height is the gap between message and buttons, less two margins. For example,
		// panel y 500, message bottom 200 and margin 20 give 260, and a ratio of 1.5 gives a 390
		// by 260 image.
		double size = okButtonPanel.getY() - msgLabel.getBottom() - margin * 2;
		videoImage.setSize(size * ar, size);
		videoImage.alignBelow(msgLabel, margin, true);
		videoImage.centerHorizontal();
	}
}
