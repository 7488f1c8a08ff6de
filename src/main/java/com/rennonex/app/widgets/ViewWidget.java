/*
 * Wraps a single Android View and carries out the widget interface on it. Position and size go
 * through AndroidViewHelpers as whole pixels, while tag, visibility, rotation, alpha, padding and
 * scale go straight to the view. Each position or size setter then calls onFrameChanged with the
 * new frame, so subclasses can lay out again. Animations use the view's ViewPropertyAnimator or
 * ValueAnimator/ObjectAnimator, with durations converted from seconds to milliseconds. The widget
 * parent is held weakly, can be set only while none is recorded, and getParent falls back to the
 * native view parent.
 */
package com.rennonex.app.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.ixledor.gta.app.views.AbsoluteWidgetLayout;
import com.rennonex.app.android.view.AndroidViewHelpers;
import com.rennonex.util.WeakRefUtil;

import java.lang.ref.WeakReference;

/**
 * Implements a ViewWidget for native Android Views.
 */
public class ViewWidget extends ViewWidgetBase
{
	/**
	 * The wrapped native view; subclasses cast it to their concrete type, as TextViewWidget does
	 * with TextView.
	 */
	protected View _view;
	/**
	 * Held weakly, so a child widget does not keep its parent widget alive.
	 */
	private WeakReference<IViewWidget> _parentWidget;
	
	public ViewWidget(View view)
	{
		this._view = view;
	}
	
	@Override
	public double getX()
	{
		return AndroidViewHelpers.getX(_view);
	}

	/**
	 * The double is truncated, so 12.7 becomes 12, and onFrameChanged runs after the move so it
	 * sees the new frame.
	 */
	@Override
	public void setX(final double x)
	{
		AndroidViewHelpers.setX(_view, (int)x);
		
		onFrameChanged(getFrame());
	}
	
	@Override
	public double getY()
	{
		return AndroidViewHelpers.getY(_view);
	}
	
	@Override
	public void setY(final double y)
	{
		AndroidViewHelpers.setY(_view, (int)y);
		
		onFrameChanged(getFrame());
	}

	@Override
	public double getWidth()
	{
		// When the helper reports zero or less, the laid-out width of the view is used instead,
		// and if that is 0 too, 0 is returned.
		int w = AndroidViewHelpers.getWidth(_view);
		
		if (w <= 0)
		{
			w = _view.getWidth();
		}
		return w;
	}

	/**
	 * Subclasses that override this, such as TabHostWidget, call it first so that getFrame()
	 * already holds the new width.
	 */
	@Override
	public void setWidth(final double width)
	{
		AndroidViewHelpers.setWidth(_view, (int)width);
		
		onFrameChanged(getFrame());
	}
	
	@Override
	public double getHeight()
	{
		// Same fallback as getWidth, using the laid-out height.
		int h = AndroidViewHelpers.getHeight(_view);
		
		if (h <= 0)
		{
			h = _view.getHeight();
		}
		
		return h;
	}

	@Override
	public void setHeight(final double height)
	{
		AndroidViewHelpers.setHeight(_view, (int)height);
		
		onFrameChanged(getFrame());
	}

	@Override
	public void setTag(int tag)
	{
		_view.setTag(tag);
	}
	
	/**
	 * A missing or non-Integer tag reads as 0, the same as a stored 0.
	 */
	@Override
	public int getTag()
	{
		Object tag = _view.getTag();
		if (tag instanceof Integer)
		{
			return ((Integer)tag).intValue();
		}
		return 0;
	}
	
	@Override
	public void setBackgroundColor(int color)
	{
		_view.setBackgroundColor(color);
	}
	
	@Override
	public Object getNativeView()
	{
		return _view;
	}

