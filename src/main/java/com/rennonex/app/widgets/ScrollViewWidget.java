/*
 * Wraps an inflated horizontal or vertical scroll view in a widget whose content is one layout
 * container, created in the constructor and swappable through setContentWidget. Child-widget calls
 * are forwarded to that container under containerSyncObject. Scroll listeners sit in a list
 * guarded by listenerSyncObject: the first registration attaches a single inner
 * ScrollStateListener to both the view's scroll-changed callbacks and the view tree's pre-draw
 * pass, and removing the last one detaches it. That listener forwards every scroll offset and
 * derives a Scrolling or Resting state from whether recent draws saw scrolling. An optional shade
 * indicator follows frame changes and is released before the view.
 */
package com.rennonex.app.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ixledor.gta.R;
import com.ixledor.gta.app.views.AbsoluteWidgetLayout;
import com.rennonex.app.android.view.AndroidViewHelpers;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.util.CircularBooleanBuffer;

import java.util.ArrayList;
import java.util.List;

public class ScrollViewWidget
	extends ViewWidget
	implements IScrollViewWidget
{

	/**
	 * Fixed at construction; it picks which layout is inflated, which of the two scroll-view
	 * accessors returns non-null, and the axis used by every scroll, size and offset call.
	 */
	private final boolean _horizontal;

	/**
	 * Changed and iterated only inside listenerSyncObject, so event loops never see a half-updated
	 * list.
	 */
	private ArrayList<IScrollViewWidgetListener> _listeners = new ArrayList<IScrollViewWidgetListener>();
	/**
	 * Created by the first addListener and cleared when removeListener leaves the list empty;
	 * while it is null, forceUpdateListeners does nothing.
	 */
	private ScrollStateListener _scrollStateListener;
	private ScrollViewWidgetHelper.ScrollViewVerticalIndicator _scrollIndicator;

	/**
	 * The scroll view's single direct child, which holds all content widgets; setContentWidget
	 * replaces it.
	 */
	private ILayoutWidget _container;
	private final Object containerSyncObject = new Object();
	private final Object listenerSyncObject = new Object();

	public ScrollViewWidget(Context context, boolean horizontal, WidgetFactory objectFactory) {
		super(LayoutInflater.from(context).inflate(horizontal ? R.layout.horizontalscrollview_widget :
				R.layout.verticalscrollview_widget, null));
		_horizontal = horizontal;

		final ViewGroup scrollView = (ViewGroup)(horizontal ? getHorizontalScrollView() : getVerticalScrollView());
		// The freshly inflated view has not been laid out, so these are its pre-layout sizes;
		// adjustContentSize and setWidth/setHeight size the container later.
		_container = objectFactory.createFrameLayout(scrollView.getWidth(), scrollView.getHeight());
		scrollView.addView((View)_container.getNativeView());
		// Registering the container as a sub-widget and setting its parent puts it in the widget
		// tree, the same steps setContentWidget repeats for a new container.
		_subWidgets.add(_container);
		_container.setParent(this);
	}

	@Override
	public void addListener(IScrollViewWidgetListener listener){

		if(listener == null){
			return;
		}

		synchronized(listenerSyncObject) {
			_listeners.add(listener);
		}

		// One ScrollStateListener serves all listeners; the cast requires the inflated scroll view
		// to implement IOnScrollChangedListenerManager.
		if(_scrollStateListener == null){
			_scrollStateListener = new ScrollStateListener();
			((IOnScrollChangedListenerManager)_view).addOnScrollChangedListener(_scrollStateListener);
			_view.getViewTreeObserver().addOnPreDrawListener(_scrollStateListener);
		}

	}

	@Override
	public void removeListener(IScrollViewWidgetListener listener){

		if(listener == null){
			return;
		}

		synchronized(listenerSyncObject) {

			_listeners.remove(listener);

			// Once the last listener is gone, both hooks are detached and the state listener
			// dropped, so the next addListener starts a fresh one in Resting state with an empty
			// draw history.
			if(_listeners.isEmpty()){

				ViewTreeObserver observer = _view.getViewTreeObserver();
				if(observer != null){

					if(_scrollStateListener != null){
						((IOnScrollChangedListenerManager)_view).removeOnScrollChangedListener(_scrollStateListener);
					}
					if(_scrollStateListener != null){
						observer.removeOnPreDrawListener(_scrollStateListener);
					}

				}
				_scrollStateListener = null;

			}
		}
	}

	@Override
	public void forceUpdateListeners(){

		// Pushes the current offset to every listener without a real scroll; a nonzero offset also
		// sets the scrolling flag, so the next draw can report Scrolling.
		if(_scrollStateListener != null){
			_scrollStateListener.onScrollChanged();
		}

	}

	private ViewGroup asViewGroup(){
		return (ViewGroup)_view;
	}
	/**
	 * Returns null for a vertical widget, so callers branch on _horizontal before using either
	 * accessor.
	 */
	private CustomHorizontalScrollView getHorizontalScrollView(){
		return _horizontal ? (CustomHorizontalScrollView)_view : null;
	}
	private CustomVerticalScrollView getVerticalScrollView(){
		return _horizontal ? null : (CustomVerticalScrollView)_view;
	}

	@Override
	public void addView(IViewWidget view) {
		synchronized (containerSyncObject) {
			_container.addView(view);
		}
	}

	@Override
	public List<IViewWidget> getSubWidgets() {
		synchronized (containerSyncObject) {
			return _container.getSubWidgets();
		}
	}

	@Override
	public void setClipChildren(final boolean clip){
		final ViewGroup viewGroup = (ViewGroup)_view;
		if(viewGroup != null){
			// Posted to the view's message queue so the change is applied on the UI thread,
			// whichever thread calls it.
			viewGroup.post(new Runnable(){
                                @Override
				public void run() {
					viewGroup.setClipChildren(clip);
				}
			});
		}
	}

	@Override
	public void scrollTo(final float axisValue, final boolean animated) {
		if(_horizontal){
			getHorizontalScrollView().post(new Runnable(){
                                @Override
				public void run() {
					if(animated){
						ScrollViewWidget.this.getHorizontalScrollView().smoothScrollTo((int)axisValue, 0);
					} else {
						ScrollViewWidget.this.getHorizontalScrollView().scrollTo((int)axisValue, 0);
					}
				}
			});
		} else {
			getVerticalScrollView().post(new Runnable(){
                                @Override
				public void run() {
					if(animated){
						ScrollViewWidget.this.getVerticalScrollView().smoothScrollTo(0, (int)axisValue);
					} else {
						ScrollViewWidget.this.getVerticalScrollView().scrollTo(0, (int)axisValue);
					}
				}
			});
		}
	}

	@Override
	public void setScrollingEnabled(boolean enabled) {
		if(_horizontal){
			getHorizontalScrollView().setScrollingEnabled(enabled);
		} else {
			getVerticalScrollView().setScrollingEnabled(enabled);
		}
	}

	@Override
	public void setPagedScrolling(boolean enabled) {
		if(_horizontal){
			getHorizontalScrollView().setPagedScrolling(enabled);
		} else {
			getVerticalScrollView().setPagedScrolling(enabled);
		}
	}

	@Override
	public void setWidth(double width){
		// A vertical scroller's content width tracks the viewport width so children can span it;
		// the scrolling axis is left to adjustContentSize.
		super.setWidth(width);
		if (!_horizontal) {
			AndroidViewHelpers.setWidth((View) _container.getNativeView(), (int)width);
		}
	}

	@Override
	public void setHeight(double height){
		// Mirrors setWidth: a horizontal scroller's content height follows the viewport height,
		// truncated to int.
		super.setHeight(height);
		if (_horizontal) {
			AndroidViewHelpers.setHeight((View) _container.getNativeView(), (int)height);
		}
	}

	@Override
	public void setScrollbarEnabled(boolean enabled){
		if(_horizontal){
			getHorizontalScrollView().setHorizontalScrollBarEnabled(enabled);
		} else {
			getVerticalScrollView().setVerticalScrollBarEnabled(enabled);
		}
	}

	@Override
	public void removeAllViews() {
		synchronized (containerSyncObject) {
			_container.removeAllViews();
		}
	}

	@Override
	public void adjustContentSize() {
		// Content extent along the scroll axis becomes the largest right or bottom edge of any
		// child, e.g. children ending at bottoms 300 and 450 give height 450; with no children it
		// becomes 0, and the cross axis is left unchanged.
		double maxX = 0;
		double maxY = 0;
		for(IViewWidget widget : _container.getSubWidgets()){
			maxX = Math.max(widget.getRight(), maxX);
			maxY = Math.max(widget.getBottom(), maxY);
		}

		if(_horizontal){
			_container.setWidth(maxX);
		} else {
			_container.setHeight(maxY);
		}
	}

	@Override
	public int getContentSize() {
		// Container size along the scroll axis, truncated to int.
		return (int)(_horizontal ? _container.getWidth() :
			_container.getHeight());
	}

	/**
	 * Scroll callbacks only set a flag; each pre-draw consumes it, records it in a five-slot ring,
	 * and moves Resting to Scrolling as soon as a draw follows a scroll, but Scrolling to Resting
	 * only when this draw saw no scroll and no recorded entry is true, so several quiet draws must
	 * pass first.
	 */
	private class ScrollStateListener implements ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnPreDrawListener {

		private boolean _scrollingOccurred;
		private IScrollViewWidgetListener.ScrollState _scrollState = IScrollViewWidgetListener.ScrollState.Resting;

		// remembers whether scrolling occurred during the last few draws
		private CircularBooleanBuffer _circularScrollOccurredBuffer = new CircularBooleanBuffer(5);

		@Override
		public boolean onPreDraw() {

			if(_scrollingOccurred){

				if(_scrollState == IScrollViewWidgetListener.ScrollState.Resting){
					Logger.log("SCROLL STATE CHANGED: Scrolling");
					setStateAndFireEventIfNecessary(IScrollViewWidgetListener.ScrollState.Scrolling);
				}

			}
			else {

				// only switch to resting if we were scrolling and no recent draw saw a scroll
				if(_scrollState == IScrollViewWidgetListener.ScrollState.Scrolling && !_circularScrollOccurredBuffer.isAnyTrue()){

					Logger.log("SCROLL STATE CHANGED: Resting");
					setStateAndFireEventIfNecessary(IScrollViewWidgetListener.ScrollState.Resting);
					// A garbage-collection request is made each time scrolling settles.
					System.gc();

				}

			}

			// Recording and then clearing the flag makes each draw account only for scroll
			// callbacks since the previous draw.
			_circularScrollOccurredBuffer.addCircular(_scrollingOccurred);
			_scrollingOccurred = false;
			// Returning true lets the pending draw go ahead.
			return true;
		}

		/**
		 * Listeners are notified only on an actual change, while holding the list lock; the new
		 * state is stored afterwards.
		 */
		private void setStateAndFireEventIfNecessary(IScrollViewWidgetListener.ScrollState state){

			synchronized(listenerSyncObject) {
				if(_scrollState != state){
					for(IScrollViewWidgetListener listener : _listeners){
						listener.onScrollStateChanged(ScrollViewWidget.this, state);
					}
				}
			}
			_scrollState = state;

		}

		@Override
		public void onScrollChanged() {

			int offset;

			if(_horizontal){

				offset = getHorizontalScrollView().getScrollX();

                                Object lock;
				lock = listenerSyncObject;
				synchronized(lock) {
					for(IScrollViewWidgetListener listener : _listeners){
						listener.onScroll(ScrollViewWidget.this, offset, 0);
					}
				}

			} else {

				offset = getVerticalScrollView().getScrollY();

				synchronized(listenerSyncObject) {
					for(IScrollViewWidgetListener listener : _listeners){
						listener.onScroll(ScrollViewWidget.this, 0, offset);
					}
				}

			}	

			// Only a nonzero offset counts, so a callback that lands exactly at position 0 does
			// not mark scrolling.
			if(Math.abs(offset) > 0) {
				_scrollingOccurred = true;
			}

		}

	}

	/**
	 * The old container is released, emptied, detached from the native view and unregistered
	 * before the new one is attached; Java monitors are reentrant, so the nested removeAllViews
	 * call does not block on containerSyncObject.
	 */
	@Override
	public synchronized void setContentWidget(ILayoutWidget widget) {

		synchronized (containerSyncObject) {

			if(_container != null){
				_container.releaseAllWidgets();
				removeAllViews();
				asViewGroup().removeView((View)_container.getNativeView());
				_subWidgets.remove(_container);
				_container.setParent(null);
			}
			_container = widget;
			asViewGroup().addView((View)_container.getNativeView());

			_subWidgets.add(_container);
			_container.setParent(this);
			// Resets the scroll position so the new content starts at its beginning.
			if (_horizontal) {
				getHorizontalScrollView().setScrollX(0);
			} else {
				getVerticalScrollView().setScrollY(0);
			}
		}

	}

	@Override
	public int getContentOffset() {
		return _horizontal ?
			getHorizontalScrollView().getScrollX() :
			getVerticalScrollView().getScrollY();
	}

	/**
	 * The container's native view must be an AbsoluteWidgetLayout, or the cast throws
	 * ClassCastException.
	 */
	public AbsoluteWidgetLayout getContainer() {
		synchronized (containerSyncObject) {
			return (AbsoluteWidgetLayout) _container.getNativeView();
		}
	}

	@Override
	public void androidSetOverscrollEnabled(boolean enabled) {
		if (_horizontal) {
			getHorizontalScrollView().setOverScrollMode(enabled ?
                                    View.OVER_SCROLL_ALWAYS :
                                    View.OVER_SCROLL_NEVER);
		} else {
			getVerticalScrollView().setOverScrollMode(enabled ?
                                    View.OVER_SCROLL_ALWAYS :
                                    View.OVER_SCROLL_NEVER);
		}
	}

	/**
	 * The indicator adds its two images to this widget's parent and registers itself as a scroll
	 * listener, so the parent must be set before this call.
	 */
	@Override
	public void addScrollIndicators(IWidgetFactory widgetFactory) {
		_scrollIndicator = new ScrollViewWidgetHelper.ScrollViewVerticalIndicator(this, widgetFactory);
	}

	/**
	 * Expects addScrollIndicators to have run; otherwise _scrollIndicator is null.
	 */
	@Override
	public void updateScrollIndicator() {
		_scrollIndicator.onUpdated(this);
	}

	@Override
	protected void onFrameChanged(WidgetRect frame) {
		super.onFrameChanged(frame);
		if (_scrollIndicator != null) {
			_scrollIndicator.onFrameChanged(this);
		}
	}

	@Override
	public void onReleaseView() {
		// The indicator unregisters its scroll listener here, before the base release runs.
		if (_scrollIndicator != null) {
			_scrollIndicator.onReleaseView(this);
			_scrollIndicator = null;
		}
		super.onReleaseView();
	}
}
