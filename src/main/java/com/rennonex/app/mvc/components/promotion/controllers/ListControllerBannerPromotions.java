/*
 * Feeds a horizontal list with the banner promotions from the promotions model and slides it back
 * and forth on a timer. initController registers the list, the selection listener and a model
 * observer that is scoped to enter and leave. updatePromotions runs on resume and whenever the
 * model's "promotions" property changes, and it starts the slide timer that onLeave cancels.
 * promoUpdateSync guards the cached list and count, which are shared between these UI calls and
 * the scheduler callback. Selecting one item tracks it and starts it. After the view is created,
 * the game list's root widget is handed to this view.
 */
package com.rennonex.app.mvc.components.promotion.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.views.IViewBuilderView;
import com.ixledor.gta.app.views.ViewBuilderBase;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.SchedulerHelper;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.promotion.models.Promotion;
import com.rennonex.app.mvc.components.promotion.models.PromotionsModel;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.list.IOnItemSelectedListener;
import com.rennonex.app.mvc.list.ListValueProvider;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;
import com.rennonex.scope.Scope;
import com.rennonex.services.ModelObserverService;

import java.util.List;
import java.util.Set;

public class ListControllerBannerPromotions extends ComponentViewController<ComponentPromotion, AppContext> implements IOnItemSelectedListener, IObserver {
	public static final String PROPERTY_CONNECT_TO_GAME_LIST = "propertyConnectToGameList";
	public static final String PROPERTY_RESET_SLIDE_STATE = "propertyResetSlideState";
	public static final int LIST_PROMOTIONS = Tag.getNext();
	/**
	 * Holds +1 or -1. The scroll task flips it at either end of the list, so the banner moves back
	 * and forth instead of jumping from the last item to the first.
	 */
	private int _promoScrollDir = 1;
	/**
	 * Written in updatePromotions and read by the scroll task, always under promoUpdateSync.
	 */
	private int _numPromotions;
	private ICancelable _scrollingCancelable;
	private List<Promotion> _cachedBannerPromotions;
	/**
	 * Keeps the cached list, the count and the scroll direction consistent between the scheduler
	 * callback and updates or selections.
	 */
	private final Object promoUpdateSync = new Object();
	private List<ICancelable> _startedFilterPromotionsCancelables;

	public ListControllerBannerPromotions(final State<AppContext> state, final int viewType, final ComponentPromotion component) {
		super(state, viewType, component);
	}

	@Override
	public void initController() {
		super.initController();
		_view.addList(LIST_PROMOTIONS, false, "Promotions list");
		getListInterface().setListOnItemSelectedListener(LIST_PROMOTIONS, this);
		Scope.in(this, Scope.ControllerScopeType.EnterLeave).addService(new ModelObserverService(getComponent().getModels().getPromotionsModel(), this, "promotions"));
	}

	@Override
	public void onEnter(final int viewType, final Object data) {
		super.onEnter(viewType, data);
		// The resolved list of cancelables is kept so onLeave can cancel the end-time checks it
		// started. A null result leaves the field unchanged.
		Promise.submit(AppUseCases.getBannerEndTimeCheckingCall(this, getContext().getScheduler(), getComponent()))
				.onResolved(new Callback<List<ICancelable>>() {
					@Override
					public void handle(final List<ICancelable> value) {
						if (value != null) {
							_startedFilterPromotionsCancelables = value;
						}
					}
				}).start();
	}

	@Override
	public void onResume(final int viewType, final Object data) {
		super.onResume(viewType, data);
		updatePromotions();
	}

