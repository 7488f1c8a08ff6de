/*
 * Runs a popup that shows one Promotion. onEnter resets the buttons and labels, and when a
 * Promotion is passed it picks and declares a sound. onInTransitionComplete then plays that sound,
 * fills in the title, subtitle, background URL property and action button, and sends a "Shown"
 * tracking event. The component supplies the action text key and runnable. onClick runs that
 * runnable on the main thread and reports "Started", while the close button ends the state and
 * reports "Cancelled". _promo is kept between entries, so a later transition that completes
 * without a parameter shows the last promotion again; onLeave clears the background property and
 * the runnable.
 */
package com.rennonex.app.mvc.components.promotion.states;

import com.ixledor.gta.TrackingEvent;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.audio.IAudioPlayer;
import com.rennonex.app.mvc.button.IButton;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.promotion.models.Promotion;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.types.Pair;

import java.util.Random;

/**
 * Implements IOnClickListener so that onEnter can register the state itself as the click listener
 * on its button interface.
 */
public class StatePopupPromotions extends
        BusyComponentState<ComponentPromotion, IComponentsContext> implements
        IOnClickListener {

    /**
     * View property carrying the popup background URL of the promotion.
     */
    public static final String PROPERTY_PROMOTION_URL = "promo_url";

    /**
     * Action button, hidden by default and shown only when the promotion has a non-blank button
     * text; clicking it runs the current action runnable.
     */
    public static final int BUTTON_ACTION = Tag.getNext();

    /**
     * Button that closes the promotion popup state.
     */
    public static final int BUTTON_CLOSE = Tag.getNext();

    /**
     * Label for title.
     */
    public static final int LABEL_TITLE = Tag.getNext();

    /**
     * Label/text for the promotion.
     */
    public static final int LABEL_MESSAGE = Tag.getNext();

    /**
     * Sound ids used by this popup.
     */
    public static class Sounds {

        /**
         * Offer for the first promotion.
         */
        public static final int PROMO_VOICE = Tag.getNext();

        /**
         * Offer type A. (Random type of offer).
         */
        public static final int PROMO_A = Tag.getNext();

        /**
         * Offer type B. (Random type of offer).
         */
        public static final int PROMO_B = Tag.getNext();
    }

    private IAudioPlayer _audioPlayer;
    /**
     * Last promotion shown; it is never cleared, so a transition that completes with a null
     * parameter reuses it.
     */
    private Promotion _promo;
    /**
     * Action for the current promotion as chosen by the component; it is null after enter and
     * leave, and on click it is replaced by the default shop runnable if still null.
     */
    private Runnable _mainThreadRunnable;
    /**
     * Sound picked in onEnter and played only once the in-transition completes.
     */
    private int _soundId;

    /**
     * The audio player is passed in here and used both to declare and to play the promotion sound.
     */
    public StatePopupPromotions(int id, int parentId, IComponentsContext cc, boolean modal,
            ComponentPromotion component, IAudioPlayer audioPlayer) {
        super(id, parentId, cc, modal, component);
        _audioPlayer = audioPlayer;
    }

    @Override
    protected void init() {
        super.init();
        Logger.log(" STATE SHOP PROMOTIONS : -----> init");
    }

    @Override
    protected void initController(IView view) {
        super.initController(view);

        // Buttons and labels are created without text; each promotion fills them in
        // onInTransitionComplete.
        view.addButton(BUTTON_ACTION, null, null);
        view.addButton(BUTTON_CLOSE, null, null);
        view.addLabel(LABEL_TITLE, null);
        view.addLabel(LABEL_MESSAGE, null);
    }

    @Override
    public void onEnter(int transition, Object parameter) {
        super.onEnter(transition, parameter);

        IButton buttonInterface = getController().getButtonInterface();
        buttonInterface.setEnabled(BUTTON_ACTION, true);
        // Stays hidden until onInTransitionComplete knows whether the promotion has its own button
        // text.
        buttonInterface.setVisible(BUTTON_ACTION, false);

        buttonInterface.setEnabled(BUTTON_CLOSE, true);
        buttonInterface.setVisible(BUTTON_CLOSE, true);

        buttonInterface.addOnClickListener(this);

        ILabel labelInterface = getController().getLabelInterface();

        // Button and label visibility to default
        labelInterface.setVisible(LABEL_TITLE, false);
        labelInterface.setVisible(LABEL_MESSAGE, false);

        // Drops any runnable left over from a previous promotion, so a click never runs an earlier
        // promotion's action.
        _mainThreadRunnable = null;

        // A first promotion always gets the voice sound; any other gets type A or B by a coin
        // flip. The sound is declared here, and playback comes later in onInTransitionComplete.
        if (parameter instanceof Promotion) {
            Random random = new Random();
            int soundId;
            if (((Promotion) parameter).isFirstPromotion()) {
                soundId = Sounds.PROMO_VOICE;
            } else if (random.nextBoolean()) {
                soundId = Sounds.PROMO_A;
            } else {
                soundId = Sounds.PROMO_B;
            }
            _soundId = soundId;
            _audioPlayer.declareSound(_soundId);
        }

    }

    @Override
    public void onInTransitionComplete(int transition, Object parameter) {
        super.onInTransitionComplete(transition, parameter);

        // Re-entry without a parameter falls back to the promotion stored from the last display.
        if (parameter == null && _promo != null) {
            parameter = _promo;
        }

        if (parameter instanceof Promotion) {
            // the voice sound is only used for the first promotion

            _audioPlayer.playSound(_soundId, 1.0, 0.0);

            _promo = (Promotion) parameter;

            // The title is upper-cased; a null title or subtitle is shown as an empty string.
            getController()
                    .getLabelInterface()
                    .setText(
                            LABEL_TITLE,
                            _promo.getTitle() != null ? _promo.getTitle()
                                    .toUpperCase() : "");
            getController()
                    .getLabelInterface()
                    .setText(
                            LABEL_MESSAGE,
                            _promo.getPopupSubtitle() != null ? _promo
                                    .getPopupSubtitle() : "");

            Logger.log("[PROMO] PROMOTION: PopupBackgroundURL " + _promo.getPopupBackgroundUrl());

            // Default localisation key for the button text, used unless the component returns an
            // action pair.
            String buttonNameKey = "loc_coin_buy";

            Pair<String, Runnable> actionTextWithAction = getComponent()
                    .getActionTextWithRunnable(_promo, this);

            if (actionTextWithAction != null) {
                buttonNameKey = actionTextWithAction.first;
                _mainThreadRunnable = actionTextWithAction.second;
            }

            // A button text that is null, empty or only whitespace does not count as custom, and
            // the action button stays hidden.
            boolean isCustomPromo = _promo.getButtonText() != null
                    && !_promo.getButtonText().trim().equals("");

            // send tracking
            getComponent().getTracker().notifyTrackers(
                    TrackingEvent.PreDefinedEvents.getPopUpPromotion("Shown", _promo.getId()));

            String promoUrl = _promo.getPopupBackgroundUrl();
            // The background property is only set for a non-empty URL; onLeave resets it to null.
            if (promoUrl != null && !promoUrl.isEmpty()) {
                getController().getView().setProperty(PROPERTY_PROMOTION_URL, promoUrl);
            }

            // Note : if the button text property is filled, we will change the
            // button text to that property
            String buttonText = _promo.getButtonText() != null ? _promo.getButtonText() : getString(buttonNameKey);
            // Any non-null button text is used over the localised key, even a blank one, but a
            // blank text still leaves the button hidden through isCustomPromo.
            getController().getButtonInterface().setText(BUTTON_ACTION, buttonText.toUpperCase());
            getController().getButtonInterface().setVisible(BUTTON_ACTION, isCustomPromo);
        }

        getController().getButtonInterface().setVisible(BUTTON_CLOSE, true);
    }

    @Override
    public void onClick(int buttonId) {
        // 0 is reported as the promotion id when no promotion has been shown.
        int promoId = 0;

        if (_promo != null) {
            promoId = _promo.getId();
        }

        if (buttonId == BUTTON_ACTION) {
            // Without an action from the component, this falls back to the default shop-open
            // runnable, which is kept for further clicks until onLeave.
            if (_mainThreadRunnable == null) {
                _mainThreadRunnable = getComponent().getDefaultShopOpenRunnable(true);
            }

            getContext().getScheduler().runInMainThread(_mainThreadRunnable);

            // log tracking
            getComponent().getTracker().notifyTrackers(
                    TrackingEvent.PreDefinedEvents.getPopUpPromotion("Started", promoId));
        } else if (buttonId == BUTTON_CLOSE) {
            // Tracking is sent after endState, using the id captured above.
            endState();

            // log tracking
            getComponent().getTracker().notifyTrackers(
                    TrackingEvent.PreDefinedEvents.getPopUpPromotion("Cancelled", promoId));
        }
    }

    @Override
    public void onLeave(int transition) {
        super.onLeave(transition);
        // Clears the background URL so the next popup does not start with the previous image.
        getController().getView().setProperty(PROPERTY_PROMOTION_URL, null);
        _mainThreadRunnable = null;
    }
}
