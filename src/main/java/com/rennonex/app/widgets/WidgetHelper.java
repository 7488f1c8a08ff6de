/*
 * Static helpers that first find a widget by tag under a root, then show or hide it, change its
 * alpha, text, image or layout, or start an animation on it. Other helpers search by class, set
 * clickability through a subtree, and express a widget's rect relative to an ancestor. Most tag
 * helpers do nothing when the root is null or no widget has the tag. The width, height, X and Y
 * slide helpers instead run their callback at once, so a chained step still proceeds.
 */
package com.rennonex.app.widgets;

import com.rennonex.app.core.math.DSize;
import com.rennonex.functional.Callback;
import com.rennonex.functional.Functional;

import java.util.List;

public class WidgetHelper
{
    public static void setVisible(IViewWidget root, int tag, boolean visible)
    {
        if (root == null) {
            return;
        }
        IViewWidget w = root.findByTag(tag);
        if (w != null) {
            w.setVisible(visible);
        }
    }

    public static boolean isVisible(IViewWidget root, int tag)
    {
        if (root == null) {
            return false;
        }
        IViewWidget w = root.findByTag(tag);
        if (w != null) {
            return w.isVisible();
        }
        return false;
    }

    public static void setAlpha(IViewWidget root, int tag, float alpha)
    {
        if (root == null) {
            return;
        }
        IViewWidget w = root.findByTag(tag);
        if (w != null) {
            w.setAlpha(alpha);
        }
    }

    public static void setText(IViewWidget root, int tag, String text)
    {
        if (root == null) {
            return;
        }
        IViewWidget w = root.findByTag(tag);
        // The two checks are independent: a widget implementing both interfaces gets the text
        // twice, and one implementing neither is left unchanged.
        if (w instanceof ITextViewWidget) {
            ITextViewWidget tw = (ITextViewWidget)w;
            tw.setText(text);
        }
        if (w instanceof IButtonWidget) {
            IButtonWidget bw = (IButtonWidget) w;
            bw.setText(text);
        }
    }
    
    /*--------------------------------------------------------------------------
     	findByXxxx
    ----------------------------------------------------------------------------*/
    
    public static <T extends IViewWidget> T findByTag(IViewWidget root, int tag)
    {
    	if(root == null)
    		return null;
    	// The cast to T is unchecked, so a wrong type shows up as a ClassCastException where the
    	// caller assigns the result, not here.
    	return (T) root.findByTag(tag);
    }
    
    public static <T extends IViewWidget> List<T> findByClass(IViewWidget root, Class<T> ctype)
    {
    	// A null root gives null rather than an empty list, so callers must check before
    	// iterating.
    	if(root == null)
    		return null;
    	return root.findByClass(ctype);
    }
    
    
    
    /*--------------------------------------------------------------------------
     	animations
    ----------------------------------------------------------------------------*/

	/**
	 * cross-fade two widgets, e.g. from "old" to "new"
	 */
	public static void animCrossFade(float duration, IViewWidget oldWidget, IViewWidget newWidget, boolean reversed)
	{
		// The new widget always gets the negated flag of the old one, so the two fade in opposite
		// directions; either widget may be null.
		if(oldWidget != null)
			oldWidget.animFadeInOrOut(duration, reversed);
		if(newWidget != null)
			newWidget.animFadeInOrOut(duration, ! reversed);
	}
	
	/**
	 * fade in the view
	 */
	public static void animFadeIn(IViewWidget root, int tag, float duration, final Runnable callback)
	{
		IViewWidget view = findByTag(root, tag);
		if(view != null)
			view.animFadeIn(duration, callback);
	}
	
	/**
	 * fade out the view
	 */
	public static void animFadeOut(IViewWidget root, int tag, float duration, final Runnable callback)
	{
		IViewWidget view = findByTag(root, tag);
		if(view != null)
			view.animFadeOut(duration, callback);
	}
	
