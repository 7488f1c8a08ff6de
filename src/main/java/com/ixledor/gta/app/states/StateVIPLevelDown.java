/*
 * Shows a popup that tells the user about a VIP level drop or a pending one, depending on the
 * NotificationData passed to onEnter. onEnter tracks the notification and fills the labels and
 * view properties from it, and onPostCreateView plays the downgrade sound. Each button click first
 * marks the notification as handled through an async task while the popup is busy. Only then does
 * handleButton route the click to the coin shop, the VIP advantages screen or the base popup
 * handling.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.audio.IAudioPlayer;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.interfaces.user.models.NotificationData;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.async.Promise;

public class StateVIPLevelDown extends StatePopupBase<ComponentApp, AppContext> implements IOnClickListener {

    public static class Sounds {
        public static final int VIP_DOWNGRADE = Tag.getNext();
    }

    /**
     * View property keys: onEnter stores the downgrade flag and the parsed old and new VIPLevel
     * under them for the view to read.
     */
    public static final String PROPERTY_NEW_LEVEL = "property_new_level";
    public static final String PROPERTY_OLD_LEVEL = "property_old_level";
    public static final String PROPERTY_IS_DOWNGRADE = "property_is_downgrade";

    // STATIC FIELDS

    public static final int BUTTON_PURCHASE = Tag.getNext();
    public static final int BUTTON_MORE_INFO = Tag.getNext();
    public static final int LABEL_TITLE = Tag.getNext();
    public static final int LABEL_DESC = Tag.getNext();
    public static final int LABEL_DOWNGRADE_NOTIFICATION = Tag.getNext();

    /**
     * Notification received in onEnter; it is cleared after each click, so later clicks skip the
     * notification set task.
     */
    private NotificationData _vipNotification;

    public StateVIPLevelDown(int stateId, int screenId, AppContext context, boolean transitionOut, ComponentApp comp) {
        super(stateId, screenId, context, transitionOut, comp);

        _audioPlayer = context.getAudioPlayer();
        // The _soundId initializer has already run here, because instance initializers run right
        // after the super constructor call, so the declared id is VIP_DOWNGRADE.
        _audioPlayer.declareSound(_soundId);
    }

    @Override
    protected void initController(IView view) {
        super.initController(view);

        view.addButton(BUTTON_PURCHASE, getString("loc_vip_warning_button").toUpperCase(), "");
        view.addButton(BUTTON_MORE_INFO, getString("loc_vip_more_info_button").toUpperCase(), "");

        view.addLabel(LABEL_TITLE, null);
        view.addLabel(LABEL_DESC, null);
        view.addLabel(LABEL_DOWNGRADE_NOTIFICATION, null);

        view.getButtonInterface().addOnClickListener(this);
    }

    @Override
    public void onEnter(int id, Object data) {
        super.onEnter(id, data);

        // Without NotificationData the labels keep whatever they held before, and _vipNotification
        // keeps its previous value.
        if (data instanceof NotificationData) {
            _vipNotification = (NotificationData) data;

            getContext().getTracker()
                    .notifyTrackers(TrackingEvent.PreDefinedEvents.getVipLevelEvent(_vipNotification, getComponent().getUserModel().getVipStatus().getLevel()));

            boolean isDowngrade = _vipNotification.isVipDowngrade();

            ILabel labels = getController().getLabelInterface();
            labels.setVisible(LABEL_DOWNGRADE_NOTIFICATION, isDowngrade);

            String title = getString(isDowngrade ? "loc_vip_downgrade_title" : "loc_vip_warning_title");
            labels.setText(LABEL_TITLE, title);

            String desc = getString(isDowngrade ? "loc_vip_downgrade_desc" : "loc_vip_warning_desc");
            labels.setText(LABEL_DESC, desc);

            // When it is not a downgrade, the extra line is both hidden and emptied, so no text
            // from an earlier downgrade remains.
            String desc2 = isDowngrade ? getString("loc_vip_downgrade_desc2") : "";
            labels.setText(LABEL_DOWNGRADE_NOTIFICATION, desc2);

            getController().getView().setProperty(PROPERTY_IS_DOWNGRADE, isDowngrade);

            getController().getView().setProperty(PROPERTY_OLD_LEVEL, VIPLevel.fromStringIgnoreCase(_vipNotification.getVipParameterOldLevel()));

            getController().getView().setProperty(PROPERTY_NEW_LEVEL, VIPLevel.fromStringIgnoreCase(_vipNotification.getVipParameterNewLevel()));
        }
    }

    /**
     * Tags other than the two VIP buttons go to the base popup's onClick, so the base buttons keep
     * working after the notification is marked.
     */
    private void handleButton(int tag) {

        if (tag == BUTTON_PURCHASE) {
            getComponent().getShopComponent().startShop(ComponentShop.ShopTypes.COINSHOP, true);
        } else if (tag == BUTTON_MORE_INFO) {
            getComponent().getStateMachine().changeState(ComponentApp.States.VIP_ADVANTAGES, null);
        } else {
            super.onClick(tag);
        }
    }

    private final int _soundId = Sounds.VIP_DOWNGRADE;

    private final IAudioPlayer _audioPlayer;

    @Override
    public void onPostCreateView(int transitionId, Object data) {
        super.onPostCreateView(transitionId, data);

        _audioPlayer.playSound(_soundId, 1, 0);
    }

    @Override
    public void onClick(final int tag) {

        // The identifier is read here, before the field is cleared below; the Runnable captures
        // only tag, so clearing the field does not affect the pending task.
        if (_vipNotification != null && _vipNotification.getIdentifier() != null) {
            setBusy(true);
            Promise.submit(AppUseCases.getNotificationSetTask(getComponent().getContext().getNrgs(),
                    _vipNotification.getIdentifier())).onFulfilled(new Runnable() {

                @Override
                public void run() {
                    setBusy(false);
                    handleButton(tag);
                }
            }).start();
        } else {
            handleButton(tag);
        }
        _vipNotification = null;
    }
}
