/*
 * Shows a pop-up telling the user that the video-ad limit is reached and how long to wait, with a
 * path to the coin shop for users below the BLACK VIP level. initController builds the labels and
 * buttons and ties a broker subscription on the video ads manager's event broker to the
 * enter/leave scope, so onNext receives events only while the state is active. onEnter hides the
 * optional widgets, and onInTransitionComplete then chooses which ones to show from the VIP status
 * and the entry params. Countdown events keep rewriting the wait label through
 * updateRemainingTimeDisplay until a video becomes available and the state ends itself.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.VIPStatus;
import com.ixledor.gta.app.VideoAdsManager;
import com.ixledor.gta.app.models.VideoAd;
import com.ixledor.gta.app.models.VideoAdsModel;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IButton;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.broker.ISubscriber;
import com.rennonex.scope.Scope;
import com.rennonex.services.BrokerSubscriptionService;

import java.util.Hashtable;

public class StateVideoLimitWarning extends  StatePopupBase<ComponentApp,AppContext> implements IOnClickListener, ISubscriber<Object> {

    /**
     * Localization keys passed to getString; the wait key is instead resolved with a placeholder
     * map in updateRemainingTimeDisplay.
     */
    private static final String LABEL_TITLE_TEXT = "loc_videolimit_title";
    private static final String LABEL_WAIT_TEXT = "loc_videolimit_wait";
    private static final String LABEL_UPGRADE_TEXT = "loc_videolimit_upgrade";

    private static final String BUTTON_UPGRADE_TEXT ="loc_upgrade_button";
    private static final String BUTTON_OK_TEXT = "loc_ok";

    /**
     * View tags drawn from Tag.getNext; onClick and the visibility calls compare against these
     * values.
     */
    public static final int LABEL_TITLE = Tag.getNext();
    public static final int LABEL_WAIT = Tag.getNext();
    public static final int LABEL_UPGRADE = Tag.getNext();

    public static final int BUTTON_UPGRADE = Tag.getNext();
    public static final int BUTTON_OK = Tag.getNext();

    /**
     * Shop component opened by the upgrade button; it is assigned only in the constructor.
     */
    private ComponentShop _componentShop;

    public StateVideoLimitWarning(int key, int layerKey, AppContext context, boolean useUnderlayingOverlay, ComponentApp component, ComponentShop shop) {
        super(key, layerKey, context, useUnderlayingOverlay, component);
        _componentShop = shop;
    }

    @Override
    protected void initController(IView view) {
        super.initController(view);
        view.addLabel(LABEL_TITLE, getString(LABEL_TITLE_TEXT));
        // The wait label starts with no text; updateRemainingTimeDisplay fills it once the
        // remaining time is known.
        view.addFormattedLabel(LABEL_WAIT, null);
        view.addFormattedLabel(LABEL_UPGRADE, getString(LABEL_UPGRADE_TEXT));
        view.addButton(BUTTON_UPGRADE, getString(BUTTON_UPGRADE_TEXT), "hint: upgrade");
        view.addButton(BUTTON_OK, getString(BUTTON_OK_TEXT), "hint: ok");

        // Register scope.
        Scope.in(this, Scope.ControllerScopeType.EnterLeave).addService(new BrokerSubscriptionService<>(getContext().getVideoAdsManager().getEventBroker(), this));
    }

    /**
     * Hides every optional widget, including the inherited close button, so nothing shows before
     * onInTransitionComplete decides visibility.
     */
    @Override
    public void onEnter(int fromState, Object params) {
        super.onEnter(fromState, params);

        ILabel labelInterface = getController().getLabelInterface();
        IButton buttonInterface = getController().getButtonInterface();

        // make sure labels and button are hidden first
        labelInterface.setVisible(LABEL_WAIT, false);
        labelInterface.setVisible(LABEL_UPGRADE, false);

        buttonInterface.setVisible(BUTTON_UPGRADE, false);

        buttonInterface.setVisible(BUTTON_OK, false);
        buttonInterface.setVisible(BUTTON_CLOSE, false);
    }

    @Override
    public void onInTransitionComplete(int fromState, Object params) {
        super.onInTransitionComplete(fromState, params);

        ILabel labelInterface = getController().getLabelInterface();
        IButton buttonInterface = getController().getButtonInterface();

        VIPStatus vipStatus = getComponent().getUserModel().getVipStatus();
        // Defaults to true, so a missing VIP status or level still offers the upgrade; otherwise
        // only levels below BLACK may upgrade.
        boolean canUpgrade = true;
        if(vipStatus != null) {
            VIPLevel vipLevel = vipStatus.getLevel();
            if(vipLevel != null) {
                canUpgrade = vipLevel.smallerThan(VIPLevel.BLACK);
            }
        }
        long remainingTimeInSeconds = 0;

        // An Integer param is the wait in seconds, e.g. 125 is shown as 125 seconds; any other
        // param leaves the wait at 0.
        if(params instanceof Integer) {
            remainingTimeInSeconds = ((Integer)params).intValue();
        }
        else if(params instanceof String) {
            String mock = (String) params;
            if(mock.equalsIgnoreCase("mock_black")) {
                canUpgrade = false;
                remainingTimeInSeconds = 90;
            }
            else if(mock.equalsIgnoreCase("mock_no")) {
                canUpgrade = true;
                remainingTimeInSeconds = 3666;
            }
        }

        updateRemainingTimeDisplay(remainingTimeInSeconds);

        // show call to action button or text based on whether the user can upgrade
        buttonInterface.setVisible(BUTTON_UPGRADE, canUpgrade);
        buttonInterface.setVisible(BUTTON_OK, !canUpgrade);

        // show close button only when the user can upgrade
        buttonInterface.setVisible(BUTTON_CLOSE, canUpgrade);
        labelInterface.setVisible(LABEL_UPGRADE, canUpgrade);

        // The wait label is shown in both cases.
        labelInterface.setVisible(LABEL_WAIT, true);

    }

    /**
     * Upgrade opens the coin shop without ending this state, OK ends it, and any other tag, such
     * as the inherited close button, falls through to the base class.
     */
    @Override
    public void onClick(int tag) {
        // start the coin shop
        if(tag == BUTTON_UPGRADE) {
            _componentShop.startShop(ComponentShop.ShopTypes.COINSHOP, true);
        }
        else if (tag == BUTTON_OK) {
            endState();
        }
        else
            super.onClick(tag);
    }

    /**
     * Formats the seconds with the localized singular and plural unit names, then substitutes the
     * result for the timetowait placeholder of the wait text.
     */
    private void updateRemainingTimeDisplay(final long remainingTimeInSeconds) {
        final String remaining = AppUseCases.getFormattedTimeWithAbbrevUnitsFromSeconds(remainingTimeInSeconds,
                getString("loc_days"),
                getString("loc_day"),
                getString("loc_hours"),
                getString("loc_hour"),
                getString("loc_minutes"),
                getString("loc_minute"),
                getString("loc_seconds"),
                getString("loc_second"),
                true, false, true);

        ILabel labelInterface = getController().getLabelInterface();
        // Anonymous Hashtable subclass filled by an instance initializer; it maps the placeholder
        // name to the formatted time.
        labelInterface.setText(LABEL_WAIT, getContext().getResources().getString(LABEL_WAIT_TEXT, new Hashtable() {{
            put("timetowait", remaining);
        }}));

    }

    /**
     * Broker events arrive only while the enter/leave scope registered in initController is
     * active.
     */
    @Override
    public void onNext(Object event) {
        // video available again -> close
        if(event instanceof VideoAdsManager.OnVideoAdsNumUpdated) {
            VideoAdsModel videoAdsModel = getComponent().getModels().getVideoAdsModel();
            VideoAd videoAd = videoAdsModel.getVideoAd();
            // The state ends only once the model reports at least one video; a null ad keeps the
            // pop-up open.
            if(videoAd != null && videoAd.getNumVideosAvailable()>0) {
                endState();
            }
        }
        // update timer display
        else if(event instanceof VideoAdsManager.OnVideoAdsCountdown) {
            // Each countdown event carries the remaining seconds, so the label is rebuilt on every
            // tick.
            updateRemainingTimeDisplay(((VideoAdsManager.OnVideoAdsCountdown)event).remainingTimeInSeconds);
        }
    }
}