	/**
	 * sliding the width
	 */
	public static void animWidth(IViewWidget root, int tag, float duration, float widthFrom, float widthTo, Runnable callback)
	{
		IViewWidget view = findByTag(root, tag);
		// Only the width changes: the current height is passed as both start and end height.
		if(view != null)
			view.animSize(duration, widthFrom, (float) view.getHeight(), widthTo, (float) view.getHeight(), callback);
		else if(callback != null)
			callback.run();
	}
	
	/**
	 * sliding the height
	 */
	public static void animHeight(IViewWidget root, int tag, float duration, float heightFrom, float heightTo, Runnable callback)
	{
		// Mirrors animWidth: the current width is kept as both start and end width.
		IViewWidget view = findByTag(root, tag);
		if(view != null)
			view.animSize(duration, (float) view.getWidth(), heightFrom, (float) view.getWidth(), heightTo , callback);
		else if(callback != null)
			callback.run();
	}
    
    /**
     * sliding the X property
     */
    public static void animX(IViewWidget root, int tag, float duration, float fromX, float toX, Runnable callback)
    {
		IViewWidget view = findByTag(root, tag);
		if(view != null)
			view.animX(duration, fromX, toX, callback);
		else if(callback != null)
			callback.run();
    }
    
    public static void animY(IViewWidget root, int tag, float duration, float fromY, float toY, Runnable callback)
    {
        IViewWidget view = findByTag(root, tag);
        if(view != null)
            view.animY(duration, fromY, toY, callback);
        else if(callback != null)
        	callback.run();
    }
	
	/**
	 * animate the rotation.
	 */
	public static void animRotate(IViewWidget root, int tag, float duration, int fromAngle, int toAngle, IViewWidget.AnimationInterpolator interpolator)
	{
		// Unlike the slide helpers, this takes no callback, so a missing tag simply does nothing.
		IViewWidget view = findByTag(root, tag);
		if(view != null)
			view.animRotate(duration, fromAngle, toAngle, interpolator);
	}
	
    /**
     * set clickable for the given widget and all of its descendants
     */
    public static void setClickableRecursive(IViewWidget root, final boolean clickable)
    {
        // Unlike the tag helpers, root must not be null here; root is set first, then every widget
        // its findByClass returns.
        root.setClickable(clickable);
        List<IViewWidget> views = root.findByClass(IViewWidget.class);
        Functional.each(views, new Callback<IViewWidget>()
        {
            @Override public void handle(IViewWidget element)
            {
                element.setClickable(clickable);
            }
        });
    }

    public static WidgetRect getRectRelativeToParent(IViewWidget current, IViewWidget parent)
    {
        // The loop adds the x/y of each ancestor from current's parent up to, but not including,
        // parent; e.g. a frame at (5,5) inside a child at (10,20) of parent gives (15,25). The
        // loop has no other exit, so parent must be an ancestor of current.
        if (current == null || parent == null)
            return null;
        WidgetRect r = new WidgetRect(current.getFrame());
        while (true) {
            current = current.getParent();
            if (current == parent) {
                break;
            }
            r.x += current.getX();
            r.y += current.getY();
        }
        return r;
    }
    
    public static void setImage(IViewWidget root, int tag, String imageFilename, DSize imageSize, boolean keepSize)
    {
    	// The tag must name an image view or be absent; with keepSize the widget's current size is
    	// passed and imageSize is ignored.
    	IImageViewWidget imageWidget = (IImageViewWidget)findByTag(root, tag);
    	if(imageWidget != null)
    		imageWidget.setImage(imageFilename, keepSize ? imageWidget.getSize() : imageSize);
    }
    
    public static void updateLayout(IViewWidget root, int tag, boolean animation)
    {
    	// As with setImage, the tag must name a layout widget or be absent; the animation flag is
    	// passed through unchanged.
    	ILayoutWidget layoutWidget = (ILayoutWidget)findByTag(root, tag);
    	if(layoutWidget != null)
    		layoutWidget.updateLayout(animation);
    }
}
