/*
 * Collects static helpers for measuring the screen, animating views and editing view layout and
 * text settings. getDisplaySize compares Display.getSize with getRealSize and takes the status bar
 * off when getSize still counts it. The result is cached in sDisplaySize for getScreenWidth,
 * getScreenHeight and the helpers built on them: dp sizes, aspect ratio, the drop animations and
 * setAspectRatio. invalidate clears that cache. The animation helpers set a start value on the
 * view, then let its ViewPropertyAnimator run to the end value, and chain a second step through an
 * AnimListener subclass where needed.
 */
package com.rennonex.app.android.view;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rennonex.app.core.debug.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class AndroidViewHelpers
{
	/**
	 * Cached result of getDisplaySize, filled lazily by createScreenRect and shared by all callers
	 * until invalidate sets it back to null.
	 */
	private static Point sDisplaySize;

	public static final int DEFAULT_ANIM_DURATION = 200;

	/**
	 * Shared source for the random tilt that dropOut gives a view.
	 */
	static private Random	sRandom						= new Random();

	/**
	 * The next getScreenWidth or getScreenHeight call measures the display again; nothing is
	 * re-measured before then.
	 */
	public static void invalidate()
	{
		sDisplaySize = null;
	}

	/**
	 * Fills the cache only when it is empty, so a later call with another Activity still gets the
	 * size measured for the first one.
	 */
	private static void createScreenRect(Activity act)
	{
		if (sDisplaySize == null)
			sDisplaySize = getDisplaySize(act);
	}

	/**
	 * Re-measures on every call and never reads or writes the cache; returns null when the
	 * Activity has no WindowManager.
	 */
	public static Point getDisplaySize(Activity act)
	{
		WindowManager wm = act.getWindowManager();
		if (wm != null)
		{
			Display display = wm.getDefaultDisplay();

			Point dSize = new Point();
			display.getSize(dSize);
			Logger.log("[GT] AndroidViewHelpers: Display.getSize(): " + dSize.x + "," + dSize.y);

			Point rDSize = new Point();
			display.getRealSize(rDSize);
			Logger.log("[GT] AndroidViewHelpers: Display.getRealSize(): " + rDSize.x + "," + rDSize.y);

			// The status bar lies along the top, so only the height is corrected. A navigation bar
			// on the side makes the widths differ, and the status bar is then taken off the height.
			int _x = dSize.x;
			// Bottom navigation bar example: getSize 1080x1920, getRealSize 1080x2040, navigation
			// bar 120, status bar 60 and visible; the heights differ by exactly the bar, so the
			// height becomes 1920 - 60 = 1860. Side bar example: getSize 1800x1080, real
			// 1920x1080; only the widths differ, getCorrectedLength(1920, 1800) gives 1740, so the
			// height becomes 1080 - (1800 - 1740) = 1020 and the width stays 1800.
			int _y = (rDSize.y != dSize.y) ? getCorrectedLength(act, rDSize.y, dSize.y)
					: (rDSize.x != dSize.x) ? dSize.y - (dSize.x - getCorrectedLength(act, rDSize.x, dSize.x)) : dSize.y;
			Logger.log("[GT] AndroidViewHelpers: established display size: " + _x + "," + _y);
			return new Point(_x, _y);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns uncertainDsLength, lowered by the status bar height only in the case tested below.
	 * The one-pixel tolerance absorbs rounding between the resource dimensions. With real length
	 * 2040, navigation bar 120 and getSize 1920 the gap is 0, so 60 comes off.
	 */
	private static int getCorrectedLength(Activity act, int rdLength, int uncertainDsLength)
	{
		// if the size differs from the real size by the navigation bar only, it still contains the status bar
		if (isStatusBarVisible(act) && (Math.abs(rdLength - getNavigationBarHeight(act) - uncertainDsLength) <= 1))
		{
			Logger.log("[GT] AndroidViewHelpers.getCorrectedLength(): Display.getSize() includes the status bar height");
			uncertainDsLength -= getStatusBarHeight(act);
		}
		return uncertainDsLength;
	}

	/**
	 * Reads the default display's metrics through the window service of any Context, with no
	 * status or navigation bar correction; returns null when that service is unavailable.
	 */
	public static DisplayMetrics getDisplayMetrics(Context context)
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null)
		{
			DisplayMetrics dm = new DisplayMetrics();
			Display display;
			display = wm.getDefaultDisplay();
			display.getMetrics(dm);
			return dm;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Looks the framework's navigation_bar_height dimension up by name and returns it in pixels,
	 * or 0 when the platform has no such resource; the value does not depend on whether a bar is
	 * shown.
	 */
	public static int getNavigationBarHeight(Context context)
	{
		Resources resources = context.getResources();
		int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		int result = 0;
		if (id > 0)
		{
			result = resources.getDimensionPixelSize(id);
		}
		return result;
	}

	/**
	 * Counts the status bar as visible when the decor view's visible frame does not start at the
	 * top edge; with no window it reports false.
	 */
	public static boolean isStatusBarVisible(final Activity act)
	{
		Window window = act.getWindow();
		if (window != null)
		{
			Rect rect = new Rect();
			window.getDecorView().getWindowVisibleDisplayFrame(rect);
			return rect.top != 0;
		}
		return false;
	}

	/**
	 * Reads the framework's config_showNavigationBar flag, defaulting to false when the resource
	 * is missing.
	 */
	public static boolean hasNavigationBar(Context context)
	{
		Resources resources = context.getResources();
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		boolean result = false;
		if (id > 0)
		{
			result = resources.getBoolean(id);
		}
		return result;
	}

	/**
	 * Same by-name lookup as getNavigationBarHeight, for the status bar height in pixels, and 0
	 * when the resource is absent.
	 */
	public static int getStatusBarHeight(Context context)
	{
		Resources resources = context.getResources();
		int id = resources.getIdentifier("status_bar_height", "dimen", "android");
		int result = 0;
		if (id > 0)
		{
			result = resources.getDimensionPixelSize(id);
		}
		return result;
	}

	public static int getScreenWidth(Activity act)
	{
		createScreenRect(act);
		return sDisplaySize.x;
	}

	public static int getScreenHeight(Activity act)
	{
		createScreenRect(act);
		return sDisplaySize.y;
	}

	public static float getScreenHeightInDp(Activity act)
	{
		return convertPixelToDp(getScreenHeight(act), act);
	}

	public static float getScreenWidthInDp(Activity act)
	{
		return convertPixelToDp(getScreenWidth(act), act);
	}

	/**
	 * Returns long side over short side, so any valid result is at least 1 in either orientation;
	 * 1080x1860 gives about 1.72. -1 signals a zero or negative size.
	 */
	public static float getAspectRatio(Activity act)
	{
		float w = getScreenWidth(act);
		float h = getScreenHeight(act);
		if (w <= 0.0f || h <= 0.0f)
		{
			return -1.0f;
		}
		else if (w < h)
		{
			return h / w;
		}
		else
		{
			return w / h;
		}
	}

	public static View getTopView(Activity act)
	{
		// Finds the content frame that holds the Activity's content view under the window's decor
		// view.
		return act.getWindow().getDecorView().findViewById(android.R.id.content);
	}

	public static boolean isUiThread()
	{
		// A thread without a Looper gets null from myLooper and so is reported as not the UI
		// thread.
		return (Looper.myLooper() == Looper.getMainLooper());
	}

	public static void fadeIn(final View v)
	{
		fadeIn(v, DEFAULT_ANIM_DURATION);
	}

	public static void fadeIn(final View v, int durationInMs)
	{
		fadeIn(v, durationInMs, null);
	}

	public static void fadeIn(final View v, final int durationInMs, Runnable endAction)
	{
		fadeIn(v, durationInMs, 0, endAction, null);
	}

	/**
	 * Forces alpha to 0 first, so the fade always starts fully transparent even if the view was
	 * visible. A view's ViewPropertyAnimator is reused between calls and keeps its duration,
	 * delay, interpolator and listener, so omitting the interpolator leaves whichever one was set
	 * last on that view.
	 */
	public static void fadeIn(final View v, final int durationInMs, int startDelay, Runnable endAction, TimeInterpolator interpolator)
	{
		v.setAlpha(0f);
		if (interpolator != null)
		{
			v.animate().setDuration(durationInMs).setStartDelay(startDelay).alpha(1f).withEndAction(endAction).setInterpolator(interpolator).start();
		}
		else
		{
			v.animate().setDuration(durationInMs).setStartDelay(startDelay).alpha(1f).withEndAction(endAction).start();
		}
	}

	public static void fadeOut(final View v, final int durationInMs, Runnable endAction)
	{
		fadeOut(v, durationInMs, endAction, null);
	}

	/**
	 * Animates from the view's current alpha down to 0 and does not change its visibility; any
	 * hiding or removal is up to endAction.
	 */
	public static void fadeOut(final View v, final int durationInMs, Runnable endAction, TimeInterpolator interpolator)
	{
		if (interpolator != null)
		{
			v.animate().setDuration(durationInMs).alpha(0f).withEndAction(endAction).setInterpolator(interpolator).start();
		}
		else
		{
			v.animate().setDuration(durationInMs).alpha(0f).withEndAction(endAction).start();
		}
	}

	public static void rotate3D(final View v, int durationInMs, Runnable endAction, int turns)
	{
		v.setRotationX(0f);
		// Total time scales with turns: 300 ms and 2 turns run 600 ms to an X rotation of 720
		// degrees, starting from the reset 0.
		v.animate().setDuration(durationInMs * turns).rotationX((float) (360 * turns)).withEndAction(endAction).setInterpolator(new AccelerateDecelerateInterpolator()).start();
	}

	public static void rotate(final View v, int durationInMs, final Runnable endAction)
	{
		v.setRotation(0f);
		v.animate().setDuration(durationInMs).rotation((float) (360)).withEndAction(endAction).setInterpolator(new AccelerateDecelerateInterpolator()).start();
	}

	/**
	 * Drops the view from one screen height above its place to 5% of the screen height below it,
	 * then settles it at 0 in a second step of the same length. With an 1860-pixel screen it
	 * starts at -1860 and overshoots to 93. When the view's Context is not an Activity the height
	 * is 0 and the view does not move.
	 */
	public static void dropIn(final View v, final int durationInMs, final Runnable endAction)
	{
		int screenHeight = 0;
		Context c = v.getContext();
		if(c instanceof Activity)
		{
			screenHeight = getScreenHeight((Activity)c);
		}
		final int yStart = (int)(screenHeight * -1f);
		final int yEnd = (int)(screenHeight * 0.05f);
		v.setRotation(0f);
		v.setTranslationY(yStart);
		v.animate().setDuration(durationInMs).translationY((float)yEnd).rotation(0f).setListener(new AnimListener()
		{
			private boolean _ended;
			
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// The listener stays on the view's animator, so the second step's end calls this
				// again; the flag stops it from starting another step and looping.
				if(_ended) return;
				_ended = true;

				v.animate().setDuration(durationInMs).translationY(0f).withEndAction(endAction).start();
			}
		}).start();
	}

	/**
	 * Sends the view to 1.5 screen heights below its place while tilting it counterclockwise.
	 * (int)(nextFloat * 6 + 4) is 4 to 9, negated to -4 to -9 degrees. The view keeps that
	 * translation and rotation afterwards.
	 */
	public static void dropOut(final View v, final int durationInMs, final Runnable endAction)
	{
		int screenHeight = 0;
		Context c = v.getContext();
		if(c instanceof Activity)
		{
			screenHeight = getScreenHeight((Activity)c);
		}
		
		final float yEnd = screenHeight * 1.5f;
		final float rot = (int) (sRandom.nextFloat() * 6.0f + 4.0f) * (-1);
		v.setRotation(0f);
		v.animate().setDuration(durationInMs).translationY(yEnd).rotationBy(rot).withEndAction(endAction).start();
	}	

	/**
	 * Grows the view from almost nothing to 110% in 200 ms after startDelay, then to 100% in 100
	 * ms before endAction. The second step resets the delay to 0 because the shared animator would
	 * otherwise apply startDelay again. As in dropIn, the flag stops the second step's end from
	 * re-entering.
	 */
	public void zoomInWithBounce(final View v, final int startDelay, final Runnable endAction)
	{
		v.setAlpha(1f);
		v.setScaleX(0.01f);
		v.setScaleY(0.01f);

		v.animate().setDuration(200).setStartDelay(startDelay).scaleX(1.1f).scaleY(1.1f).setListener(new AnimListener()
		{
			private boolean _ended;
			
			@Override
			public void onAnimationEnd(Animator animation)
			{
				if(_ended) return;
				_ended = true;

				v.animate().setStartDelay(0).setDuration(100).scaleX(1f).scaleY(1f).withEndAction(endAction).start();
			}	
		});
	}

	/**
	 * Places the view x pixels off its layout position and decelerates it back to 0 after
	 * startDelay; a negative x slides it in from the left.
	 */
	public static void translateViewX(View v, int x, int durationInMs, int startDelay, Runnable endAction)
	{
		v.setTranslationX((float) x);
		v.animate().setDuration(durationInMs).setInterpolator(new DecelerateInterpolator()).setStartDelay(startDelay).translationX(0.0f).withEndAction(endAction).start();
	}

	public static void translateViewY(View v, int y, int durationInMs, int startDelay)
	{
		v.setTranslationY((float) y);
		v.animate().setDuration(durationInMs).setInterpolator(new DecelerateInterpolator()).setStartDelay(startDelay).translationY(0.0f).start();
	}

	public static void translateAndFadeInViewX(View v, int x, int durationInMs, int startDelay)
	{
		v.setAlpha(0f);
		v.setTranslationX((float) x);
		v.animate().setDuration(durationInMs).setInterpolator(new DecelerateInterpolator()).setStartDelay(startDelay).translationX(0.0f).alpha(1f).start();
	}

	public static void translateAndFadeInViewY(View v, int y, int durationInMs, int startDelay)
	{
		v.setAlpha(0f);
		v.setTranslationY((float) y);
		v.animate().setDuration(durationInMs).setInterpolator(new DecelerateInterpolator()).setStartDelay(startDelay).translationY(0.0f).alpha(1f).start();
	}

	/**
	 * Scales both axes together around the view's pivot, which by default is its centre.
	 */
	public static void scaleView(final View v, final int durationInMs, final float fromScale, final float toScale)
	{
		v.setScaleX(fromScale);
		v.setScaleY(fromScale);
		v.animate().setDuration(durationInMs).setInterpolator(new DecelerateInterpolator()).scaleX(toScale).scaleY(toScale).start();
	}

	public static int convertDpToPixel(float dp, Context context)
	{
		// densityDpi / 160 is pixels per dp: at 480 dpi the factor is 3, so 16 dp gives 48 px.
		// This result is rounded, while convertPixelToDp returns an unrounded float.
		return Math.round(dp * ((float) context.getResources().getDisplayMetrics().densityDpi / 160.0f));
	}

	public static float convertPixelToDp(float px, Context context)
	{
		return (px / ((float) context.getResources().getDisplayMetrics().densityDpi / 160.0f));
	}

	public static void removeViewFromParent(View view)
	{
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
		{
			parent.removeView(view);
		}
	}

	/**
	 * Walks up the parent chain and returns the nearest ancestor that is an instance of c, cast
	 * unchecked to the caller's type; returns null when none matches. The view itself is never
	 * tested.
	 */
	@SuppressWarnings("unchecked")
	public static <ValueT> ValueT getParentOfType(View view, Class c)
	{
		ViewParent parent = view.getParent();

		while (parent != null)
		{
			if (c.isInstance(parent))
			{
				return (ValueT) parent;
			}
			parent = parent.getParent();
		}

		return null;
	}

	public static void flashScrollBar(ListView listView)
	{
		if (listView != null)
		{
			// The one-pixel scroll and return leave the content where it was but count as
			// scrolling, which briefly shows the scroll bar.
			listView.scrollBy(0, 1);
			listView.scrollBy(0, -1);
		}
	}

	public static void flashScrollBar(ScrollView scrollView)
	{
		if (scrollView != null)
		{
			scrollView.scrollBy(0, 1);
			scrollView.scrollBy(0, -1);
		}
	}

	/**
	 * Sizes the view to the largest box of the given width/height ratio that fits the cached
	 * screen. A 1080x1860 screen has ratio 0.58, below 16/9, so the width is 1080 and the height
	 * is 1080 / 1.78 = 607. On a 1860x1080 screen with ratio 1, 1.72 is above it, so both sides
	 * become 1080.
	 */
	public static void setAspectRatio(View view, float aspectRatio, Activity act)
	{
		if (view != null)
		{
			ViewGroup.LayoutParams layoutParams = getLayoutParams(view);
			float width = getScreenWidth(act);
			float height = getScreenHeight(act);

			// Fallback used only when the screen height is 0 or less.
			float viewRatio = 16.0f / 9.0f;
			if (height > 0.0f)
			{
				viewRatio = width / height;
			}

			if (viewRatio > aspectRatio)
			{
				layoutParams.height = (int) height;
				layoutParams.width = (int) (aspectRatio * layoutParams.height);
			}
			else
			{
				layoutParams.width = (int) width;
				layoutParams.height = (int) (layoutParams.width / aspectRatio);
			}

			view.setLayoutParams(layoutParams);
		}
	}

	/**
	 * A view without layout params gets plain 0x0 params attached, so edits made through the
	 * returned object reach the view.
	 */
	private static ViewGroup.LayoutParams getLayoutParams(View view)
	{
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams == null)
		{
			layoutParams = new ViewGroup.LayoutParams(0, 0);
			view.setLayoutParams(layoutParams);
		}
		return layoutParams;
	}

	/**
	 * Returns the requested layout width, which may be 0 or a MATCH_PARENT or WRAP_CONTENT
	 * constant rather than the measured width.
	 */
	public static int getWidth(View view)
	{
		return getLayoutParams(view).width;
	}

	public static void setWidth(View view, int width)
	{
		if (view != null)
		{
			// Raises the minimum width to the same value, so measuring that honours the minimum
			// keeps the view at least this wide.
			view.setMinimumWidth(width);

			ViewGroup.LayoutParams params = getLayoutParams(view);
			params.width = width;
			view.setLayoutParams(params);
		}
	}

	public static int getHeight(View view)
	{
		return getLayoutParams(view).height;
	}

	public static void setHeight(View view, int height)
	{
		if (view != null)
		{
			view.setMinimumHeight(height);

			ViewGroup.LayoutParams params = getLayoutParams(view);
			params.height = height;
			view.setLayoutParams(params);
		}
	}

	public static void setSize(View view, int width, int height)
	{
		if (view != null)
		{
			setWidth(view, width);
			setHeight(view, height);
		}
	}

	public static void setWeight(View view, int width, int height, float weight)
	{
		// Only params of a LinearLayout carry a weight. A view without params gets plain ones from
		// getLayoutParams and so also ends in the IllegalArgumentException.
		ViewGroup.LayoutParams params = getLayoutParams(view);
		if (params instanceof LinearLayout.LayoutParams)
		{
			LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) params;
			llParams.width = width;
			llParams.height = height;
			llParams.weight = weight;
			view.setLayoutParams(llParams);
		}
		else
		{
			throw new IllegalArgumentException("E> Setting weight only supported for LinearLayouts for now");
		}
	}

	public static int getX(View view)
	{
		// The position includes translation and is truncated toward zero.
		return (int) view.getX();
	}

	public static void setX(View view, int x)
	{
		view.setX((float) x);
	}

	public static int getY(View view)
	{
		return (int) view.getY();
	}

	public static void setY(View view, int y)
	{
		view.setY((float) y);
	}

	public static void addDropShadow(TextView textView, float radius)
	{
		textView.setShadowLayer(radius, 1, 1, Color.BLACK);
	}

	public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener)
	{
		view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
	}

	/**
	 * No-op listener so subclasses override only the callback they need, as dropIn and
	 * zoomInWithBounce do with onAnimationEnd.
	 */
	public static class AnimListener implements Animator.AnimatorListener
	{
		@Override
		public void onAnimationStart(Animator animation)
		{
		}

		@Override
		public void onAnimationEnd(Animator animation)
		{
		}

		@Override
		public void onAnimationCancel(Animator animation)
		{
		}

		@Override
		public void onAnimationRepeat(Animator animation)
		{
		}
	}

	public static void setVerticalGravity(TextView textView, int verticalGravity)
	{
		if (textView != null)
		{
			// Keeps the current horizontal bits and replaces the vertical ones: CENTER_HORIZONTAL
			// | TOP with BOTTOM becomes CENTER_HORIZONTAL | BOTTOM. The argument is not masked, so
			// any horizontal bits passed in are added as well.
			int xGravity = textView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
			textView.setGravity(xGravity | verticalGravity);
		}
	}

	public static void setHorizontalGravity(TextView textView, int horizontalGravity)
	{
		if (textView != null)
		{
			int yGravity = textView.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			textView.setGravity(yGravity | horizontalGravity);
		}
	}

	public static void setMaxLines(TextView textView, int maxLines)
	{
		if (textView != null)
		{
			textView.setMaxLines(maxLines);
		}
	}

	/**
	 * Installs a LengthFilter of maxCharacters and sets the ellipsize mode alongside it. Each
	 * existing LengthFilter is replaced in place and other filters keep their order; when there is
	 * none, the new filter is appended.
	 */
	public static void setMaxCharacters(TextView view, int maxCharacters, TextUtils.TruncateAt mode)
	{
		if (view != null)
		{
			InputFilter[] filters = view.getFilters();
			List<InputFilter> filterList;
			if (filters != null)
			{
				// Arrays.asList gives a fixed-size view of the array, so it is only read here and
				// a new list is built for the result.
				filterList = Arrays.asList(filters);
			}
			else
			{
				filterList = new ArrayList<InputFilter>();
			}

			InputFilter textFilter = new InputFilter.LengthFilter(maxCharacters);
			InputFilter[] newFilterArray;
			if (filterList.isEmpty())
			{
				newFilterArray = new InputFilter[1];
				newFilterArray[0] = textFilter;
			}
			else
			{
				boolean replaced = false;
				List<InputFilter> newFilterList = new ArrayList<InputFilter>(filterList.size() + 1);
				for (InputFilter filter : filterList)
				{
					if (filter instanceof InputFilter.LengthFilter)
					{
						newFilterList.add(textFilter);
						replaced = true;
					}
					else
					{
						newFilterList.add(filter);
					}
				}
				if (!replaced)
				{
					newFilterList.add(textFilter);
				}
				newFilterArray = new InputFilter[newFilterList.size()];
				newFilterList.toArray(newFilterArray);
			}

			view.setFilters(newFilterArray);
			view.setEllipsize(mode);
		}
	}

	public static void setVisible(ViewGroup parent, int id, int visibility)
	{
		// A missing id is ignored and nothing changes.
		View view = parent.findViewById(id);
		if (view != null)
		{
			view.setVisibility(visibility);
		}
	}
}
