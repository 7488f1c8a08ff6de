/*
 * Computes rectangles and background image widgets for the lobby's full screen, its top user bar
 * and its bottom action bar, and returns each as a SubArea. Callers first get a scale factor from
 * getHeightAdjustmentFactor and pass it to getUserBar and getActionBar, which scale the background
 * image's own height by it. The full-screen and user-bar rects are inset by the context's
 * safe-area insets.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.ISafeArea;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class FullScreenViewBuilderHelper {
	
	private static final String BACKGROUND_IMAGE_NAME_ENTIRE_LOBBY = "lobby_background_entire";
	private static final String BACKGROUND_IMAGE_NAME_USERBAR = "lobby_background_userbar";
	private static final String BACKGROUND_IMAGE_NAME_ACTIONBAR = "lobby_background_actionbar";
	
	
	public static class SubArea
	{
		private WidgetRect _area;
		private IImageViewWidget _background;
		
		SubArea(final WidgetRect area, final IImageViewWidget background)
		{
			_area = area;
			_background = background;
		}
		
		public WidgetRect getArea()
		{
			return _area;
		}

		public IImageViewWidget getBackground()
		{
			return _background;
		}
	}
	
	
	/**
	 * Compares long side with long side and short side with short side, so orientation does not
	 * matter, and returns the larger ratio. Example: widget 2400x1080 against reference 1280x720
	 * gives 1.875 and 1.5, so 1.875. A zero reference side gives an infinite or NaN factor.
	 */
	public static double getHeightAdjustmentFactor(final DSize reference, final IViewWidget widget)
	{
		
		double widgetAspect = Math.max(widget.getWidth(), widget.getHeight());
		
		double widgetAspectWidth = Math.min(widget.getWidth(), widget.getHeight());
		double referenceAspect = Math.max(reference.width, reference.height);
		double referenceAspectWidth = Math.min(reference.width, reference.height);

		double aspectFactor = widgetAspect / referenceAspect;
		double aspectFactorWidth = widgetAspectWidth / referenceAspectWidth;
		
		return Math.max(aspectFactorWidth, aspectFactor);
	}
	
	public static SubArea getFullScreen(final IWidgetFactory widgetFactory,final AppContext context, final IViewWidget parent)
	{
		final ISafeArea safeAreaInsets = context.getSafeAreaInsets();
		
		// Example: parent 1080x2400 with insets top 100 and bottom 50 gives a rect at (0,100)
		// sized 1080x2250.
		final WidgetRect area = new WidgetRect(
				safeAreaInsets.getSafeAreaLeft()
				, safeAreaInsets.getSafeAreaTop()
				, parent.getWidth() - safeAreaInsets.getSafeAreaLeft() - safeAreaInsets.getSafeAreaRight()
				, parent.getHeight() - safeAreaInsets.getSafeAreaTop() - safeAreaInsets.getSafeAreaBottom()
				);
		
		final IImageViewWidget background = widgetFactory.createImageView(BACKGROUND_IMAGE_NAME_ENTIRE_LOBBY);
		return new SubArea(area, background);
	}


	/**
	 * Extra 10% applied to the scaled height of both the user bar and the action bar.
	 */
	private static double redesignAdjustment = 1.1;
	public static SubArea getUserBar(final IWidgetFactory widgetFactory,final AppContext context, final WidgetRect parentContent, final IViewWidget parent, double heightAdjustmentFactor)
	{
		final ISafeArea safeAreaInsets = context.getSafeAreaInsets();
		
		final IImageViewWidget background = widgetFactory.createImageView(BACKGROUND_IMAGE_NAME_USERBAR);
		// The height comes from the background image, not from the parent: image height 100 with
		// factor 1.5 gives floor(100*1.5*1.1) = 165.
		final WidgetRect area = new WidgetRect(
				safeAreaInsets.getSafeAreaLeft()
				, safeAreaInsets.getSafeAreaTop()
				, parent.getWidth() - safeAreaInsets.getSafeAreaLeft() - safeAreaInsets.getSafeAreaRight()
				, Math.floor(background.getImageSize().height * heightAdjustmentFactor * redesignAdjustment)
				);
		
		return new SubArea(area, background);
	}

	
	public static SubArea getActionBar(final IWidgetFactory widgetFactory, final AppContext context, final WidgetRect parentContent, final IViewWidget parent, double heightAdjustmentFactor, boolean singleLine)
	{
		final IImageViewWidget background = widgetFactory.createImageView(BACKGROUND_IMAGE_NAME_ACTIONBAR);
		DSize backgroundImageSize = background.getImageSize();
		// A two-line bar is moved down by a fifth of the scaled image height, which is 30 for
		// image height 100 and factor 1.5.
		double doubleLineMovimentAdjust = singleLine ? 0 : backgroundImageSize.height * 0.2 *  heightAdjustmentFactor;

		context.getSafeAreaInsets();

		// The y position subtracts the scaled height without the 1.1 factor, while the height
		// includes it and is rounded up: parent height 1000, image height 100 and factor 1.5 give
		// y 850 (880 for two lines) and height 165.
		final WidgetRect area = new WidgetRect(
				 parent.getX()
				, parent.getHeight() - backgroundImageSize.height * heightAdjustmentFactor + doubleLineMovimentAdjust
				, parent.getWidth() 
				, Math.ceil(backgroundImageSize.height * heightAdjustmentFactor * redesignAdjustment)
				);
		
		return new SubArea(area, background);
	}
	/**
	 * Keeps the action bar's y, width and height but sets x to 0.
	 */
	public static WidgetRect getActionBarBottomButtonFrame(final WidgetRect actionBarArea)
	{
		return new WidgetRect
				(
					  0
					, actionBarArea.y
					, actionBarArea.width
					, actionBarArea.height
				);
	}
	
}
