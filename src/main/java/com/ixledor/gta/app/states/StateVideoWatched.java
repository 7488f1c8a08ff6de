/*
 * Bonus pop-up shown after a video ad was watched. onEnter reads the next bonus value from the
 * video ads model, sets the bold headline, the title, the claim text and the header image, and
 * shows that value as the total. The claim button is hidden on enter, and only the claim and
 * panic-close tags are handled, each animating the pop-up out.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.VideoAd;
import com.ixledor.gta.app.models.VideoAdsModel;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.label.IFormattedLabel;

public class StateVideoWatched extends StateGenericBonus {
    /**
     * Main constructor for states.
     *
     * @param key            State key.
     * @param layerKey       Layer key.
     * @param context        Application context.
     * @param renderUnderlay Render underlay.
     * @param component      Current MVC component.
     */
    public StateVideoWatched(int key, int layerKey, AppContext context, boolean renderUnderlay, ComponentApp component) {
        super(key, layerKey, context, renderUnderlay, component);
    }

    @Override
    protected void initController(IView view) {
        super.initController(view);
    }

    @Override
    public void onEnter(int fromState, Object params) {
        super.onEnter(fromState, params);

        VideoAdsModel videoAdsModel = getComponent().getModels().getVideoAdsModel();
        // A null model short-circuits to a null ad instead of being dereferenced.
        VideoAd videoAd = videoAdsModel != null ? videoAdsModel.getVideoAd() : null;

        // Without a model or ad, zero is shown as the total.
        long bonusValue = videoAd != null ? videoAd.getNextBonusValue() : 0;

        IFormattedLabel formattedLabelInterface = getController().getFormattedLabelInterface();
        String payoutHtmlString = getString("loc_video_ad_watched");
        // The localized text is wrapped in bold tags before going to the formatted label.
        payoutHtmlString = "<b>" + payoutHtmlString + "</b>";

        formattedLabelInterface.setFormattedText(LABEL_MAIN_TEXT, payoutHtmlString);
        formattedLabelInterface.setFormattedText(LABEL_TITLE, getString("loc_claimable_bonus_video_ads_title"));

        getController().getButtonInterface().setText(BUTTON_CLAIM, getString("loc_video_bonus_confirm").toUpperCase());

        getController().getView().setProperty("propertyImageHeader", "reward_video_ad");
        getController().getView().setProperty("propertyScaleDownSmallerDescription", "");

        setTotalValue(bonusValue);

        // Clears the twists label and hides the claim button set up by the base state.
        getController().getLabelInterface().setText(LABEL_TWISTS, "");
        getController().getButtonInterface().setVisible(BUTTON_CLAIM, false);
    }

    @Override
    public void onClick(int tag) {
        // Other tags are ignored and not passed on to the base class.
        if (tag == BUTTON_CLAIM || tag == BUTTON_PANIK_CLOSE) {
            animateOutAndLeave();
        }
    }
}
