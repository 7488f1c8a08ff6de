package com.rennonex.app.widgets;

import com.rennonex.app.core.math.DSize;

import java.util.List;

/**
 * Base of all widgets, each wrapping one native view. Attaching with setParent and showing with
 * setVisible are separate steps, so a widget can be attached yet hidden.
 */
public interface IViewWidget 
{
	/**
	 * Easing curve passed to animRotate.
	 */
	public enum AnimationInterpolator {
		LINEAR,
		EASE_IN_OUT
	}

	/**
	 * Use this method to attach views to the parent in the native view hierarchy.
	 * Note: This does <b>not</b> make the view visible. Use {@link #setVisible(boolean)} to toggle visibility afterwards.
	 * @param widgetParent view to add the native view to in order to make it visible.
	 */
	void setParent (IViewWidget widgetParent);
	
	/**
	 * Returns the parent of the widget. May be null, if none is set or the widget was removed
	 * from its parent.
	 */
	IViewWidget getParent ();

	/**
	 * Most generic method to access the native view which backs this widget.
	 */
	Object getNativeView();
	
	/**
	 * Afterwards getParent may return null, as its contract allows.
	 */
	void removeFromParent();
	
	/**
	 * Durations in the anim* methods are float seconds.
	 */
	void animScale (float durationSeconds, float startScale, float endScale, Runnable onAnimationEnd);
	
	void animScaleX (float durationSeconds, float startScale, float endScale, Runnable onAnimationEnd);
	
	void animScaleY (float durationSeconds, float startScale, float endScale, Runnable onAnimationEnd);

	void animX (float durationSeconds, float animateToX, Runnable onAnimationEnd);
	void animX (float durationSeconds, float startX, float animateToX, Runnable onAnimationEnd);

	void animY (float durationSeconds, float startY, float animateToY, Runnable onAnimationEnd);

	void animFadeIn (float durationSeconds, Runnable onAnimationEnd);

	void animFadeOut (float durationSeconds, Runnable onAnimationEnd);
	
	/**
	 * fadeIn picks the direction. Unlike animFadeIn and animFadeOut, this method takes no
	 * completion callback.
	 */
	void animFadeInOrOut (float durationSeconds, boolean fadeIn);
	
	/**
	 * Animates the sizes of the view from the start size to the end size within the given duration.
	 */
	void animSize (float durationSeconds, float startWidth, float startHeight, float endWidth, float endHeight, Runnable onAnimationEnd);

	void centerHorizontal ();
	
	void centerVertical ();
	
	/**
	 * Aligns the current view above the provided other view with the given margin.
	 * @param view the view which should get its bottom margin assigned to the top of the other view.
	 * @param margin the margin in px to use
	 * @param keepSize true keeps this view's size and moves it; false keeps its opposite edge and changes its size (not below 0)
	 */
	void alignAbove (final IViewWidget view, double margin, boolean keepSize);
	
	/**
	 * Aligns the current view below the provided other view with the given margin.
	 * @param view the view which should get its top margin assigned to the bottom of the other view.
	 * @param margin the margin in px to use
	 * @param keepSize true keeps this view's size and moves it; false keeps its opposite edge and changes its size (not below 0)
	 */
	void alignBelow (final IViewWidget view, double margin, boolean keepSize);

	/**
	 * Aligns the current view to the left of the provided other view with the given margin.
	 * @param view the view which should get its right margin assigned to the left of the other view.
	 * @param margin the margin in px to use
	 * @param keepSize true keeps this view's size and moves it; false keeps its opposite edge and changes its size (not below 0)
	 */
	void alignLeftOf (final IViewWidget view, double margin, boolean keepSize);

	/**
	 * Aligns the current view to the right of the provided other view with the given margin.
	 * @param view the view which should get its left margin assigned to the right of the other view.
	 * @param margin the margin in px to use
	 * @param keepSize true keeps this view's size and moves it; false keeps its opposite edge and changes its size (not below 0)
	 */
	void alignRightOf (final IViewWidget view, double margin, boolean keepSize);

	/**
	 * Aligns the current view's bottom border on the provided other view with the given margin.
	 * @param view the view which should get its bottom margin assigned to the bottom of the other view.
	 * @param margin the margin in px to use
	 * @param keepSize true keeps this view's size and moves it; false keeps its opposite edge and changes its size (not below 0)
	 */
	void alignBottom (final IViewWidget view, double margin, boolean keepSize);

	/**
	 * Aligns the current view's bottom border to the bottom of the parent with the given offset from the bottom,
	 * so its equivalent to calling e.g. {@link #alignBelow(IViewWidget, double, boolean)} with the parent as "view" param.
	 * @param offset offset from the parent's bottom border in px.
	 */
	void alignParentBottom (double offset);

	/**
	 * Aligns the current view's right border to the right of the parent with the given offset from the right.
	 * @param offset offset from the parent's right border in px.
	 */
	void alignParentRight (double offset);
	
	/**
	 * Aligns the current view's right border on the provided other view with the given margin.
	 * @param view the view which should get its right margin assigned to the top of the other view.
	 * @param margin the margin in px to use
	 * @param keepSize true keeps this view's size and moves it; false keeps its opposite edge and changes its size (not below 0)
	 */
	void alignRight (final IViewWidget view, double margin, boolean keepSize);

