/*
 * Shows a popup for a seasonal event promotion that arrives as the transition data. Its labels and
 * OK button stay hidden until such a promotion arrives; then the background image, texts and the
 * button's action are taken from it. The action is looked up through the injected
 * ComponentPromotion and is only run when OK is clicked. onEnter and onLeave both drop the stored
 * action, so each visit needs a fresh promotion before OK does anything.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.promotion.models.Promotion;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.types.Pair;

public class StateCampaignEventPopup extends StatePopupBase<ComponentApp, AppContext> implements IOnClickListener {
	public static final String PROPERTY_BACKGROUND_URL = "property_background_url";

	public static final int BUTTON_OK = Tag.getNext();
	public static final int LABEL_TITLE = Tag.getNext();
	public static final int LABEL_MESSAGE = Tag.getNext();
	public static final int LABEL_EXTRA_MESSAGE = Tag.getNext();

	private ComponentPromotion _componentPromotion;
	private Promotion _promotion;
	/**
	 * Set only in onInTransitionComplete from the action pair, and cleared in onEnter and onLeave
	 * so an action from an earlier visit never runs.
	 */
	private Runnable _actionButtonRunnable;

	/**
	 * Create new state instance.
	 *
	 * @param stateId    The ID of the state.
	 * @param contextId  The context id.
	 * @param context    An instance of {@link AppContext}.
	 * @param poppable   Flag passed on to the base state.
	 * @param cApp       An instance of {@link ComponentApp}.
	 * @param cPromotion An instance of {@link ComponentPromotion}.
	 */
	public StateCampaignEventPopup(int stateId, int contextId, AppContext context, boolean poppable, ComponentApp cApp, ComponentPromotion cPromotion) {
		super(stateId, contextId, context, poppable, cApp);

		_componentPromotion = cPromotion;
	}

	@Override
	protected void initController(IView view) {
		super.initController(view);

		view.addButton(BUTTON_OK, null, null);
		view.addLabel(LABEL_TITLE, null);
		view.addLabel(LABEL_MESSAGE, null);
		view.addLabel(LABEL_EXTRA_MESSAGE, null);

		// Controls start hidden and are shown only after a seasonal event promotion has been
		// received.
		setAllControlsVisible(false);

		view.getButtonInterface().addOnClickListener(this);
	}

	@Override
	public void onEnter(int fromState, Object data) {
		super.onEnter(fromState, data);

		// Entering again hides controls that may still be visible from the previous visit and
		// discards its action.
		_actionButtonRunnable = null;
		setAllControlsVisible(false);
	}

	private void setAllControlsVisible(boolean visible) {
		getController().getView().getLabelInterface().setVisible(LABEL_TITLE, visible);
		getController().getView().getLabelInterface().setVisible(LABEL_MESSAGE, visible);
		getController().getView().getLabelInterface().setVisible(LABEL_EXTRA_MESSAGE, visible);

		getController().getView().getButtonInterface().setVisible(BUTTON_OK, visible);
	}

	private void updateControlTexts() {
		if (_promotion != null) {
			getController().getView().getLabelInterface().setText(LABEL_TITLE, _promotion.getTitle());
			getController().getView().getLabelInterface().setText(LABEL_MESSAGE, _promotion.getPopupSubtitle());

			// Null terms clear the label.
			if (_promotion.getTerms() != null) {
				getController().getView().getLabelInterface().setText(LABEL_EXTRA_MESSAGE, _promotion.getTerms());
			} else {
				getController().getView().getLabelInterface().setText(LABEL_EXTRA_MESSAGE, "");
			}
			// The button caption is always shown in upper case.
			getController().getView().getButtonInterface().setText(BUTTON_OK, _promotion.getButtonText().toUpperCase());
		}
	}

	@Override
	public void onInTransitionComplete(int fromState, Object data) {
		super.onInTransitionComplete(fromState, data);

		// Any other data, or a promotion that is not a seasonal event, keeps the controls hidden
		// and leaves _promotion as it was.
		if (data != null && data instanceof Promotion) {
			Promotion promotion = (Promotion) data;

			if (promotion.isSeasonalEventPromotion()) {
				_promotion = promotion;

				// Load image URL from promotion.
				String imageUrl = _promotion.getEventPopupImageUrl();
				// A null or empty URL leaves the view's current background in place.
				if (imageUrl != null && !imageUrl.isEmpty()) {
					getController().getView().setProperty(PROPERTY_BACKGROUND_URL, imageUrl);
				}

				// Handle action button.
				Pair<String, Runnable> action = _componentPromotion.getActionTextWithRunnable(_promotion, this);
				// With a null pair the runnable stays null from onEnter, so clicking OK has no
				// effect.
				if (action != null) {
					_actionButtonRunnable = action.second;
				}

				setAllControlsVisible(true);
				updateControlTexts();
			}
		}
	}

	@Override
	public void onClick(int tag) {
		super.onClick(tag);

		if (tag == BUTTON_OK) {
			// The action is handed to the scheduler for the main thread rather than run inside the
			// click handler.
			if (_actionButtonRunnable != null) {
				// Run action code.
				getContext().getScheduler().runInMainThread(_actionButtonRunnable);
			}
		}
	}

	@Override
	public void onLeave(int toState) {
		super.onLeave(toState);

		_actionButtonRunnable = null;
	}
}
