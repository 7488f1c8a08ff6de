/*
 * Popup that shows VIP benefits level by level, with one tab checkbox per VIPLevel value and a
 * description that depends on whether the user is VIP. On enter it observes the user model's
 * vipStatus and the level-info model, sets the description, requests VIP benefits from the backend
 * when the app has VIP support, and labels the shop button. On leave it removes both observers.
 * Selecting a tab or a model change calls updateTabSelection, which checks only the chosen tab and
 * recomputes every info label from that level's info and the timed bonus model. After the
 * in-transition, a background status request refreshes the VIP information controller and the VIP
 * sound plays.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.FunMoneyHelper;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.VIPLevelInfo;
import com.ixledor.gta.app.VIPStatus;
import com.ixledor.gta.app.models.VIPLevelInfoModel;
import com.ixledor.gta.app.usecases.VIPBackendUseCases;
import com.ixledor.gta.app.usecases.VIPLevelUseCases;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.audio.IAudioPlayer;
import com.rennonex.app.mvc.button.IButton;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.checkbox.ICheckbox;
import com.rennonex.app.mvc.checkbox.IOnCheckedListener;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.controllers.ControllerVipInformation;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.timed_bonus.models.TimedBonusModel;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.label.IFormattedLabel;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.resources.IResources;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

public class StateVIPAdvantages extends StatePopupBase<ComponentApp, AppContext> implements IOnCheckedListener,
    IOnClickListener, IObserver {

    /**
     * Shop button key for users who are not VIP. VIP users get the key below, chosen in onEnter
     * through isVip.
     */
    private static final String BUTTON_SHOP_TEXT = "loc_vip_buy";

    private static final String BUTTON_SHOP_VIP_TEXT = "loc_lobby_buy";

    /**
     * The static initializer runs once at class load, giving one tag per VIPLevel value, shared by
     * all instances. A tab's index here is treated as a level int value. getIntValue results are
     * passed in as indices, and updateTabSelection passes the index to VIPLevel.fromInt.
     */
    public static final Vector<Integer> CHECKBOX_TABS = new Vector<Integer>() {
        {
            for (int i = 0; i < VIPLevel.values().length; i++) {
                add(Tag.getNext());
            }
        }
    };

    public static final int LABEL_INFO_TIME_BONUS_MULT = Tag.getNext();
    public static final int LABEL_INFO_TIME_BONUS_TWISTS_BASE = Tag.getNext();

    public static final int LABEL_INFO_TIME_BONUS_TWISTS_FULL = Tag.getNext();

    /**
     * Receives the same text as LABEL_INFO_TIME_BONUS_TWISTS_FULL, but updateTabSelection shows it
     * only when tab index 0 is requested.
     */
    public static final int LABEL_INFO_TIME_BONUS_TWISTS_FULL_NONE = Tag.getNext();
    public static final int LABEL_INFO_TIME_BONUS_INTERVAL = Tag.getNext();
    public static final int LABEL_INFO_VIDEO_ADS_STACK = Tag.getNext();
    public static final int LABEL_INFO_VIDEO_ADS_INTERVAL = Tag.getNext();
    public static final int LABEL_INFO_DAILY_BONUS_MULT = Tag.getNext();
    public static final int LABEL_INFO_SHOP_BONUS_MULT = Tag.getNext();

    public static final int LABEL_TITLE = Tag.getNext();
    public static final int LABEL_DESC = Tag.getNext();

    public static final int BUTTON_SHOP = Tag.getNext();

    public static class Sounds {
        public static final int VIP_ADVANTAGES = Tag.getNext();
    }

    /**
     * The sound tag doubles as the stream id. It is declared with the audio player in the
     * constructor and played in onInTransitionComplete.
     */
    private final int _streamId = Sounds.VIP_ADVANTAGES;
    private final IAudioPlayer _audioPlayer;
    private ControllerVipInformation _controllerVipInformation;

    private UserModel _userModel;

    private VIPLevelInfoModel _vipLevelInfoModel;

    private ComponentShop _componentShop;


    public StateVIPAdvantages(int stateId, int parentId, AppContext context, boolean modal, ComponentApp component, ComponentShop coinShopComp) {
        super(stateId, parentId, context, modal, component);
        _audioPlayer = context.getAudioPlayer();
        _audioPlayer.declareSound(_streamId);
        // The shop component is passed in rather than looked up, and it is only used to open the
        // coin shop from the shop button.
        _componentShop = coinShopComp;
    }

    @Override
    protected void initController(IView controller) {
        super.initController(controller);

        // The models are cached here, so onEnter, onLeave, notifyChanges and isVip all depend on
        // initController having run first.
        _userModel = getComponent().getUserModel();
        _vipLevelInfoModel = getComponent().getModels().getVIPLevelInfoModel();

        controller.addLabel(LABEL_TITLE, getString("loc_vip_advantages_title").toUpperCase());

        controller.addFormattedLabel(LABEL_DESC, "");

        controller.addLabel(LABEL_INFO_TIME_BONUS_MULT, "");
        controller.addLabel(LABEL_INFO_TIME_BONUS_TWISTS_BASE, "");
        controller.addFormattedLabel(LABEL_INFO_TIME_BONUS_TWISTS_FULL, "");
        controller.addFormattedLabel(LABEL_INFO_TIME_BONUS_TWISTS_FULL_NONE, "");
        controller.addFormattedLabel(LABEL_INFO_TIME_BONUS_INTERVAL, "");
        controller.addFormattedLabel(LABEL_INFO_VIDEO_ADS_STACK, "");
        controller.addFormattedLabel(LABEL_INFO_VIDEO_ADS_INTERVAL, "");
        controller.addLabel(LABEL_INFO_DAILY_BONUS_MULT, "");
        controller.addLabel(LABEL_INFO_SHOP_BONUS_MULT, "");

        // string is set in onEnter
        // Button
        controller.addButton(BUTTON_SHOP, "", "hint:buy");

        for (Integer item : CHECKBOX_TABS) {
            controller.addCheckbox(item, "", "", false);
        }

        // Add listeners
        controller.getCheckBoxInterface().addOnCheckboxListener(this);
        controller.getButtonInterface().addOnClickListener(this);

        final ComponentApp component = (ComponentApp) getComponent(ComponentApp.COMPONENT_KEY);
        // The controller is kept in a field so the background status callback in
        // onInTransitionComplete can call updateUI on it.
        addController(_controllerVipInformation = new ControllerVipInformation(this, component, ComponentShop.Views.VIP_INFORMATION));
    }

    @Override
    public void onEnter(int stateId, Object data) {
        super.onEnter(stateId, data);

        // These attribute names must match the ones checked in notifyChanges, and the same pair is
        // removed in onLeave so notifications stop once the state is left.
        _userModel.addObserver(this, "vipStatus");
        _vipLevelInfoModel.addObserver(this, VIPLevelInfoModel.VIP_LEVEL_INFOS);

        // The description is set from the status known right now. Later status changes reach it
        // through notifyChanges.
        updateDescText(_userModel.getVipStatus());

        if (getContext().getAppConfigModel().hasVipSupport()) {
            // Get VIP levels
            VIPBackendUseCases.startFuncWithBusyState(VIPBackendUseCases.getVIPBenefitsTask(getComponent()), this);
        }

        IButton iButton = getController().getButtonInterface();
        // isVip also returns false when VIP support is off, so such apps always get the non-VIP
        // button text.
        iButton.setText(BUTTON_SHOP, getString(isVip() ? BUTTON_SHOP_VIP_TEXT : BUTTON_SHOP_TEXT).toUpperCase());

        // A Boolean passed on enter hides the shop button when true
        if (data instanceof Boolean) {
            // Data that is not a Boolean leaves the button's visibility as it already was.
            boolean isVipButtonVisible = (Boolean) data;
            iButton.setVisible(BUTTON_SHOP, !isVipButtonVisible);
        }
    }

    /**
     * A null status, a null level or a level not greater than NONE selects the non-VIP text with
     * null patches. Only the VIP text gets $expiration_date replaced with the bold formatted date.
     */
    private void updateDescText(VIPStatus vipStatus) {

        // all tabs use same text info, text differs depending if user is VIP or non VIP
        VIPLevel activeLevel = null;

        if (vipStatus != null) {
            activeLevel = vipStatus.getLevel();
        }

        boolean isVip = activeLevel != null && activeLevel.greaterThan(VIPLevel.NONE);

        String ad_text = isVip ? "loc_vip_advantages_expiration_date" : "loc_vip_advantages_non_vip_text";

        // replace expiration date
        final String fdate = "<b>" + VIPLevelUseCases.getFormattedExpirationDate(vipStatus) + "</b>";

        Hashtable<String, String> patches = isVip ? new Hashtable<String, String>() {
            {
                put("$expiration_date", fdate);
            }
        } : null;

        String desc = getContext().getResources().getString(ad_text, patches);
        getController().getFormattedLabelInterface().setFormattedText(LABEL_DESC, desc);

    }

    @Override
    public void onPostCreateView(int prevState, Object data) {
        // The first tab shown is the user's active level. With no status or level, nothing is
        // selected here, and the info labels keep the empty strings from initController.
        super.onPostCreateView(prevState, data);

        // update label
        VIPStatus vipStatus = _userModel.getVipStatus();
        if (vipStatus != null) {
            VIPLevel activeLevel = vipStatus.getLevel();
            if (activeLevel != null) {
                int activeLevel_int = activeLevel.getIntValue();
                updateTabSelection(activeLevel_int);
            }
        }
    }

    @Override
    public void onLeave(int stateId) {
        super.onLeave(stateId);

        // unbind listeners
        _userModel.removeObserver(this, "vipStatus");
        _vipLevelInfoModel.removeObserver(this, VIPLevelInfoModel.VIP_LEVEL_INFOS);
    }

    @Override
    public void onChecked(int buttonId, boolean checked) {
        // The checked flag is ignored. A click that unchecks a tab still reselects that tab, so
        // the current tab stays checked. Ids not in CHECKBOX_TABS are ignored.
        final int size = CHECKBOX_TABS.size();

        for (int i = 0; i < size; i++) {
            if (buttonId == CHECKBOX_TABS.get(i)) {
                updateTabSelection(i);
                return;
            }
        }
    }

    @Override
    public void onClick(int buttonId) {
        // The base popup handling runs first for every button. Only the shop button then opens the
        // coin shop.
        super.onClick(buttonId);

        if (buttonId == BUTTON_SHOP) {
            _componentShop.startShop(ComponentShop.ShopTypes.COINSHOP, true);
        }
    }

    /**
     * True only when VIP support is on and the level is greater than NONE. updateDescText does not
     * check the support flag.
     */
    private boolean isVip() {
        if (getContext().getAppConfigModel().hasVipSupport()) {
            VIPStatus vipStatus = _userModel.getVipStatus();
            if (vipStatus != null) {
                return vipStatus.getLevel() != null && vipStatus.getLevel().greaterThan(VIPLevel.NONE);
            }
        }
        return false;
    }

    private void updateTabSelection(int tabIndex) {

        int selectedTab = tabIndex;
        // Indices out of range fall back to tab 0. For example, with four tabs, -1 or 4 both
        // select tab 0.
        if (selectedTab < 0 || selectedTab >= CHECKBOX_TABS.size()) {
            selectedTab = 0;
        }

        IResources resources = getContext().getResources();
        ICheckbox iCheckbox = getController().getCheckboxInterface();
        // set selection to checkboxes
        int size = CHECKBOX_TABS.size();
        for (int i = 0; i < size; i++) {
            iCheckbox.setChecked(CHECKBOX_TABS.get(i), i == selectedTab);
        }

        // get VIP info for level
        VIPLevelInfo vipLevelInfo = getComponent().getModels().getVIPLevelInfoModel()
            .getVIPLevelInfo(VIPLevel.fromInt(selectedTab));

        // get formatter
        ILabel iLabel = getController().getLabelInterface();
        FunMoneyHelper funMoneyHelper = getContext().getFunMoneyHelper();
        IFormattedLabel iFormattedLabel = getController().getFormattedLabelInterface();

        // update label
        // time bonus multiplier
        iLabel.setText(LABEL_INFO_TIME_BONUS_MULT,
            vipLevelInfo != null ? "+" + vipLevelInfo.getTimeBonusMult() + "%" : "-");

        // twistamount
        TimedBonusModel timedbonusModel = getComponent().getTimedBonusModel();
        // The base amount includes the booster percentage: a base of 100 with a booster of 20
        // gives round(100 * 1.2) = 120. The full amount then applies the level multiplier to that
        // rounded value, so a multiplier of 50 gives round(120 * 1.5) = 180.
        long twist_base = Math.round(timedbonusModel.getTimeBonusBaseAmount()
                                         * (1 + timedbonusModel.getBoosterPercentage() * 0.01));
        long twist_full = twist_base;
        if (vipLevelInfo != null) {
            twist_full = Math.round(twist_base * (1 + vipLevelInfo.getTimeBonusMult() * 0.01));
        }
        String twist_full_formatted = vipLevelInfo != null ? funMoneyHelper.formatNumber(twist_full, false) : "-";
        String twist_text = "<b>" + twist_full_formatted + "</b><image=twist_slope/>\n"
            + resources.getString("loc_vip_advantages_info_time_bonus");
        iLabel.setText(LABEL_INFO_TIME_BONUS_TWISTS_BASE, funMoneyHelper.formatNumber(twist_base, false));
        iFormattedLabel.setFormattedText(LABEL_INFO_TIME_BONUS_TWISTS_FULL, twist_text);
        iFormattedLabel.setFormattedText(LABEL_INFO_TIME_BONUS_TWISTS_FULL_NONE, twist_text);
        // Visibility uses the requested tabIndex, not selectedTab.
        iFormattedLabel.setVisible(LABEL_INFO_TIME_BONUS_TWISTS_FULL_NONE, tabIndex == 0);

        // time bonus interval
        int timeBonusIntervallInMinutes = vipLevelInfo != null ? vipLevelInfo.getTimeBonusInt() : -1;

        // Minutes are split into hours and two-digit minutes, so 90 becomes "1:30" and 5 becomes
        // "0:05", followed by the hours abbreviation. Locale.US fixes the digit format.
        String timeBonusInterval = vipLevelInfo != null ? String.format(Locale.US, "%d:%02d", (timeBonusIntervallInMinutes / 60), (timeBonusIntervallInMinutes % 60)) + " " + getString("loc_hours_abbrev") : "-";


        iFormattedLabel
            .setFormattedText(LABEL_INFO_TIME_BONUS_INTERVAL, "<b>" + timeBonusInterval + "</b>" + "\n" +
                resources.getString("loc_vip_advantages_info_time_interval"));

        // Video Ad Stack
        final String vipVideoAdStack = vipLevelInfo != null ? String.valueOf(vipLevelInfo.getVideoAdsStack()) : "-";
        // The $amount placeholder in the localized text is replaced by the stack count, or by "-"
        // when there is no level info.
        String videoAdsStackReplaced = resources.getString("loc_vip_advantages_info_video_stacking",
            new Hashtable<String, String>() {
                {
                    put("$amount", vipVideoAdStack);
                }
            });
        iFormattedLabel.setFormattedText(LABEL_INFO_VIDEO_ADS_STACK, videoAdsStackReplaced);

        // Video Ad interval
        final int videoIntervallInMinutes = vipLevelInfo != null ? vipLevelInfo.getVideoAdsInt() : -1;

        // Same hours-and-minutes split as the time bonus interval, but without the hours suffix,
        // so 45 minutes gives "0:45".
        final String videoIntervalTime = vipLevelInfo != null ? String.format(Locale.US, "%d:%02d", (videoIntervallInMinutes / 60), (videoIntervallInMinutes % 60)) : "-";

        // The placeholder key contains a space and must match the resource text exactly, or no
        // replacement happens.
        String videoAdInterleaveStrinfReplaced = resources.getString("loc_vip_advantages_info_video_interval",
            new Hashtable() {
                {
                    put("$time interval", videoIntervalTime);
                }
            });

        // The "+1" prefix is fixed and does not depend on the selected level.
        String videoContent = "<b>+1</b>" + "\n" + videoAdInterleaveStrinfReplaced;

        iFormattedLabel.setFormattedText(LABEL_INFO_VIDEO_ADS_INTERVAL, videoContent);

        // daily bonus mult
        iLabel.setText(LABEL_INFO_DAILY_BONUS_MULT,
            vipLevelInfo != null ? "+" + vipLevelInfo.getDailyBonusMult() + "%" : "-");

        // shop bonus
        iLabel.setText(LABEL_INFO_SHOP_BONUS_MULT,
            vipLevelInfo != null ? "+" + vipLevelInfo.getShopBonus() + "%" : "-");
    }

    @Override
    public void notifyChanges(Model model, Set<String> changedAttributes) {

        Logger.log("StateVIPAdvantages - notifyChanges");


        // A vipStatus change refreshes both the description and the tab. A level-info change below
        // only refreshes the tab. Either way the selection jumps to the user's active level and
        // replaces any tab the user picked, and a null status or level changes nothing.
        if (model instanceof UserModel && changedAttributes.contains("vipStatus")) {
            VIPStatus vipStatus = _userModel.getVipStatus();
            if (vipStatus != null) {
                VIPLevel activeLevel = vipStatus.getLevel();
                if (activeLevel != null) {
                    updateDescText(vipStatus);
                    int activeLevel_int = activeLevel.getIntValue();
                    updateTabSelection(activeLevel_int); // => updateTabSelection
                }
            }
        }

        if (model instanceof VIPLevelInfoModel && changedAttributes.contains(VIPLevelInfoModel.VIP_LEVEL_INFOS)) {
            // vip level current

            VIPStatus vipStatus = _userModel.getVipStatus();
            if (vipStatus != null) {
                VIPLevel activeLevel = vipStatus.getLevel();
                if (activeLevel != null) {
                    int activeLevel_int = activeLevel.getIntValue();
                    updateTabSelection(activeLevel_int); // => updateTabSelection;
                }
            }

        }
    }

    @Override
    public void onInTransitionComplete(int stateId, Object data) {
        super.onInTransitionComplete(stateId, data);

        // fetch vip status from backend async

        Promise.submitOn(AsyncExecutors.BACKGROUND, VIPBackendUseCases.getVIPStatusPromise(getComponent()))
            .onResolved(new Callback<Object>() {
                @Override
                public void handle(Object status) {
                    _controllerVipInformation.updateUI();
                }

            })
            .start();

        // play sound after in transition is done

        _audioPlayer.playSound(_streamId, 1.0d, 0.0d);
    }

}