	private void checkScrolling(final int objectCount) {
		// Only one scroll task is ever started, and only when there are at least two items. It
		// keeps running if the count later drops, but each tick checks _numPromotions again.
		if (_scrollingCancelable == null && objectCount > 1) {
			// Slides the banner list back and forth every few seconds
			_scrollingCancelable = SchedulerHelper.runPeriodically(getContext().getScheduler(), new SchedulerHelper.ICallback() {
				@Override
				public boolean run() {
					synchronized (promoUpdateSync) {
						if (_numPromotions > 1) {
							try {
								// Clamps the next position to 0..n-1. With 3 items and direction
								// +1 it goes 0→1, then 2, where 2 % 2 == 0 flips the direction. It
								// then goes 1, then 0, where 0 % 2 == 0 flips it back.
								final int newPos = Math.min(_numPromotions - 1, Math.max(getListInterface().getFirstVisibleItem(
										LIST_PROMOTIONS)
										+ _promoScrollDir, 0));
								if ((newPos % (_numPromotions - 1)) == 0) {
									_promoScrollDir *= -1;
								}
								getListInterface().ensureItemVisible(LIST_PROMOTIONS, newPos);
							} catch (final IllegalAccessError e) {
								e.printStackTrace();
							} catch (final IllegalArgumentException e) {
								e.printStackTrace();
							}
						}
						// Returns true whether or not a move happened, including when there are
						// too few items to scroll.
						return true;
					}
				}
			}, 5000);
		}
	}

	@Override
	public void onLeave(final int viewType) {
		super.onLeave(viewType);
		// Cancelling and clearing the field lets checkScrolling start a fresh task on the next
		// resume.
		if (_scrollingCancelable != null) {
			_scrollingCancelable.cancel();
			_scrollingCancelable = null;
		}

		// These are the checks collected in onEnter. After they are cancelled the list is dropped,
		// so a later leave does not cancel them twice.
		if (_startedFilterPromotionsCancelables != null) {
			for (final ICancelable cancelable : _startedFilterPromotionsCancelables) {
				cancelable.cancel();
			}
			_startedFilterPromotionsCancelables.clear();
			_startedFilterPromotionsCancelables = null;
		}
	}

	private void updatePromotions() {
		// Refreshes the cache, the count and the list contents together, so the scroll task never
		// sees a count that does not match the list.
		synchronized (promoUpdateSync) {
			_cachedBannerPromotions = getComponent().getModels().getPromotionsModel().getBannerPromotions();
			_numPromotions = _cachedBannerPromotions.size();
			final ListValueProvider listValueProvider = ListValueProvider.from(_cachedBannerPromotions);
			getListInterface().updateListValues(LIST_PROMOTIONS, listValueProvider);
			checkScrolling(listValueProvider.getObjectCount());
		}
	}

	@Override
	public void onItemsSelected(final int listTag, final int[] positions) {
		// Only single-item selections on this list are handled. Multi-selection and other lists
		// are ignored.
		if (listTag == LIST_PROMOTIONS && positions.length == 1) {
			Promotion selectedPromotion = null;
			synchronized (promoUpdateSync) {
				// A negative position is treated as 0. A position past the cached list, or a list
				// that was never cached, selects nothing.
				final int position = Math.max(0, positions[0]);
				if ((_cachedBannerPromotions != null) && position < _cachedBannerPromotions.size()) {
					selectedPromotion = _cachedBannerPromotions.get(position);
				}
			}
			// Tracking and starting the promotion happen outside the lock, so the scroll task is
			// not held up while the promotion starts.
			if (selectedPromotion != null) {
				getComponent().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getBannerPromotion(selectedPromotion.getId()));
				getComponent().startBannerPromotion(selectedPromotion);
			}
		}
	}

	@Override
	public void notifyChanges(final Model model, final Set<String> properties) {
		// A change to the last played game resets the banner's slide state in the view.
		if (model instanceof UserModel && properties.contains("lastPlayedGameId")) {
			getView().setProperty(PROPERTY_RESET_SLIDE_STATE, true);
		}
		if (model instanceof PromotionsModel && properties.contains("promotions")) {
			updatePromotions();
		}
	}

	@Override
	public void onPostCreateView(final int viewType, final Object data) {
		super.onPostCreateView(viewType, data);

		final State state = getState();
		// Each lookup tolerates null. If there is no state, no game list controller, no
		// builder-backed view or no builder, the connect property is simply not set.
		ViewController viewController = state != null ? state.getController(ComponentGameList.Views.GAMES_LIST) : null;
		final IView gameListView = viewController != null ? viewController.getView() : null;

		if (gameListView instanceof IViewBuilderView) {
			final ViewBuilderBase builder = ((IViewBuilderView)gameListView).getViewBuilder();
			if (builder != null) {
				final IViewWidget sourceWidget = builder.getRoot();
				getView().setProperty(PROPERTY_CONNECT_TO_GAME_LIST, sourceWidget);
			}
		}
	}
}
