/*
 * Shows a popup with the user's level, XP progress, next-level bonus and max bet, plus the state
 * of an active XP booster. initController creates the labels and a 0 to 100 progress selector, and
 * subscribes this state to the booster manager's event broker. onEnter then starts an asynchronous
 * level-info task. On success the labels are filled through updateUI; on failure an error box is
 * shown or the state ends. Booster events reaching onNext show, hide or update the booster time
 * and percentage labels and the PROPERTY_BOOSTER_ACTIVE view property, and they act only on
 * boosters of type Xp.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.BoosterManager;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.usecases.StartupUseCases;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.interfaces.message_box.IMessageBoxResultHandler;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.user.models.Booster;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.valueselector.IValueSelector;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.broker.ISubscriber;
import com.rennonex.functional.Callback;
import com.rennonex.scope.Scope;
import com.rennonex.services.BrokerSubscriptionService;

import java.util.Hashtable;

public class StateNextLevelInfo extends StatePopupBase<ComponentApp, AppContext> implements ISubscriber<BoosterManager.BoosterEvent>
{

    /**
     * View property key set to true by handleActiveXpBooster and set to false when an Xp booster
     * is deactivated.
     */
    public static final String PROPERTY_BOOSTER_ACTIVE = "property_booster_active";

    public static final int LABEL_TITLE = Tag.getNext();
    public static final int LABEL_CURRENT_LEVEL = Tag.getNext();
    public static final int LABEL_BOOSTER_TIME = Tag.getNext();
    public static final int LABEL_BOOSTER_PERCENTAGE = Tag.getNext();
    public static final int VALUESELECTOR_XP_PROGRESS = Tag.getNext();
    public static final int LABEL_XP = Tag.getNext();
    public static final int LABEL_LEVEL_PROGRESS_INFO = Tag.getNext();
    public static final int LABEL_HOW_TO_LEVEL_UP_INFO = Tag.getNext();
    public static final int LABEL_NEXT_LEVEL = Tag.getNext();
    public static final int LABEL_NEXT_LEVEL_REWARD_INFO = Tag.getNext();
    public static final int LABEL_INFO_NEXT_LEVEL_BONUS = Tag.getNext();
    public static final int LABEL_NEXT_LEVEL_BONUS = Tag.getNext();
    public static final int LABEL_NEXT_MAX_BET = Tag.getNext();
    public static final int LABEL_INFO_NEXT_LEVEL_MAX_BET = Tag.getNext();

    private static final String LABEL_BOOSTER_TIME_TEXT = "loc_booster_remaining";
    private static final String LABEL_NEXT_LEVEL_TEXT = "loc_next_level_info_next_level";
    private static final String LABEL_LEVEL_PROGRESS_INFO_TEXT = "loc_next_level_info_level_desc";


    /**
     * Taken from the component in initController. The fetch task is handed this model, and
     * updateUI reads level, XP, bonus and max bet from it, so both rely on initController having
     * run first.
     */
    private UserModel _userModel;

    public StateNextLevelInfo(int vid, int sid, AppContext ctx, boolean isAdditive, ComponentApp component)
    {
        super(vid, sid, ctx, isAdditive, component);
    }


    @Override
    protected void initController(IView view)
    {
        super.initController(view);

        _userModel = getComponent().getUserModel();

        // Labels created with null text here are filled by updateUI once the level data has been
        // fetched.
        view.addLabel(LABEL_CURRENT_LEVEL, null);
        view.addLabel(LABEL_NEXT_LEVEL, getString(LABEL_NEXT_LEVEL_TEXT));
        view.addLabel(LABEL_XP, null);
        view.addLabel(LABEL_TITLE, getString("loc_next_level_info_title").toUpperCase());
        view.addLabel(LABEL_LEVEL_PROGRESS_INFO, getString(LABEL_LEVEL_PROGRESS_INFO_TEXT));
        view.addLabel(LABEL_HOW_TO_LEVEL_UP_INFO, getString("loc_next_level_info_level_instruction"));
        view.addLabel(LABEL_NEXT_LEVEL_REWARD_INFO, getString("loc_next_level_info_reward_info"));
        view.addLabel(LABEL_BOOSTER_PERCENTAGE, null);
        view.addLabel(LABEL_BOOSTER_TIME, getString(LABEL_BOOSTER_TIME_TEXT));
        // Both booster labels start hidden and only become visible through handleActiveXpBooster
        // when an Xp booster event arrives.
        view.getLabelInterface().setVisible(LABEL_BOOSTER_TIME, false);
        view.getLabelInterface().setVisible(LABEL_BOOSTER_PERCENTAGE, false);
        view.addLabel(LABEL_NEXT_LEVEL_BONUS, null);
        view.addLabel(LABEL_NEXT_MAX_BET, null);
        view.addLabel(LABEL_INFO_NEXT_LEVEL_BONUS, getString("loc_next_level_info_twist_bonus").toUpperCase());
        view.addLabel(LABEL_INFO_NEXT_LEVEL_MAX_BET, getString("loc_next_level_info_max_bet").toUpperCase());

        view.addValueSelector(VALUESELECTOR_XP_PROGRESS);
        IValueSelector valueSelector = view.getValueSelectorInterface();

        // The range is 0 to 100 in steps of 1, so the selector value can be the whole-number XP
        // percentage computed in updateUI.
        valueSelector.setValueRange(VALUESELECTOR_XP_PROGRESS, 0, 100, 1);
        valueSelector.setValue(VALUESELECTOR_XP_PROGRESS, 0);

        // We listen to booster events so that the UI can be updated accordingly and the countdown visualized
        BoosterManager boosterManager = getContext().getBoosterManager();
        // The subscription service ties this state, as the ISubscriber, to the booster broker
        // inside a scope of type EnterLeave, and events then arrive in onNext.
        Scope.in(this, Scope.ControllerScopeType.EnterLeave).addService(
                new BrokerSubscriptionService<BoosterManager.BoosterEvent>(boosterManager.getEventBroker(),
                        this));
    }

    // State logic
    @Override
    public void onEnter(int enterTransitionId, Object transitionParameter)
    {
        super.onEnter(enterTransitionId, transitionParameter);

        // True only when the transition parameter is exactly the string "mock". Any other object,
        // including null, gives false because instanceof fails for null.
        boolean mock = transitionParameter instanceof String && transitionParameter.equals("mock");
        fetchLevelInfoAndUpdateUi(mock);
    }


    // Booster events handling
    @Override
    public void onNext(BoosterManager.BoosterEvent boosterEvent)
    {
        // Each branch checks the concrete event class and then the booster type, so boosters of
        // other types never change this popup.
        if (boosterEvent instanceof BoosterManager.OnBoosterActivated)
        {
            BoosterManager.OnBoosterActivated event = (BoosterManager.OnBoosterActivated) boosterEvent;
            if (event.booster.getType() == Booster.Type.Xp)
            {
                handleActiveXpBooster(event.booster);
            }
        }
        else if (boosterEvent instanceof BoosterManager.OnBoosterActive)
        {
            BoosterManager.OnBoosterActive event = (BoosterManager.OnBoosterActive) boosterEvent;
            // OnBoosterActive carries a map of the active boosters keyed by type, and only an Xp
            // entry is shown.
            if (event.activeBoosters.containsKey(Booster.Type.Xp))
            {
                handleActiveXpBooster(event.activeBoosters.get(Booster.Type.Xp));
            }
        }
        else if (boosterEvent instanceof BoosterManager.OnBoosterDeactivated)
        {
            BoosterManager.OnBoosterDeactivated event = (BoosterManager.OnBoosterDeactivated) boosterEvent;
            if(event.booster.getType() == Booster.Type.Xp)
            {
                // Reverses handleActiveXpBooster by clearing the property and hiding both booster
                // labels. The percentage text is left as it was and is rewritten on the next
                // activation.
                getController().getView().setProperty(PROPERTY_BOOSTER_ACTIVE, false);
                getController().getView().getLabelInterface().setVisible(LABEL_BOOSTER_TIME, false);
                getController().getView().getLabelInterface().setVisible(LABEL_BOOSTER_PERCENTAGE, false);
            }
        }
        else if (boosterEvent instanceof BoosterManager.OnBoosterCountdown)
        {
            BoosterManager.OnBoosterCountdown event = (BoosterManager.OnBoosterCountdown) boosterEvent;

            if (event.booster.getType() == Booster.Type.Xp)
            {
                ILabel labelInterface = getController().getView().getLabelInterface();
                // The text is rebuilt from the base localized string on every tick rather than
                // appended to the current text. The label therefore shows the prefix, a space and
                // only the latest formattedTimeLeft, without older values piling up.
                labelInterface.setText(LABEL_BOOSTER_TIME, getString(LABEL_BOOSTER_TIME_TEXT) + " " + event.formattedTimeLeft);
            }
        }
    }

    /**
     * Shared by the activated and the already-active event paths so both produce the same UI: the
     * percentage text first, then the property and the visibility of both booster labels.
     */
    private void handleActiveXpBooster(Booster booster)
    {
        // Show the booster percentage
        updatePercentage(booster);

        // Set that the booster is active and select the matching property value in the ui
        getController().getView().setProperty(PROPERTY_BOOSTER_ACTIVE, true);
        getController().getView().getLabelInterface().setVisible(LABEL_BOOSTER_TIME, true);
        getController().getView().getLabelInterface().setVisible(LABEL_BOOSTER_PERCENTAGE, true);
    }


    private void fetchLevelInfoAndUpdateUi(boolean mock)
    {
        // The popup stays busy while the task runs, and the onFulfilled runnable below clears the
        // flag.
        setBusy(true);

        Promise.submit(getFetchLevelInfoCall(mock))
                .onResolved(new Callback<Object>()
                {
                    @Override
                    public void handle(Object o)
                    {
                        updateUI();
                    }
                })
                .onRejected(new AsyncRejectedHandler()
                {
                    @Override
                    public void rejected(Object o, String e)
                    {
                        // A rejection carrying an IResponse shows an error box, and pressing its
                        // OK option ends the state. Any other rejection value ends the state at
                        // once without a message.
                        if (o instanceof IResponse)
                        {
                            IResponse response = (IResponse) o;
                            IResponseResultHandler handler = getComponent().getNrgsResponseResultHandler();
                            String title = handler.getTitle(response.getResponseCode());
                            // An explicit error text e takes precedence. Only when e is null is
                            // the message looked up from the response code and this state's class.
                            String message = e == null ? handler.getMessage(response.getResponseCode(), StateNextLevelInfo.this.getClass()) : e;
                            MessageBoxHelper.showErrorWithOk(title, message, getContext().getResources(),
                                    new IMessageBoxResultHandler()
                                    {
                                        @Override
                                        public void onOptionSelected(int selectedOption)
                                        {
                                            endState();
                                        }
                                    });
                        }
                        else
                        {
                            endState();
                        }
                    }
                })
                .onFulfilled(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setBusy(false);
                    }
                })
                .start();
    }

    // View handling
    private void updateUI()
    {
        // Kept in a final local so the double-brace Hashtable subclasses below can capture it. A
        // null level would throw when intValue unboxes it.
        final Integer level = _userModel.getLevel();

        ILabel labelInterface = getController().getLabelInterface();
        labelInterface.setText(LABEL_CURRENT_LEVEL, String.valueOf(level));

        // The map binds the $current_level placeholder of the localized text to the current level.
        labelInterface.setText(LABEL_LEVEL_PROGRESS_INFO, getContext().getResources().getString(LABEL_LEVEL_PROGRESS_INFO_TEXT, new Hashtable<String, String>()
        {{
            put("$current_level", String.valueOf(level));
        }}));

        labelInterface.setText(LABEL_NEXT_LEVEL, getContext().getResources().getString(LABEL_NEXT_LEVEL_TEXT, new Hashtable<String, String>()
        {{
            // The next level is the current level plus one, so level 7 yields "8" for $next_level.
            put("$next_level", String.valueOf(level.intValue() + 1));
        }}));

        //Format and set the level up bonus
        labelInterface.setText(LABEL_NEXT_LEVEL_BONUS, getContext().getFunMoneyHelper().formatNumber(_userModel.getLevelUpBonus(), false));

        //if maxBet value is known then use it
        if (_userModel.getNextLevelMaxBetValue() != null)
        {
            // Runs only when the next-level max bet is known and formats it as an int; otherwise
            // the label shows "-".
            labelInterface.setText(LABEL_NEXT_MAX_BET, getContext().getFunMoneyHelper().formatNumber(_userModel.getNextLevelMaxBetValue().intValue(), false));
        }
        else
        {
            labelInterface.setText(LABEL_NEXT_MAX_BET, "-");
        }

        //If bonus is higher that limit, then show the decreased amount.
        //also defend against 0
        final int NEXT_LEVEL_BONUS_MAX = getContext().getAppConfigModel().getNextLevelBonusMax();
        // The shown bonus is capped only when the configured maximum is positive. With a bonus of
        // 5000 and a maximum of 2000 it shows 2000; with a maximum of 0 it shows 5000 unchanged.
        long maxBonusValueToShow = _userModel.getLevelUpBonus() > NEXT_LEVEL_BONUS_MAX && NEXT_LEVEL_BONUS_MAX > 0 ? NEXT_LEVEL_BONUS_MAX : _userModel.getLevelUpBonus();
        //format the max bonus value
        labelInterface.setText(LABEL_NEXT_LEVEL_BONUS, getContext().getFunMoneyHelper().formatNumber(maxBonusValueToShow, false));


        // XP is expressed as a percentage of the level's max XP by first dividing the max by 100.
        // For example, 450 XP of a 1000 max gives 450 / 10 = 45, shown as "45% " and set on the 0
        // to 100 selector.
        final Integer xpPercent = (int) (_userModel.getExperiencePoints() / (_userModel.getCurrentLevelMaxXP() / 100));
        labelInterface.setText(LABEL_XP, xpPercent + "% ");

        IValueSelector vs = getController().getValueSelectorInterface();
        vs.setValue(VALUESELECTOR_XP_PROGRESS, xpPercent);
    }

    /**
     * Builds the XP task from getNrgs() of the ComponentNrgsUserCore and the shared user model.
     * fetchLevelInfoAndUpdateUi submits this task and calls updateUI once it resolves.
     */
    private Task getFetchLevelInfoCall(boolean mock)
    {
        return StartupUseCases.getXPTask(((ComponentNrgsUserCore) getComponent(ComponentNrgsUserCore.COMPONENT_KEY)).getNrgs(), _userModel);
    }


    private void updatePercentage(Booster booster)
    {
        // Shows the booster percentage with a leading plus sign, so 50 becomes "+50%".
        getController().getView().getLabelInterface().setText(LABEL_BOOSTER_PERCENTAGE, "+" + booster.getPercentage()
                 + "%");
            }
}