	/**
	 * Hidden views use INVISIBLE, so they still take up their layout space.
	 */
	@Override
	public void setVisible(final boolean visible)
	{
		_view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
	
	@Override
	public boolean isVisible()
	{
		return _view.getVisibility() == View.VISIBLE;
	}
	
	@Override
	public void setClickable(boolean clickable)
	{
		_view.setClickable(clickable);
	}

	@Override
	public void setRotation(float degree)
	{
		_view.setRotation(degree);
	}

	@Override
	public void setRotation3dX(float degree)
	{
		_view.setRotationX(degree);
	}

	@Override
	public void setRotation3dY(float degree)
	{
		_view.setRotationY(degree);
	}

	/**
	 * Only LINEAR and EASE_IN_OUT are mapped; any other value returns null, which ValueAnimator
	 * treats as linear interpolation.
	 */
	private TimeInterpolator getInterpolator(AnimationInterpolator interpolator)
	{
		switch (interpolator)
		{
			case LINEAR:
				return new LinearInterpolator();
			case EASE_IN_OUT:
				return new AccelerateDecelerateInterpolator();
		}
		return null;
	}
	
	/**
	 * Jumps to startRotationDegree, then animates to the absolute stopRotationDegree; 0.25 s
	 * becomes 250 ms, and fractions of a millisecond are dropped.
	 */
	@Override
	public void animRotate(float durationInSeconds, float startRotationDegree, float stopRotationDegree, AnimationInterpolator interpolator)
	{
		_view.setRotation(startRotationDegree);
		_view.animate()
			.setDuration((long) (durationInSeconds * 1000))
			.rotation(stopRotationDegree)
			.setInterpolator(getInterpolator(interpolator))
			.start();
	}
	
	/**
	 * Runs an ObjectAnimator on the view's rotation property, which supports repeats; repeatCount
	 * 2 plays the turn three times, each time from startRotationDegree, and ValueAnimator.INFINITE
	 * repeats forever.
	 */
	@Override
	public void animRotate(float durationInSeconds, float startRotationDegree, float stopRotationDegree, int repeatCount, AnimationInterpolator interpolator)
	{
		ObjectAnimator animator = ObjectAnimator.ofFloat(_view, "rotation", startRotationDegree, stopRotationDegree);
		animator.setDuration((long) (durationInSeconds * 1000));
		animator.setRepeatCount(repeatCount);
		animator.setInterpolator(getInterpolator(interpolator));
		animator.start();
	}
	
	/**
	 * Animates the absolute x from wherever the view currently is.
	 */
	@Override
	public void animX(float durationInSeconds, float animateToX, Runnable onComplete)
	{
		_view.animate()
			.setDuration((long) (durationInSeconds * 1000))
			.x(animateToX)
			.withEndAction(onComplete)
			.start();
	}

	/**
	 * Places the view at startX, then animates translationX by the difference; startX 100 and
	 * animateToX 40 shift the translation by -60 from its value at that moment.
	 */
	@Override
	public void animX(float durationInSeconds, float startX, float animateToX, Runnable onComplete)
	{
		AndroidViewHelpers.setX(_view, (int)startX);
		_view.animate()
			.setDuration((long) (durationInSeconds * 1000))
			.translationXBy(animateToX - startX)
			.withEndAction(onComplete)
			.start();
	}

	/**
	 * Same approach as the animX overload with a start value, on the y axis.
	 */
	@Override
	public void animY(float durationInSeconds, float startY, float animateToY, Runnable onComplete)
	{
		AndroidViewHelpers.setY(_view, (int)startY);
		_view.animate()
			.setDuration((long) (durationInSeconds * 1000))
			.translationYBy(animateToY - startY)
			.withEndAction(onComplete)
			.start();
	}

	@Override
	public void animFadeIn(float durationInSeconds, Runnable onComplete)
	{
		AndroidViewHelpers.fadeIn(_view, (int) (durationInSeconds * 1000), onComplete);
	}

	@Override
	public void animFadeOut(float durationInSeconds, Runnable onComplete)
	{
		AndroidViewHelpers.fadeOut(_view, (int) (durationInSeconds * 1000), onComplete);
	}

	/**
	 * Sets the start angle at once, then rotates around the x axis to endDegree.
	 */
	@Override
	public void animRotate3dX(float durationInSeconds, float startDegree, float endDegree)
	{
		_view.setRotationX(startDegree);
		_view.animate()
			.setDuration((int) (durationInSeconds * 1000))
			.rotationX(endDegree)
			.start();
	}

	@Override
	public void animRotate3dY(float durationInSeconds, float startDegree, float endDegree)
	{
		_view.setRotationY(startDegree);
		_view.animate()
			.setDuration((int) (durationInSeconds * 1000))
			.rotationY(endDegree)
			.start();
	}

	@Override
	public void setAlpha(float alpha)
	{
		_view.setAlpha(alpha);
	}
	
	@Override
	public void setPadding(double left, double top, double right, double bottom)
	{
		_view.setPadding((int)left, (int)top, (int)right, (int)bottom);
	}
	
	/**
	 * Each Pair holds an (x, y) scale; both start factors are applied at once before animating to
	 * the end pair.
	 */
	private void animScale(float durationInSeconds, Pair<Float, Float> startScale, Pair<Float, Float> endScale, Runnable onComplete)
	{
		_view.setScaleX(startScale.first);
		_view.setScaleY(startScale.second);
		_view.animate()
			.setDuration((int) (durationInSeconds * 1000))
			.scaleX(endScale.first)
			.scaleY(endScale.second)
			.withEndAction(onComplete)
			.start();
	}
	
	@Override
	public void animScale(float durationInSeconds, float startScale, float endScale, Runnable onComplete)
	{
		animScale(durationInSeconds, new Pair<Float, Float>(startScale, startScale), new Pair<Float, Float>(endScale, endScale), onComplete);
	}

	/**
	 * Keeps the x scale at 1 while animating only y.
	 */
	@Override
	public void animScaleY(float durationInSeconds, float startScale, float endScale, Runnable onComplete)
	{
		animScale(durationInSeconds, new Pair<Float, Float>(1f, startScale), new Pair<Float, Float>(1f, endScale), onComplete);
	}

	/**
	 * Keeps the y scale at 1 while animating only x.
	 */
	@Override
	public void animScaleX(float durationInSeconds, float startScale, float endScale, Runnable onComplete)
	{
		animScale(durationInSeconds, new Pair<Float, Float>(startScale, 1f), new Pair<Float, Float>(endScale, 1f), onComplete);
	}
	
	@Override
	public void setScale(double x, double y)
	{
		_view.setScaleX((float)x);
		_view.setScaleY((float)y);
	}
	
	/**
	 * Width and height each get their own ValueAnimator only when start and end differ, and each
	 * frame writes the value into the layout params, truncated to whole pixels. The end callback
	 * is not tied to those animators, so it fires after the duration even when the size does not
	 * change.
	 */
	@Override
	public void animSize(float durationInSeconds, float startWidth, float startHeight, float endWidth, float endHeight, final Runnable animEndCallback)
	{
		if (startWidth != endWidth)
		{
			ValueAnimator widthAnimator = ValueAnimator.ofInt((int) startWidth, (int) endWidth);
			widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					ViewGroup.LayoutParams params = _view.getLayoutParams();
					params.width = (Integer) animation.getAnimatedValue();
					_view.setLayoutParams(params);
				}
			});
			widthAnimator.setDuration((long) (durationInSeconds * 1000)).start();
		}
		if (startHeight != endHeight)
		{
			ValueAnimator heightAnimator = ValueAnimator.ofInt((int) startHeight, (int) endHeight);
			heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					ViewGroup.LayoutParams params = _view.getLayoutParams();
					params.height = (Integer) animation.getAnimatedValue();
					_view.setLayoutParams(params);
				}
			});
			heightAnimator.setDuration((long) (durationInSeconds * 1000)).start();
		}
		

		if (animEndCallback != null)
		{
			// animates nothing, only delivers the end callback after the duration
			ValueAnimator bogusAnimator = ValueAnimator.ofFloat(0f, 0f);
			bogusAnimator.addListener(new AndroidViewHelpers.AnimListener()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					if (animEndCallback != null)
					{
						animEndCallback.run();
					}
				}
			});
			bogusAnimator.setDuration((long) (durationInSeconds * 1000)).start();
		}
	}
	
	@Override
	public void animateYPosAndHeight(float durationInSeconds, float toY, int toHeight)
	{
		animateYPosAndHeight(durationInSeconds, toY, toHeight, null);
	}
	
	/**
	 * Animates y and layout height from their current values in separate animators, each started
	 * only if its value differs. animRunnable runs on every animation frame of each animator, not
	 * once at the end, so with both running it can run twice per frame; if neither value differs,
	 * it never runs.
	 */
	@Override
	public void animateYPosAndHeight(float durationInSeconds, float toY, int toHeight, final Runnable animRunnable)
	{
		float startY = _view.getY();
		if (startY != toY)
		{
			ValueAnimator heightAnimator = ValueAnimator.ofFloat(startY, toY);
			heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					_view.setY((Float) animation.getAnimatedValue());
					if(animRunnable != null)
					{
						animRunnable.run();
					}
				}
			});
			heightAnimator.setDuration((long) (durationInSeconds * 1000)).start();
		}
		int startHeight = _view.getHeight();
		if (startHeight != toHeight)
		{
			ValueAnimator heightAnimator = ValueAnimator.ofInt(startHeight, toHeight);
			heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					ViewGroup.LayoutParams params = _view.getLayoutParams();
					params.height = (Integer) animation.getAnimatedValue();
					_view.setLayoutParams(params);
					
					if(animRunnable != null)
					{
						animRunnable.run();
					}
				}
			});
			heightAnimator.setDuration((long) (durationInSeconds * 1000)).start();
		}
	}
	
	/**
	 * Squashes the view vertically to scale 0 while accelerating, then expands it back to 1 while
	 * decelerating, so the effect lasts twice the duration; 0.3 s gives 600 ms in all. Only the
	 * scale changes, so the layout space stays the same.
	 */
	@Override
	public void animateHeightCollapseAndExpanse(final float durationInSeconds)
	{
		_view.animate()
			.scaleY(0f)
			.setInterpolator(new AccelerateInterpolator())
			.setDuration((long) (durationInSeconds * 1000))
			.withEndAction(new Runnable()
			{
				@Override
				public void run()
				{
					_view.animate()
					.scaleY(1f)
					.setInterpolator(new DecelerateInterpolator())
					.setDuration((long) (durationInSeconds * 1000))
					.start();
				}
			})
			.start();
	}
	
	/**
	 * Passing a parent while one is still recorded throws, so moving a widget needs
	 * setParent(null) first; null clears the reference.
	 */
	@Override
	public void setParent(IViewWidget parent)
	{
		if (WeakRefUtil.checkWR(_parentWidget) && parent != null)
		{
			throw new RuntimeException("You cannot add a widget to more than one parent.");
		}
		_parentWidget = parent != null?new WeakReference<IViewWidget>(parent):null;
	}
	
	/**
	 * With no recorded widget parent, a native AbsoluteWidgetLayout parent is wrapped in a new
	 * FrameLayoutWidget on each call, so two calls return different objects; any other native
	 * parent gives null.
	 */
	@Override
	public IViewWidget getParent()
	{
		if (WeakRefUtil.checkWR(_parentWidget))
		{
			return _parentWidget.get();
		}
		else
		{
			ViewParent viewParent = _view.getParent();
			if (viewParent instanceof AbsoluteWidgetLayout)
			{
				return new FrameLayoutWidget((AbsoluteWidgetLayout)viewParent);
			}
		}
		return null;
	}
	
	/**
	 * Removes the widget from a layout parent first, then detaches the native view from any
	 * ViewGroup that still holds it, which also covers views added without a widget parent.
	 */
	@Override
	public void removeFromParent()
	{
		IViewWidget parent = getParent();
		if (parent instanceof ILayoutWidget)
		{
			((ILayoutWidget)parent).removeView(this);
		}
		
		ViewParent viewParent = _view.getParent();
		if (viewParent != null && viewParent instanceof ViewGroup)
		{
			((ViewGroup) viewParent).removeView(_view);
		}
	}
	
	/**
	 * Turn a resource name into a resource ID.
	 *
	 * @param resourceName
	 *            Name of resource, in the form [qualifier/]name. The qualifier may be missing and is ignored.
	 * @param type
	 *            Resource type, e.g. "drawable".
	 * @return The resource ID that belongs to a resource identifier name.
	 */
	protected int getResourceIdFromName(String resourceName, String type)
	{
		// "drawable/icon" becomes "icon"; with no slash, lastIndexOf gives -1, so the substring
		// starts at 0 and the whole name is kept. getIdentifier returns 0 when no resource
		// matches.
		resourceName = resourceName.substring(resourceName.lastIndexOf("/") + 1);
		return _view.getResources().getIdentifier(resourceName, type, _view.getContext().getPackageName());
	}
	
	@Override
	public void setUITestId(String id)
	{
		_view.setContentDescription(id);
	}
	
	@Override
	public void requestLayout()
	{
		_view.requestLayout();
	}
	
	// Maps widget alignment values to Android gravity flags
	protected static int getGravity(int alignment)
	{
		// Each alignment maps to a single-axis gravity flag, and any value not listed returns
		// NO_GRAVITY.
		switch (alignment)
		{
			case IAlignableViewWidget.ALIGN_LEFT:
				return Gravity.LEFT;
				
			case IAlignableViewWidget.ALIGN_RIGHT:
				return Gravity.RIGHT;
				
			case IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL:
				return Gravity.CENTER_HORIZONTAL;
				
			case IAlignableViewWidget.ALIGN_TOP:
				return Gravity.TOP;
				
			case IAlignableViewWidget.ALIGN_CENTER_VERTICAL:
				return Gravity.CENTER_VERTICAL;

			case IAlignableViewWidget.ALIGN_BOTTOM:
				return Gravity.BOTTOM;
				
		}
		return Gravity.NO_GRAVITY;
	}
}
