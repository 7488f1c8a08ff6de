package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.DeepLinkHelper;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.usecases.CrmActionUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.promotion.models.Promotion;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.types.Pair;
import com.rennonex.app.widgets.WidgetRect;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Func;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;

/**
 * Overview popup that shows the seasonal event image and forwards clicks either to the event popup
 * or to the event's bonus action.
 */
public class StateCampaignEventOverview extends StatePopupBase<ComponentApp, AppContext> {
	public static final String PROPERTY_EVENT_OVERVIEW_IMAGE_URL = "event_overview_image";
	public static final String PROPERTY_EVENT_OVERVIEW_CLICKABLE_AREA = "event_overview_clickable_area";

	public static final int BUTTON_TRIGGER_POPUP = Tag.getNext();

	public static final int ANIM_LOAD_BACKGROUND_IMAGE = Tag.getNext();

	public static final String EVENT_PROMO = "fetch event promo";
	private static final String FETCH_IMAGE = "fetch image";

	private Promotion _promotion;
	private ComponentPromotion _componentPromotion;

	public StateCampaignEventOverview(int stateId, int contextId, AppContext context, boolean poppable, ComponentApp component, ComponentPromotion componentPromotion) {
		super(stateId, contextId, context, poppable, component);
		_componentPromotion = componentPromotion;
	}

	@Override
	protected void initController(IView view) {
		super.initController(view);

		view.addButton(BUTTON_TRIGGER_POPUP, "", null);

		view.getButtonInterface().addOnClickListener(this);
	}

	@Override
	public void onClick(int tag) {
		super.onClick(tag);

		if (tag == BUTTON_TRIGGER_POPUP) {
			handleEventClick();
		}
	}

	/**
	 * Returns the bonus value of the given promotion's action.
	 * If the promotion is null or does not have a bonus action, null is returned.
	 *
	 * @param promotion The promotion to use.
	 * @return The bonus value or null.
	 */
	private String getBonusForPromotion(Promotion promotion) {
		Pair<CrmActionUseCases.Action, String> actionPair = promotion != null ? CrmActionUseCases.getActionValuePair(promotion.getAction()) : null;
		if (actionPair != null && actionPair.first == CrmActionUseCases.Action.BONUS) {
			return actionPair.second;
		}
		return null;
	}

	/**
	 * Click on the event: runs the seasonal event action if the promotion
	 * offers a bonus, otherwise opens the event popup.
	 */
	private void handleEventClick() {
		// The bonus is tested on the stored _promotion, but the action that runs belongs to the
		// model's current seasonal promotion, which may be a different object.
		if (getBonusForPromotion(_promotion) != null) {
			if (_componentPromotion != null) {
				Promotion currentEventPromotion = _componentPromotion.getModels().getPromotionsModel().getSeasonalEventPromotion();

				if (currentEventPromotion != null) {
					ComponentPromotion cp = (ComponentPromotion) getContext().getComponentFactory().getComponent(ComponentPromotion.COMPONENT_KEY);
					// Only the runnable is used. The action text is ignored, and a null pair or
					// runnable makes the click do nothing.
					Pair<String, Runnable> pair = cp.getActionTextWithRunnable(currentEventPromotion, null);
					Runnable actionRunnable = pair != null ? pair.second : null;
					if (actionRunnable != null) {
						getContext().getScheduler().runInMainThread(actionRunnable);
					}
				}
			}
		} else {
			getComponent().startCampaignEventPopup(_promotion);
		}
	}

	@Override
	public void onResume(int fromState, Object data) {
		super.onResume(fromState, data);

		// Returning from the bonus game.
		if (fromState == ComponentApp.States.GENERIC_BONUS) {
			// Coming back from the bonus game re-runs the link check with the stored promotion, so
			// the image may switch between regular and alternate.
			downloadBackgroundImage();
		}
	}

	@Override
	public void onInTransitionComplete(int fromState, Object data) {
		super.onInTransitionComplete(fromState, data);

		// Fetch event promotion and load image.
		fetchEventPromotionAndTriggerImageLoading();
	}

	/**
	 * Get the currently valid seasonal event promotion from the
	 * ComponentPromotion.
	 * <p>
	 * If there is data available, download the event background image
	 * and use it for the image cover.
	 * <p>
	 * On errors, the state is left again.
	 */
	private void fetchEventPromotionAndTriggerImageLoading() {
		final ComponentPromotion componentPromotion = (ComponentPromotion) getComponent(ComponentPromotion.COMPONENT_KEY);

		// Without a promotion component nothing is fetched and no busy flag is set.
		if (componentPromotion != null) {
			setBusy(EVENT_PROMO, true);

			Promise.submit(componentPromotion.getPromotionsTask())
			       .onResolved(new Callback<Object>() {
				       @Override
				       public void handle(Object result) {
					       // Get currently valid seasonal event promotion.
					       downloadBackgroundImageOrLeave(componentPromotion.getModels().getPromotionsModel().getSeasonalEventPromotion());
				       }
			       })
			       .onRejected(new AsyncRejectedHandler() {
				       @Override
				       public void rejected(Object reason, String detail) {
					       // On a failed promotions fetch an error box is shown, and the state
					       // ends only once it is confirmed.
					       MessageBoxHelper.showErrorWithOk(
							       getString("loc_error"),
							       detail,
							       getContext().getResources(),
							       new Runnable() {
								       @Override
								       public void run() {
									       endState();
								       }
							       });
				       }
			       })
			       .onFulfilled(new Runnable() {
				       @Override
				       public void run() {
					       // Clears the EVENT_PROMO busy flag set before the task was submitted.
					       setBusy(EVENT_PROMO, false);
				       }
			       })
			       .start();
		}
	}

