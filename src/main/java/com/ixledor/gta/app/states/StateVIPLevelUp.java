/*
 * Shows a VIP level-up popup that lists the benefits of the user's current level: the time bonus
 * multiplier and interval, the daily bonus and the shop bonus. initController builds labels for
 * each entry of INFO_BOX_DATA_VECTOR and caches the user and VIP level info models. onEnter tracks
 * an incoming notification, subscribes to both models and, with VIP support, starts the benefits
 * request; onLeave drops the subscriptions. updateInfoValues redraws the values when the view is
 * created and whenever notifyChanges sees an observed key change. The continue button opens the
 * VIP advantages screen and then marks the notification as handled before ending the state.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.VIPLevelInfo;
import com.ixledor.gta.app.VIPStatus;
import com.ixledor.gta.app.models.VIPLevelInfoModel;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.usecases.VIPBackendUseCases;
import com.ixledor.gta.app.usecases.VIPLevelUseCases;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.audio.IAudioPlayer;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.interfaces.user.models.NotificationData;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.async.Promise;

import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

public class StateVIPLevelUp
        extends StatePopupBase<ComponentApp, AppContext>
        implements IOnClickListener, IObserver {

    /**
     * View property set to false after view creation, so the popup starts on its first page.
     */
    public static final String PROPERTY_SECOND_PAGE = "property_second_page";

    // STATIC FIELDS

    public static final int LABEL_TITLE = Tag.getNext();
    public static final int LABEL_FIRST_PAGE_DESC = Tag.getNext();
    public static final int LABEL_SECOOND_PAGE_DESC = Tag.getNext();

    public static final int LABEL_INFO_TIME_BONUS_MULT = Tag.getNext();
    public static final int LABEL_INFO_TIME_BONUS_INT = Tag.getNext();
    public static final int LABEL_INFO_DAILY_BONUS_MULT = Tag.getNext();
    public static final int LABEL_INFO_SHOP_BONUS_MULT = Tag.getNext();

    public static final int BUTTON_CONTINUE = Tag.getNext();

    // MEMBERS

    private UserModel _userModel;
    private VIPLevelInfoModel _vipLevelInfoModel;

    public static class Sounds {

        public static final int VIP_UPGRADE = Tag.getNext();
    }

    /**
     * Assigned by its initializer before the constructor body runs, so the id declared there is
     * VIP_UPGRADE.
     */
    private final int _streamId = Sounds.VIP_UPGRADE;

    private final IAudioPlayer _audioPlayer;

    /**
     * Tags and resource ids of one info box: text tag, container tag, value tag, text id and icon resource.
     */
    public static class InfoBoxData {

        /**
         * infoTextTag and containerTag get fresh tags for each instance, while infoValueTag is one
         * of the shared LABEL_INFO constants that updateInfoValues writes to.
         */
        public int infoTextTag;
        public int infoValueTag;
        public int containerTag;
        public String infoTextId;
        public String iconResource;

        public InfoBoxData(int valueTag, final String textId, final String icon) {
            infoTextTag = Tag.getNext();
            containerTag = Tag.getNext();
            infoValueTag = valueTag;
            infoTextId = textId;
            iconResource = icon;
        }
    }

    private NotificationData _vipNotification;

    /**
     * Four info boxes built once, at class initialization. The LABEL_INFO tags must stay declared
     * above this field: static initializers run in text order, and a tag declared later would
     * still hold 0 when these constructors read it.
     */
    public static final Vector<StateVIPLevelUp.InfoBoxData> INFO_BOX_DATA_VECTOR = new Vector<StateVIPLevelUp.InfoBoxData>() {

        {
            add(new StateVIPLevelUp.InfoBoxData(LABEL_INFO_TIME_BONUS_MULT, "loc_vip_advantages_time_bonus_mult",
                    "vip_levelup_icon_time_mult"));
            add(new StateVIPLevelUp.InfoBoxData(LABEL_INFO_TIME_BONUS_INT, "loc_vip_advantages_time_bonus_int",
                    "vip_levelup_icon_time_int"));
            add(new StateVIPLevelUp.InfoBoxData(LABEL_INFO_DAILY_BONUS_MULT, "loc_vip_advantages_daily_bonus_mult",
                    "vip_levelup_icon_daily"));
            add(new StateVIPLevelUp.InfoBoxData(LABEL_INFO_SHOP_BONUS_MULT, "loc_vip_advantages_shop_bonus_mult",
                    "vip_levelup_icon_shop"));
        }
    };

    public StateVIPLevelUp(int stateId, int screenId, AppContext context, boolean transitionOut,
            ComponentApp comp) {
        super(stateId, screenId, context, transitionOut, comp);

        _audioPlayer = context.getAudioPlayer();
        _audioPlayer.declareSound(_streamId);
    }

    @Override
    protected void initController(IView view) {
        super.initController(view);

        view.addLabel(LABEL_TITLE, getString("loc_vip_upgrade_title"));
        view.addLabel(LABEL_FIRST_PAGE_DESC, getString("loc_vip_upgrade_welcome"));
        view.addLabel(LABEL_SECOOND_PAGE_DESC, "");

        // For each box the container and value labels start empty and the text label gets its
        // localized caption; updateInfoValues fills in the values later.
        for (InfoBoxData iData : INFO_BOX_DATA_VECTOR) {

            view.addLabel(iData.containerTag, "");
            view.addLabel(iData.infoValueTag, "");
            view.addLabel(iData.infoTextTag, getString(iData.infoTextId));
        }

        view.addButton(BUTTON_CONTINUE, getString("loc_button_awesome").toUpperCase(), "");

        view.getButtonInterface().addOnClickListener(this);

        // Cached for the observer registration in onEnter and onLeave and for updateInfoValues.
        _userModel = getComponent().getUserModel();
        _vipLevelInfoModel = getComponent().getModels().getVIPLevelInfoModel();
    }

    /**
     * Shows the level info of the user's current VIP level, or "-" where no info is available.
     */
    private void updateInfoValues() {

        VIPStatus vipStatus = _userModel.getVipStatus();
        VIPLevel currentLevel = vipStatus != null ? vipStatus.getLevel() : null; // User level
        // If 'currentLevel' is null, use NONE
        VIPLevelInfo vipInfo = getComponent().getModels().getVIPLevelInfoModel()
                .getVIPLevelInfo(currentLevel != null ? currentLevel : VIPLevel.NONE);

        ILabel label = getController().getLabelInterface();

        Hashtable<String, String> labelVars = new Hashtable<String, String>();

        // $current_vip_rank is substituted into the second page text; the name lookup receives
        // currentLevel even when it is null.
        labelVars.put("$current_vip_rank", VIPLevelUseCases.getNameForLevel(currentLevel));

        label.setText(LABEL_SECOOND_PAGE_DESC,
                getContext().getResources().getString("loc_vip_upgrade2_welcome", labelVars));

        // A missing VIPLevelInfo shows "-" in every value label; otherwise a percentage reads as
        // "+", the value and "%", e.g. a multiplier of 10 gives "+10%".
        label.setText(LABEL_INFO_TIME_BONUS_MULT, vipInfo != null ? ("+" + vipInfo.getTimeBonusMult() + "%") : "-");
        // The interval value is split by 60 into a whole part and a two-digit remainder, e.g. 90
        // gives "1:30", followed by the hours abbreviation.
        label.setText(LABEL_INFO_TIME_BONUS_INT,
                (vipInfo != null ? (String.format("%d:%02d", vipInfo.getTimeBonusInt() / 60,
                        vipInfo.getTimeBonusInt() % 60) + " " + getString("loc_hours_abbrev")) : "-"));
        label.setText(LABEL_INFO_DAILY_BONUS_MULT, vipInfo != null ? ("+" + vipInfo.getDailyBonusMult() + "%") : "-");
        label.setText(LABEL_INFO_SHOP_BONUS_MULT, vipInfo != null ? ("+" + vipInfo.getShopBonus() + "%") : "-");
    }

    @Override
    public void onEnter(int transitionSource, Object data) {
        super.onEnter(transitionSource, data);

        // Cleared on every entry, so continue does not mark a notification from an earlier visit
        // again.
        _vipNotification = null;

        if (data instanceof NotificationData) {
            _vipNotification = (NotificationData) data;

            getContext().getTracker()
                    .notifyTrackers(TrackingEvent.PreDefinedEvents.getVipLevelEvent(_vipNotification, getComponent().getUserModel().getVipStatus().getLevel()));
        }

        // Each addObserver here is paired with a removeObserver in onLeave, and both use the same
        // keys that notifyChanges tests.
        _userModel.addObserver(this, "vipStatus");

        _vipLevelInfoModel.addObserver(this, VIPLevelInfoModel.VIP_LEVEL_INFOS);

        // get vip level info
        if (getContext().getAppConfigModel().hasVipSupport()) {
            // Runs the benefits request under this popup's busy state, and only when the app
            // config reports VIP support.
            VIPBackendUseCases.startFuncWithBusyState(VIPBackendUseCases.getVIPBenefitsTask(getComponent()), this);
        }
    }

    @Override
    public void onLeave(int transitionSource) {
        super.onLeave(transitionSource);

        _userModel.removeObserver(this, "vipStatus");
        _vipLevelInfoModel.removeObserver(this, VIPLevelInfoModel.VIP_LEVEL_INFOS);
    }

    /**
     * On continue, opens the VIP advantages screen (flagged when the points equal the ones after the last purchase),
     * marks the notification as handled and ends the state.
     */
    @Override
    public void onClick(final int tag) {

        if (tag == BUTTON_CONTINUE) {

            ShopModel shopModel = ((ComponentShop) getComponent(ComponentShop.COMPONENT_KEY)).getModels().getShopModel();

            // Read before it is reset to -1, so the comparison below uses the stored value; the
            // next level-up compares against -1 unless a purchase sets it again.
            long vipPointsAfterPurchase = shopModel.getVipPointsAfterPurchase();

            shopModel.setVipPointsAfterPurchase(-1);

            long modelPoints = _userModel.getVipStatus().getPoints();

            // The advantages screen gets true only when the user's current points equal the points
            // recorded after the last purchase, e.g. 500 and 500.
            getComponent().getStateMachine()
                    .changeState(ComponentApp.States.VIP_ADVANTAGES, modelPoints == vipPointsAfterPurchase ? true : false);

            // The state change is requested before the notification task starts; endState runs
            // only after the task is fulfilled, or at once when there is no identifier.
            if (_vipNotification != null && _vipNotification.getIdentifier() != null) {
                setBusy(true);
                Promise.submit(AppUseCases.getNotificationSetTask(getComponent().getContext().getNrgs(),
                        _vipNotification.getIdentifier())).onFulfilled(new Runnable() {

                    @Override
                    public void run() {
                        setBusy(false);
                        endState();
                    }
                }).start();
            } else {
                endState();
            }
        }
    }

    @Override
    public void onPostCreateView(int transitionId, Object data) {

        super.onPostCreateView(transitionId, data);

        // Fills the values from whatever the models hold now; later model updates refresh them
        // through notifyChanges.
        updateInfoValues();

        getController().getView().setProperty(PROPERTY_SECOND_PAGE, false);

        _audioPlayer.playSound(_streamId, 1, 0);
    }

    /**
     * This is called from several sources (user model, vip level info model).
     */
    @Override
    public void notifyChanges(Model source, Set<String> changedKeys) {
        Logger.log("StateVIPAdvantages - notifyChanges");

        // Both branches redraw everything, so a change reported by either model triggers a full
        // updateInfoValues.
        if (source instanceof UserModel && changedKeys.contains("vipStatus")) {
            updateInfoValues();
        }

        if (source instanceof VIPLevelInfoModel && changedKeys.contains(VIPLevelInfoModel.VIP_LEVEL_INFOS)) {
            updateInfoValues();
        }
    }
}
