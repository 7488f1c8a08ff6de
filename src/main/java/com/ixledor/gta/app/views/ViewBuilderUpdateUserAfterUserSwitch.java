/*
 * Shows a single background image scaled to the full screen height, with no transition animation
 * set in the constructor.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderUpdateUserAfterUserSwitch extends ViewBuilder {

	public ViewBuilderUpdateUserAfterUserSwitch() {
		// The animator is set at construction, so it is in place before this view is ever shown.
		setTransitionAnimator(new NoAnimTransitionAnimator());
	}

	@Override
	public IViewWidget createView(Object nativeView, IView controller, State state, IElementAnimationHolder animator, WidgetRect appRect) {
		// get widget factory
		IWidgetFactory _factory = getWidgetFactory();


		// create root frame
		IFrameLayoutWidget root = _factory.createFrameLayoutFromNativeView(nativeView);
		IImageViewWidget _background = _factory.createImageView("splash_screen_background");
		root.addView(_background); {
			// scale background to full height, keeping its aspect ratio
			DSize _imageSize = _background.getImageSize();
			double _height = root.getHeight();
			// The aspect ratio is kept: width = height × image width / image height. An image of
			// 1080x1920 on a root 2000 tall gives a width of 1125; centerHorizontal then centers
			// the image however wide it turns out.
			double _width = _height * _imageSize.width / _imageSize.height;
			_background.setSize(_width, _height);
			_background.centerHorizontal();
		}

		// finished
		return root;
	}

}
