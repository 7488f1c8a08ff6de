package com.rennonex.app.widgets;

import com.ixledor.gta.app.animations.BitmapFontSpec;
import com.ixledor.gta.app.states.game.SlotInfo;
import com.ixledor.gta.app.views.ListItemViewBuilder;
import com.rennonex.app.core.math.DSize;

/**
 * Creates every widget type. Callers depend only on the returned interfaces, never on the native
 * view classes.
 */
public interface IWidgetFactory 
{
	/**
	 * Sizes here are doubles, while createGameIconWidget takes int pixel values.
	 */
	IFrameLayoutWidget createFrameLayout (double width, double height);
	IFrameLayoutWidget createFrameLayout (double width, double height, boolean clipSubviewsToBounds);
	
	/**
	 * The color is packed ARGB in one int.
	 */
	IViewWidget createColoredRect (int argb);
	
	ITextViewWidget createTextView ();
	IImageViewWidget createImageView (String imageResourceName);
	
	/**
	 * Create an empty image view.
	 * @param allowMemoryRefCountIncrease if true, after the underlying image has been changed
	 * via setImage, the caching mechanism is allowed to increase the image's memory reference count,
	 * so that it is kept in memory longer. You may set this parameter to false in order to make it
	 * possible for the OS memory management to release the images you assign as soon as possible.
	 * <br><b>Important:</b> If you set this as false, keep in mind that you may have to reassign 
	 * images to the widget, once reattached to the native view hierarchy.
	 */
	IImageViewWidget createEmptyImageView (boolean allowMemoryRefCountIncrease);
	
	IAdvancedTextViewWidget createAdvancedTextView ();
	
	/**
	 * Create a linear layout.
	 * @param orientation determines whether views are added either horizontally or vertically,
	 * independent of what the natural orientation is on the host platform.
	 */
	ILinearLayoutWidget createLinearLayout (Orientation orientation);
	
	IGameViewWidget createGameViewWidget (SlotInfo slotInfo);
	
	/**
	 * Note: In order to reattach the native view with {@link #createFrameLayoutFromNativeView},
	 * you can use {@link IFrameLayoutWidget#getNativeView}.
	 * @param nativeViewContainerToCreateFrom
	 */
	IFrameLayoutWidget createFrameLayoutFromNativeView (Object nativeViewContainerToCreateFrom);

	/**
	 * Note: In order to reattach the native view with {@link #createFrameLayoutFromNativeView},
	 * you can use {@link IFrameLayoutWidget#getNativeView}.
	 * @param nativeViewContainerToCreateFrom
	 */
	IFrameLayoutWidget createFrameLayoutFromSubviewOfNativeView (Object nativeViewContainerToCreateFrom, int tag);
	
	/**
	 * listViewId becomes the list widget's tag.
	 */
	IListWidget createList (int listViewId, Orientation orientation, Class<? extends ListItemViewBuilder> viewBuilderClass);
	
	/**
	 * Same as createList (), just for the layout with the tag layoutID instead of an orientation.
	 * See {@link #createList(int, Orientation, Class)} here for more information.
	 * @param listViewId
	 * @param layoutID
	 * @param viewBuilderClass
	 * @return
	 */
	IListWidget createListForLayout (int listViewId, int layoutID, Class<? extends ListItemViewBuilder> viewBuilderClass);
	
	IProgressBarWidget createProgressBar ();
	
	IViewWidget createProgressWheel();
	
	IViewWidget createSystemProgressWheel (double width);
	
	IInputFieldWidget createInputField ();
	
	IAnimationViewWidget createAnimationView ();
	/**
	 * The list item width and height are passed as ints.
	 */
	IGameIconWidget createGameIconWidget (int itemListWidth, int itemListHeight);
	
	/**
	 * Varargs, so it accepts any number of views, including none.
	 */
	IFrameLayoutWidget createContainerForWidgets (IViewWidget... views);
	
	IButtonWidget createButton ();

	ICheckboxWidget createCheckbox ();
	
	/**
	 * Two separate arc factories exist. Both return the same interface.
	 */
	IProgressArcWidget createGameProgressArcWidget ();
	IProgressArcWidget createProgressArcWidget ();
	
	/**
	 * Creates a bitmap font text view from the provided spec.
	 * @param fontSpec spec that describes the bitmap font.
	 */
	IBitmapFontTextViewWidget createBitmapFontTextView (BitmapFontSpec fontSpec);
	
	/**
	 * Return the pixel size for a string, not taking any glyph side bearings (left or right) into consideration.
	 */
	DSize measureText (String text, String fontName, double fontSize);

	/**
	 * Return the screen width in pixels.
	 */
	int getScreenWidth();

	/**
	 * Return the screen height in pixels.
	 */
	int getScreenHeight();

	/**
	 * Preloads the given image into the native asset cache.
	 */
	void preloadImage (String imageName);

	/**
	 * Retrieve a string from the localization file.
	 * @param nameId name identifier of the string. If no string is found with this key, the
	 * key itself (nameId) is returned.
	 * @return the string that has been found. If not found, the string key is returned even if set as null.
	 */
	String getString (String nameId);

	/**
	 * Takes the native view as a plain Object, so the compiler does not check its type.
	 */
	IFrameLayoutWidget createFrameLayoutInNativeView( Object nativeView);
	
	/**
	 * Create a lo-res game list entry, including of a lo-res image view and an animation view,
	 * which uses the AnimationFactory for creating the animation.
	 * <br>See {@link ILodGameListEntryWidget}'s documentation for more info on how this
	 * widget works.
	 * @param frameRect frame of this widget.
	 * @return
	 */
	ILodGameListEntryWidget createLodGameListEntry (WidgetRect frameRect);

	/**
	 * Creates a scroll view.
	 * @param horizontalScroll true for a horizontally scrolling view, false for a vertical one.
	 */
	IScrollViewWidget createScrollView (boolean horizontalScroll);

	/**
	 * Creates a web view. You may set the actual contents later
	 * with {@link IWebViewWidget#setContent(String)}.
	 */
	IWebViewWidget createWebView ();
	
	/**
	 * Looks up an image size by resource name without creating a view. ImageViewWidget instead
	 * reads the size from its current drawable.
	 */
	DSize getImageSize (String imageResourceObject);
	
	IGridLayoutWidget createGridLayout (Orientation firstOrientation);

	IScrollViewPageIndicatorWidget createScrollViewPageIndicator();
	
	/**
	 * @return size according to precise frame size from the native view hierarchy.
	 * <br>Note: When possible, use the more abstract {@link IViewWidget#getSize()}, which provides better results in most cases.
	 * <br>Note 2: Use this only when absolutely necessary. Otherwise, use IViewWidget#getSize().
	 */
	DSize getSizeFromNativeView (Object nativeView);

	/**
	 * The tab count is given only here. ITabHostWidget has no method to add tabs later.
	 */
	ITabHostWidget createTabHost(int numberOfTabs);

}
