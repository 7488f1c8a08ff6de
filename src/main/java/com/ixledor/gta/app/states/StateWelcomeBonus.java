/*
 * Shows a welcome bonus pop-up for a ClaimableBonus passed as entry params and claims it when the
 * claim tag arrives. onEnter stores the bonus, picks title and text by bonus type, and shows
 * either the bonus alone or the bonus plus an available daily bonus; mayCombineWithDailyBonus
 * makes that choice and is asked again on click. The claim runs as a promise: after success it
 * either collects the daily bonus, whose callbacks clear the daily values, or goes straight to
 * fetching balance and consent data, and the pop-up animates out when that fetch resolves.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.usecases.ClaimableBonusUseCases;
import com.ixledor.gta.app.usecases.ConsentUseCases;
import com.ixledor.gta.app.usecases.UserUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.nrgs_user_fun.models.DailyBonusModel;
import com.rennonex.app.mvc.label.IFormattedLabel;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;
import com.rennonex.network.nrgs.types.ClaimableBonus;

public class StateWelcomeBonus extends StateGenericBonus {

    /**
     * Bonus from the last onEnter, read again by onClick; null when the params were not a
     * ClaimableBonus.
     */
    private ClaimableBonus        _bonus;
    /**
     * Tag identifying the claim request to the busy pre/post communication callback.
     */
    private static final int       CLAIM_BONUS_TASK              = Tag.getNext();

    /**
     * Main constructor for states.
     *
     * @param key            State key.
     * @param layerKey       Layer key.
     * @param context        Application context.
     * @param renderUnderlay Render underlay.
     * @param component      Current MVC component.
     */
    public StateWelcomeBonus(int key, int layerKey, AppContext context, boolean renderUnderlay, ComponentApp component) {
        super(key, layerKey, context, renderUnderlay, component);
    }

    @Override
    protected void initController(IView view) {
        super.initController(view);
    }

    @Override
    public void onEnter(int fromState, Object params) {
        super.onEnter(fromState, params);

        // Params of any other type leave the bonus null, so the type switch is skipped and the
        // texts set by the base state remain.
        _bonus = params instanceof ClaimableBonus ? (ClaimableBonus) params : null;
        getController().getLabelInterface().setText(LABEL_TWISTS, "");
        getController().getButtonInterface().setVisible(BUTTON_CLAIM, false);

        if (_bonus != null) {
            IFormattedLabel formattedLabelInterface = getController().getFormattedLabelInterface();
            switch (_bonus.type) {
                case StartMoney:
                    formattedLabelInterface.setFormattedText(LABEL_TITLE, getString("loc_welcome_bonus_combined_title"));
                    formattedLabelInterface.setFormattedText(LABEL_MAIN_TEXT, getString("loc_welcome_bonus_combined_description"));

                    break;

                case SOI:
                    // SOI bonus: an upgraded guest user gets the upgrade title and twists text,
                    // everyone else the combined welcome text.
                    if (getComponent().getUserModel().isUpgradedGuestUser()) {
                        formattedLabelInterface.setFormattedText(LABEL_TITLE, getString("loc_soi_upgraded"));
                        formattedLabelInterface.setFormattedText(LABEL_MAIN_TEXT, getString("loc_bonus_twists"));
                    }
                    else {
                        formattedLabelInterface.setFormattedText(LABEL_TITLE, getString("loc_welcome_bonus_combined_title"));
                        formattedLabelInterface.setFormattedText(LABEL_MAIN_TEXT, getString("loc_welcome_bonus_combined_description"));
                    }

                    break;

                // DOI and every other type get the confirmation texts.
                default:
                    formattedLabelInterface.setFormattedText(LABEL_TITLE, getString("loc_doi_confirmed"));
                    formattedLabelInterface.setFormattedText(LABEL_MAIN_TEXT, getString("loc_doi_thank_you"));

                    break;
            }
        }

        getController().getButtonInterface().setText(BUTTON_CLAIM, getString("loc_claimable_bonus_welcome_button"));
        getController().getView().setProperty("propertyImageHeader", "welcome_bonus_chest");

        // Show the amount combined with the daily bonus unless this is a DOI bonus.
        if (mayCombineWithDailyBonus()) {
            setupCombinedBonusAmount();
        }
        else {
            // Reached only for a non-null DOI bonus, because mayCombineWithDailyBonus is true for
            // a null bonus.
            setTotalValue(_bonus.value);
        }
    }

    /**
     * <p>
     * Returns whether the bonus may be combined with the daily bonus, which is not the case if {@link #_bonus} is of type DOI.
     * </p>
     */
    private boolean mayCombineWithDailyBonus() {
        // A null bonus counts as combinable.
        return _bonus == null || _bonus.type != ClaimableBonus.Type.DOI;
    }

    private void setupCombinedBonusAmount() {
        // Sums the bonus value and an available daily bonus, e.g. a bonus of 500 plus a daily win
        // of 200 shows 700.
        long bonus = 0;

        if (_bonus != null) {
            bonus += _bonus.value;
        }

        // Let's see if we can combine the bonus with a collectible one.
        DailyBonusModel dailyBonusModel = getComponent().getDailyBonusModel();

        if (dailyBonusModel != null && dailyBonusModel.isDailyBonusAvailable()) {
            bonus += dailyBonusModel.getWinningValue();
        }

        // A zero sum, such as a null bonus with no daily bonus, leaves the total unset.
        if (bonus > 0) {
            setTotalValue(bonus);
        }
    }

    /**
     * Fetches the fun balance and then the GTC and DPP consent data in sequence, and leaves the
     * pop-up when the chain resolves.
     */
    private void fetchUserInfoAsync() {
        Promise limitedBonusTask =
                Promise.submit(UserUseCases.getPlayerBalanceFunTask(getContext().getNrgs(), getComponent().getUserModel()))
                        .then(ConsentUseCases.getGTCAndDPPGetterTask(getContext().getNrgs(), getComponent().getUserModel()));

        limitedBonusTask.onResolved(new Callback<Object>() {
            @Override
            public void handle(Object o) {
                animateOutAndLeave();
            }
        }).start();
    }

    /**
     * Builds a new Runnable per call; onClick passes two of them to collectBonusAndRetryOnError,
     * so both of its callbacks clear the daily values and refetch user info.
     */
    private Runnable getResultCallback() {
        return new Runnable() {
            @Override
            public void run() {
                // The daily bonus has been handled, so reset its values.
                getComponent().getDailyBonusModel().clearValues();

                // Now fetch the balance and consent information again.
                fetchUserInfoAsync();
            }
        };
    }

    @Override
    public void onClick(int tag) {
        if (tag == BUTTON_CLAIM) {
            DailyBonusModel dailyBonusModel = getComponent().getDailyBonusModel();
            // Computed before the async claim and captured as final, so the callback uses the
            // state at click time: a combinable type, a daily bonus that is available and not yet
            // collected.
            final boolean combineWithDailyBonus = mayCombineWithDailyBonus() && dailyBonusModel.isDailyBonusAvailable() && !dailyBonusModel.isDailyBonusCollected();

            if (_bonus == null || _bonus.id < 0) {
                // Nothing to claim, so finish.
                animateOutAndLeave();
            }
            else {
                // Rejections go to the shared rejected handler on the UI executor; success
                // continues on the UI executor as well.
                Promise<?> claimableBonusPromise =
                        ClaimableBonusUseCases.claimClaimableBonus(_bonus, getContext(), getBusyPreAndPostCommunicationCallback(CLAIM_BONUS_TASK))
                                .onRejectedOn(AsyncExecutors.UI, ClaimableBonusUseCases.getClaimableBonusClaimRejectedHandler(getContext(), getClass()))
                                .onResolvedOn(AsyncExecutors.UI, new Callback<Object>() {
                                    @Override
                                    public void handle(Object result) {
                                        // Bonus successfully claimed. Now, collect daily bonus if available.
                                        if (combineWithDailyBonus) {
                                            DailyBonusModel dailyBonusModel = getComponent().getDailyBonusModel();
                                            ComponentNrgsUserFun componentNrgsUserFun = getComponent(ComponentNrgsUserFun.COMPONENT_KEY);
                                            dailyBonusModel.collectBonusAndRetryOnError(getComponent(), componentNrgsUserFun, getContext(), getResultCallback(), getResultCallback());
                                        }
                                        else {
                                            fetchUserInfoAsync();
                                        }
                                    }
                                });

                // The chain does nothing until start is called.
                claimableBonusPromise.start();
            }
        }
        else if (tag == BUTTON_PANIK_CLOSE) {
            // Panic close leaves without claiming.
            animateOutAndLeave();
        }
    }
}
