/*
 * Builds a full-screen view from the native view. It adds a full-size empty frame, then a
 * background image scaled to the root height and centered. Next come a centered image above the
 * vertical middle and a description text below it, which the state fills through
 * StateTheEndGuest.LABEL_DESCRIPTION.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateTheEndGuest;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderTheEndGuest extends ViewBuilder {
	private static final boolean SHOW_BOUNDS = false;

	@Override
	public IViewWidget createView(Object nativeObject, IView view, State state, IElementAnimationHolder animationHolder, WidgetRect rect) {
		IWidgetFactory factory = getWidgetFactory();
		
		IFrameLayoutWidget frameLayoutWidget = factory.createFrameLayoutFromNativeView(nativeObject);
		// addBackground returns the root itself, so the image and the text below are added to the
		// root after the background image.
		ILayoutWidget content = addBackground(frameLayoutWidget, factory);
		createBackgroundImage(frameLayoutWidget, factory);
		
		IImageViewWidget imageView = factory.createImageView("claimable_bonus_welcome_gametwist");
		content.addView(imageView);
		imageView.centerHorizontal();
		// The image's top is placed 1.5 native image heights above the center; with center 400 and
		// height 100, y is 250.
		imageView.setY(content.getCenterY() - 1.5 * imageView.getImageSize().height); 
		
		ITextViewWidget textView = factory.createTextView();
		content.addView(textView);
		Styles.styleText(textView, Styles.TextSize.LARGE);
		textView.setTag(StateTheEndGuest.LABEL_DESCRIPTION);
		textView.setSize(content.getWidth() * 0.8, content.getHeight() * 0.5);
		// The text starts at the vertical center, is 80% wide and half as tall as the root, and is
		// top-aligned.
		textView.setY(content.getCenterY());
		textView.centerHorizontal();
		textView.setVerticalAlignment(IAlignableViewWidget.ALIGN_TOP);
		textView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		
		return frameLayoutWidget;
	}
	
	private void createBackgroundImage(IFrameLayoutWidget root, IWidgetFactory factory) {
		IImageViewWidget bg = factory.createImageView("splash_screen_background");
		root.addView(bg);
		DSize imageSize = bg.getImageSize();
		// The width keeps the image's aspect ratio at full root height; a 2000x1000 image on a
		// 600-high root gets a width of 1200.
		double bgWidth = root.getHeight() * imageSize.width / imageSize.height;
		bg.setSize(bgWidth, root.getHeight());
		bg.centerHorizontal();		
	}
	
	private ILayoutWidget addBackground(IFrameLayoutWidget container, IWidgetFactory factory) {
		IFrameLayoutWidget content = factory.createFrameLayout(container.getWidth(), container.getHeight());
		container.addView(content);
		return container;
	}
	
	

}
