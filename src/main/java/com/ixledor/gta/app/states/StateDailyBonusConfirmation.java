/*
 * Shows the won daily bonus as a popup. It displays a VIP line with the level's daily bonus
 * multiplier, sets a VIP badge view property, and counts a value label up to the model's winning
 * value. The entry data, a Boolean from StateDailyBonus, decides whether the collect button is
 * shown; without that button the state ends itself shortly after the count-up. A collect click
 * ends the state, and the view reads the streak day and values through the two public getters.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.VIPLevelInfo;
import com.ixledor.gta.app.VIPStatus;
import com.ixledor.gta.app.animations.WheelOfFortuneAnimation;
import com.ixledor.gta.app.usecases.ClaimableBonusUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.audio.IAudioPlayer;
import com.rennonex.app.mvc.components.nrgs_user_fun.models.DailyBonusModel;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.controller.ViewController;

import java.util.Hashtable;

public class StateDailyBonusConfirmation
    extends StatePopupBase<ComponentApp, AppContext> {

    public static final String PROPERTY_VIP_BADGE = "property_vip_badge";

    public static final int ANIM_TWISTS = Tag.getNext();

    public static final int LABEL_VIP_BONUS_TEXT = Tag.getNext();
    public static final int LABEL_TWISTS_VALUE = Tag.getNext();

    public static final int BUTTON_COLLECT = Tag.getNext();

    private IAudioPlayer _audioPlayer;

    public StateDailyBonusConfirmation(
        int stateKey,
        int entryAction,
        AppContext context,
        boolean addViewController,
        ComponentApp parent) {
        super(stateKey, entryAction, context, addViewController, parent);

        // The collect sound is declared once here so that onEnter can play it on each entry.
        _audioPlayer = context.getAudioPlayer();
        _audioPlayer.declareSound(WheelOfFortuneAnimation.Sounds.COLLECT);
    }

    @Override
    protected void initController(IView view) {
        super.initController(view);

        view.addLabel(LABEL_VIP_BONUS_TEXT, getString("loc_daily_bonus_confirmation_vip"));

        String id = getString("loc_daily_bonus_confirmation_collect").toUpperCase();
        view.addButton(BUTTON_COLLECT, id, null);
    }

    @Override
    public void onEnter(int fromStateKey, Object onEnterData) {
        super.onEnter(fromStateKey, onEnterData);

        // Any entry data that is not a Boolean, including null, keeps the collect button visible.
        boolean showCollect = true;
        if (onEnterData instanceof Boolean) {
            showCollect = (Boolean)onEnterData;

        }
        getController().getButtonInterface().setVisible(BUTTON_COLLECT, showCollect);

        // Angezeigtes VIP Level setzen
        VIPStatus vipStatus = getComponent().getUserModel().getVipStatus();
        // vipLevel stays null when there is no VIP status, and it is still passed to the level
        // info lookup and to the badge property.
        VIPLevel vipLevel = null;
        if (vipStatus != null) {
            vipLevel = vipStatus.getLevel();
        }
        // Levelspezifischer Bonus Satz auf Grundlage LevelInfoModel
        VIPLevelInfo levelInfo =
            getComponent().getModels().getVIPLevelInfoModel().getVIPLevelInfo(vipLevel);
        StringBuilder vipText =
            new StringBuilder(getString("loc_daily_bonus_confirmation_vip"));

        // For example, a multiplier of 10 appends " +10%" to the localized text; without level
        // info, " -" is appended instead.
        if (levelInfo != null) {
            vipText.append(" +").append(String.valueOf(levelInfo.getDailyBonusMult()))
                .append("%");
        }
        else {
            vipText.append(" -");
        }

        getController().getLabelInterface().setText(LABEL_VIP_BONUS_TEXT, vipText.toString());
        // Schild
        getController().getView().setProperty(PROPERTY_VIP_BADGE, vipLevel);

        // erreichter Twists-Wert
        DailyBonusModel dailyBonusModel = getComponent().getDailyBonusModel();
        final long winningValue = dailyBonusModel.getWinningValue();

        _audioPlayer.playSound(WheelOfFortuneAnimation.Sounds.COLLECT, 1.0, 0.0);

        // Copied into a final local so that the anonymous Runnable can read it.
        final boolean showCollectButton = showCollect;
        // Counts the LABEL_TWISTS_VALUE label up to winningValue on the scheduler, formatted with
        // the fun money helper. The runnable passed to onFulfilled runs when the task is
        // fulfilled.
        ClaimableBonusUseCases.getCountUpWonMoneyTask(
            getContext().getScheduler(),
            getController().getLabelInterface(),
            LABEL_TWISTS_VALUE,
            winningValue,
            getContext().getFunMoneyHelper())
            .onFulfilled(new Runnable() {

                @Override
                public void run() {
                    ViewController<AppContext> viewController = getController();
                    // If getController() returns null by then, nothing is shown, started or
                    // scheduled.
                    if (viewController != null) {
                        viewController.getLabelInterface().setVisible(LABEL_TWISTS_VALUE, true);

                        // Without a collect button the state ends itself after a runDelayed delay
                        // of 1500, while the twists animation still starts below.
                        if (!showCollectButton) {
                            getContext().getScheduler()
                                .runDelayed(StateDailyBonusConfirmation.this, new Runnable() {

                                    @Override
                                    public void run() {
                                        endState();
                                    }
                                }, 1500L);
                        }

                        viewController.getView().getAbstractAnimationInterface()
                            .start(ANIM_TWISTS, null);
                    }
                }

            }).start();
    }

    @Override
    public void onClick(int buttonKey) {

        if (buttonKey == BUTTON_COLLECT) {
            endState();
        }
    }

    /**
     * Fuer den View fuer die Highlights und Info der Streak
     */
    public int getStreakDay() {
        return getComponent().getDailyBonusModel().getStreakDay();
    }

    /**
     * Fuer den View fuer die Hervorhebung des gewonnenen Tages
     */
    public Hashtable getStreakValues() {
        return getComponent().getDailyBonusModel().getStreakDayValues();
    }
}
