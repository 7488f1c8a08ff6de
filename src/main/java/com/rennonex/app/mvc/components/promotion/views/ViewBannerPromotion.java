/*
 * Shows the promotions list as a vertical RecyclerView and makes it snap to whole items after the
 * user drags it. onConnectedToLayout only continues once the games-list container is found in the
 * parent: it builds the widget views into that container, then installs a slowed layout manager
 * and a scroll listener on the list. The listener keeps the last vertical delta from onScrolled
 * and uses it when a drag ends to pick the item to scroll to. Both that snap and
 * ensureViewItemVisible scroll through the same slowed smooth scroller.
 */
package com.rennonex.app.mvc.components.promotion.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.ixledor.gta.app.views.GtaViewBase;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.core.math.MathTools;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.promotion.controllers.ListControllerBannerPromotions;
import com.rennonex.app.mvc.states.State;

public class ViewBannerPromotion extends GtaViewBase
{
	public ViewBannerPromotion(IActivityProvider activityProvider, State state) {
		super(activityProvider, state);
		translate();
	}

	@Override
	protected boolean onConnectedToLayout(View view) {
		// If the games-list container is not attached yet, nothing is built or set up and false is
		// returned.
		ViewGroup gamesListContainer = (ViewGroup) getParent().findViewWithTag(ComponentGameList.Views.GAMES_LIST);
		if (gamesListContainer != null) {
			createWidgetViews(gamesListContainer);

			setupRecyclerView(view);
			return true;
		}

		return false;
	}

	private void setupRecyclerView(View view) {
		View list = view.findViewWithTag(ListControllerBannerPromotions.LIST_PROMOTIONS);
		if (list instanceof RecyclerView)
		{
			final RecyclerView rv = (RecyclerView) list;
			rv.setLayoutManager(new LinearLayoutManagerWithScrollSpeedLimit(view.getContext()));
			rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
				// Last scroll state and last vertical delta seen by this listener; the snap reads
				// both when the state changes.
				private int _prevState;
				private int _lastDy;

				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);

					// Only the end of a user drag triggers a snap, so settling or idle changes
					// caused by the snap's own smooth scroll do not start another one.
					if (_prevState == RecyclerView.SCROLL_STATE_DRAGGING &&
						(newState == RecyclerView.SCROLL_STATE_SETTLING || newState == RecyclerView.SCROLL_STATE_IDLE)) {
						RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
						if (layoutManager instanceof LinearLayoutManager) {
							LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
							int currentPosition = lm.findFirstVisibleItemPosition();

							View currentFirst = recyclerView.getChildAt(0);
							if (currentFirst != null) {
								float currentY = currentFirst.getY();
								int itemHeight = currentFirst.getHeight();

								final int speedFactor = 5;
								// The last delta is scaled by five to estimate where the fling
								// would carry the first item, and the result is clamped to one
								// item height. Example: itemHeight 200, currentY -60, _lastDy 10
								// gives deltaY 50 and targetY -110, so steps = (100 + 110) / 200 =
								// 1.
								int deltaY = _lastDy * speedFactor;
								float targetY = MathTools.clamp(currentY - deltaY, -itemHeight, 0.0f);

								// snap to the item that covers the larger part of the viewport after the fling
								int steps = (int) ((itemHeight / 2 + -targetY) / itemHeight);
								int nextItem = currentPosition + steps;

								recyclerView.smoothScrollToPosition(nextItem);
							}
						}
					}

					// Updated last so the check above compares against the state from before this
					// change.
					_prevState = newState;
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					// Only the latest delta is kept; earlier deltas of the drag are overwritten.
					_lastDy = dy;
				}
			});
		}
	}

	@Override
	protected void ensureViewItemVisible(int listTag, View listView, int itemIndex) {
		if (listTag == ListControllerBannerPromotions.LIST_PROMOTIONS &&
			listView instanceof RecyclerView)
		{
			RecyclerView rv = (RecyclerView) listView;
			// Only starts a scroll when the list is idle, so it does not interrupt a drag or a
			// running snap.
			if (rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)
			{
				View topItem = rv.getChildAt(0);
				// No scroll is started when the first attached child is already activated.
				if (topItem == null || !topItem.isActivated())
					rv.smoothScrollToPosition(itemIndex);
			}
		}
	}

	/**
	 * Vertical, non-reversed layout manager whose smooth scrolls run slower than
	 * LinearSmoothScroller's default speed.
	 */
	private static class LinearLayoutManagerWithScrollSpeedLimit extends LinearLayoutManager
	{
		public LinearLayoutManagerWithScrollSpeedLimit(Context context) {
			super(context, VERTICAL, false);
		}

		@Override
		public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
			LinearLayoutManagerWithScrollSpeedLimit layoutManager = this;

			LinearSmoothScroller smoothScroller =
					new LinearSmoothScroller(recyclerView.getContext()) {
						@Override
						public PointF computeScrollVectorForPosition(int targetPosition) {
							// Delegates to the layout manager so the scroller knows in which
							// direction the target position lies.
							return layoutManager.computeScrollVectorForPosition(targetPosition);
						}

						@Override
						protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
							// 100 / densityDpi milliseconds per pixel equals 100 ms per inch. At
							// 480 dpi that is about 0.21 ms per pixel, so 1000 pixels take roughly
							// 208 ms.
							return 100f / displayMetrics.densityDpi;
						}
					};

			smoothScroller.setTargetPosition(position);
			startSmoothScroll(smoothScroller);
		}
	}
}