	/**
	 * Aligns the current view with the given gravity flags (similar to Android's Gravity class).
	 * Note: The view will be aligned within the parent, according to the flags passed in.
	 * <br>Note 2: The view's target gravity will also change during an orientation configuration change.
	 * <br>The gravity is calculated based on the parent's border. Margins of the "this" view will not 
	 * be applied.
	 * @param offsetX offset to add to X coordinate.
	 * @param offsetY offset to add to Y coordinate.
	 * @param gravity one or multiple gravity flags
	 */
	void alignAround (double offsetX, double offsetY, int gravity);
	
	void alignWith (final IViewWidget view);
	
	/**
	 * Duration is in seconds. The Runnable of the other overload runs on every animation frame,
	 * not once at the end.
	 */
	void animateYPosAndHeight(float durationSeconds, float toY, int toHeight);

	void animateYPosAndHeight(float durationSeconds, float toY, int toHeight, Runnable animRunnable);
	
	void animateHeightCollapseAndExpanse(float duration);
	
	/**
	 * Sets the visibility of this widget.
	 * This method handles the hidden container views (which are 
	 * used to hide widgets).
	 * @param visible true to show this widget, false to hide it.
	 */
	void setVisible (boolean visible);

	boolean isVisible();
	
	void setAlpha (float alpha);
	
	/**
	 * Set a view tag to this widget.
	 * May be overwritten in subclasses, default implementation will set a tag on
	 * the native view.
	 */
	void setTag (int tag);
	
	/**
	 * Tags are ints. findByTag returns only the first match, so with duplicate tags the later
	 * widgets cannot be found by tag.
	 */
	int getTag ();
	
	/**
	 * Searches and returns the first direct or indirect child of this 
	 * widget with the given tag.
	 */
	IViewWidget findByTag (final int tag);

	/**
	 * Searches and returns all direct or indirect children of this
	 * widget which derive from exactClass. The search is done in a
	 * breadth-first-search order.
	 * Note: Use IViewWidget when looking for IViewWidget.
	 * <br>Note 2: Do not use this method in performance-critical code!
	 * <br>Basic usage example:
	 * <pre> List<ITabHostWidget> widgets = thisWidget.findByClass(ITabHostWidget.class);</pre>
	 * @param exactClass
	 * @return empty list if no widgets of the required matching bases were found, otherwise
	 * the list of direct and indirect child widgets (sorted in a "top level first, same-level
	 * from left to right" fashion).
	 */
	<T extends IViewWidget> List<T> findByClass (Class<T> exactClass);
	
	void setRotation3dX (float angle);
	void setRotation3dY (float angle);
	void setRotation (float angle);
	
	/**
	 * Rotations are in degrees, from the start rotation to the stop rotation.
	 */
	void animRotate (float durationSeconds, float startRotationDegree, float stopRotationDegree, AnimationInterpolator interpolator);
	
	void animRotate (float durationSeconds, float startRotationDegree, float stopRotationDegree, int repeatCount, AnimationInterpolator interpolator);
	
	void animRotate3dX (float durationSeconds, float startDegree, float endDegree);
	void animRotate3dY (float durationSeconds, float startDegree, float endDegree);
	
	WidgetRect getFrame ();
	
	/**
	 * IllegalArgumentException is unchecked, so callers are not forced by the compiler to handle
	 * it even though it is declared.
	 */
	WidgetRect getFrameInContainer (IViewWidget container) throws IllegalArgumentException;
	
	/**
	 * Positions and sizes are doubles, in the same px units as the align* margins.
	 */
	void setX (double x);
	double getX();
	void setY (double y);
	double getY();	
	double getCenterX();
	double getCenterY();	
	void setWidth (double width);
	double getWidth();
	void setHeight (double height);
	double getHeight();
	double getRight();
	double getBottom();
	
	/**
	 * Sets width and height together. The DSize overload below takes the same values as one
	 * object.
	 */
	void setSize (double width, double height);
	
	void setFrame (WidgetRect rect);
	
	void setScale (double x, double y);
	
	/**
	 * Set the uiTestId corresponding to the platform you're currently in, to be recognizable by UI-Test automation. 
	 * Used on iOS as the accessibilityIdentifier or on Android as the contentDescription.
	 * This property should always be set, if the corresponding view should be accessible by UI-Tests.
	 * @param id a string representing the uiTestId given by the UI-Test engineers
	 */
	void setUITestId (String id);
	
	/**
	 * Sets the size of this widget from the given DSize.
	 */
	void setSize (DSize size);
	
	/**
	 * Prefer this to IWidgetFactory.getSizeFromNativeView, which reads the native frame directly.
	 */
	DSize getSize();
	
	/**
	 * The color is packed ARGB in one int.
	 */
	void setBackgroundColor (int argb);
	
	void onReleaseView ();
	
	void setClickable (boolean clickable);
	
	/**
	 * @return list of all subwidgets. Not deep-copied, just gives you access to the individual widgets as a list.
	 */
	List<IViewWidget> getSubWidgets ();
	
	/**
	 * Releases all widgets. You need to reattach the native views yourself in order to show anything.
	 * To avoid manual reattachment of views, you can use the "regular" widget types like ImageViewWidget.
	 */
	void releaseAllWidgets ();
	
	void requestLayout();

	void setPadding (double left, double top, double right, double bottom);

	void setPosition (double x, double y);
	
}
