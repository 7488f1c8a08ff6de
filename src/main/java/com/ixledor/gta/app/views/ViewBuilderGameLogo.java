/*
 * Builds a view that shows the game logo image in a frame made from the native view, spanning the
 * middle 80% of its width and its full height from the top.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderGameLogo extends ViewBuilder
{
	public ViewBuilderGameLogo()
	{
	}

	@Override
	public IViewWidget createView(Object nativeView, IView view, State state, IElementAnimationHolder elementAnimationHolder, WidgetRect rootRect)
	{
		IWidgetFactory wf = getWidgetFactory();
		IFrameLayoutWidget rootView = wf.createFrameLayoutFromNativeView(nativeView);
		double totalHeight = rootView.getHeight();
		double totalWidth = rootView.getWidth();

		IImageViewWidget background = wf.createImageView("ma_game_logo");
		rootView.addView(background);
		// The int casts truncate: a root width of 1005 gives x = 100 and width 804, leaving
		// roughly a 10% margin on each side.
		background.setX((int) (0.1 * totalWidth));
		background.setY(0);
		background.setWidth((int) (0.8 * totalWidth));
		background.setHeight((int) (1 * totalHeight));

		return rootView;
	}
}