	private Func<Object, Boolean> getCheckIfAlternateImageShouldBeUsedCall(Promotion promotion) {
		// The bonus value of the promotion's action is used as the bonus game id.
		String bonusGameId = getBonusForPromotion(promotion);
		if (bonusGameId != null) {
			// a bonus is given: check the bonus link
			DeepLinkHelper.CheckLinkBonusCall checkLinkCall = new DeepLinkHelper.CheckLinkBonusCall(
					getContext().getNrgs(),
					getComponent().getNrgsResponseResultHandler(),
					bonusGameId
			);

			// Inverts the link check. A missing bonus link resolves false, so the regular image is
			// kept; an existing link resolves true, so the alternate image is allowed.
			return checkLinkCall.resolveOrDefault(null).then(new Func<Boolean, Boolean>() {
				@Override
				public void call(Boolean linkMissing) {
					// resolves true if the alternate image should be used
					resolve(linkMissing != null && !linkMissing);
				}
			});
		}

		// no bonus given: use the alternate image if one is set
		return Promise.createResolvedFunc(true);
	}

	/**
	 * Download the background image for the given promotion, if the object
	 * is not null and is a seasonal event promotion.
	 * <p>
	 * Otherwise the state is left, if it is the current one.
	 *
	 * @param promotion The current event promotion.
	 */
	private void downloadBackgroundImageOrLeave(Promotion promotion) {
		// Store/override the promotion.
		if (promotion != null && promotion.isSeasonalEventPromotion()) {
			// Only seasonal event promotions are stored. Anything else leaves _promotion
			// unchanged.
			_promotion = promotion;

			downloadBackgroundImage();
		} else {
			// The state is only ended while it is the current one.
			if (isCurrent()) {
				endState();
			}
		}
	}

	/**
	 * Sets the background image URL of the stored promotion (or its alternate
	 * image URL) on the view and applies the clickable area once it is loaded.
	 */
	private void downloadBackgroundImage() {
		// Blocks the state until image is loaded, i.e. ANIM_LOAD_BACKGROUND_IMAGE is done.
		setBusy(FETCH_IMAGE, true);

		// The check resolves true for a promotion without a bonus, so the alternate image is used
		// whenever one is set.
		Promise.submit(getCheckIfAlternateImageShouldBeUsedCall(_promotion))
		       .then(new Func<Boolean, Boolean>() {
			       @Override
			       public void call(Boolean targetSelector) {
				       resolve(targetSelector);
			       }
		       })
		       .onResolved(new Callback<Boolean>() {
			       @Override
			       public void handle(Boolean alternateImageUrlShouldBeUsed) {
				       // The image URL is set only when the check produced a value.
				       if (alternateImageUrlShouldBeUsed != null) {
					       final IView view = getController().getView();
					       String imagePath = _promotion.getEventOverviewImageUrl();

					       if (_componentPromotion != null) {
						       String alternateImagePath = _promotion.getEventAlternateOverviewImageUrl();
						       // The alternate image is used only when it is non-empty and the
						       // check resolved true. The trigger button is then disabled and
						       // hidden, so clicks cannot reach handleEventClick.
						       if (alternateImagePath != null && alternateImagePath.length() > 0 && alternateImageUrlShouldBeUsed) {
							       // do not show the button over the box when the alternate image is used
							       getController().getButtonInterface().setEnabled(BUTTON_TRIGGER_POPUP, false);
							       getController().getButtonInterface().setVisible(BUTTON_TRIGGER_POPUP, false);
							       imagePath = alternateImagePath;
						       }
					       }

					       view.setProperty(PROPERTY_EVENT_OVERVIEW_IMAGE_URL, imagePath);
					       // call the callback if the image was loaded
					       view.getAbstractAnimationInterface().start(ANIM_LOAD_BACKGROUND_IMAGE, new Runnable() {
						       @Override
						       public void run() {
							       // The clickable area is applied only after the image animation
							       // finishes. A null, malformed or non-numeric area string yields
							       // null here.
							       view.setProperty(PROPERTY_EVENT_OVERVIEW_CLICKABLE_AREA, parseWidgetRectFromString(_promotion.getClickableArea()));

							       // This is the only place the FETCH_IMAGE busy flag is released.
							       // It stays set until the animation callback runs.
							       setBusy(FETCH_IMAGE, false);
						       }
					       });
				       }
			       }
		       })
		       .start();
	}

	/**
	 * Parses a WidgetRect from a string of the format 'x/y/right/bottom'.
	 * If the format is invalid, null is returned.
	 *
	 * @param str The string to parse.
	 * @return WidgetRect or null.
	 */
	static WidgetRect parseWidgetRectFromString(String str) {
		// Example: "10/20/110/60" gives x=10, y=20, right=110, bottom=60. "1/2/3/" splits into
		// three parts because trailing empty strings are dropped, so it returns null.
		if (str == null) {
			return null;
		}
		String[] split = str.split("/");
		if (split.length != 4) {
			return null;
		}
		try {
			return WidgetRect.builder()
			                 .setX(Double.valueOf(split[0]))
			                 .setY(Double.valueOf(split[1]))
			                 .setRight(Double.valueOf(split[2]))
			                 .setBottom(Double.valueOf(split[3]))
			                 .build();
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
