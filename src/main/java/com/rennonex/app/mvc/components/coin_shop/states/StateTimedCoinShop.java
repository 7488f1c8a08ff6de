/*
 * A popup state that shows the active timed coin pack offer (base coins, shop and VIP bonus, VIP
 * points, price, countdown) and lets the user buy it. While entered, it receives events from the
 * timed coinpack manager's broker: a stage-active event sets the pack and redraws, a countdown
 * event updates the timer, and a deactivation or a new stage activation ends the state. After the
 * in-transition it loads VIP coinpacks, login and benefits, then refreshes the pack's VIP data and
 * the UI on the UI executor. Buying stops event delivery and hands the pack to the shop component,
 * whose purchase callbacks either start the success flow or resume events.
 */
package com.rennonex.app.mvc.components.coin_shop.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.FunMoneyHelper;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.TimedCoinpackManager;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.usecases.PurchaseUseCases;
import com.ixledor.gta.app.usecases.ShopUseCases;
import com.ixledor.gta.app.usecases.VIPBackendUseCases;
import com.ixledor.gta.app.usecases.VIPLevelUseCases;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.util.ErrorState;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.audio.IAudioPlayer;
import com.rennonex.app.mvc.button.IButton;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.TimedCoinpackShopItem;
import com.rennonex.app.mvc.components.message_box.ComponentMessageBox;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.user.ComponentUser;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.message.MessageAppCommand;
import com.rennonex.app.purchase_common.IPurchaseResultHandler;
import com.rennonex.app.purchase_common.IPurchaseTransaction;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.Promise;
import com.rennonex.broker.IBroker;
import com.rennonex.broker.ISubscriber;
import com.rennonex.scope.Scope;
import com.rennonex.services.BrokerSubscriptionService;

/**
 * Acts as its own click listener, purchase result handler and event subscriber, so all three
 * callback paths read and write the same _activeTimedCoinpack.
 */
public class StateTimedCoinShop extends StatePopupBase<ComponentShop, AppContext> implements IOnClickListener, IPurchaseResultHandler, ISubscriber<TimedCoinpackManager.TimedCoinpackEvent> {
    public static class Sounds {
        public static final int TIMED_SHOP = Tag.getNext();
    }

    private static final String LABEL_TITLE_TEXT = "loc_timed_title";

    /**
     * View property key set to the small badge resource name for the VIP level the user reaches
     * after buying the active pack.
     */
    public static final String PROPERTY_VIP_IMAGE = "propertyVipImage";

    /**
     * Tags come from Tag.getNext at class load, giving each label and the buy button its own id
     * within the view.
     */
    public static final int LABEL_TIMER = Tag.getNext();
    public static final int LABEL_TITLE = Tag.getNext();
    public static final int LABEL_TWISTS_BASE = Tag.getNext();
    public static final int LABEL_VIP_BONUS = Tag.getNext();
    public static final int LABEL_SHOP_BONUS = Tag.getNext();
    public static final int LABEL_VIP_POINTS = Tag.getNext();
    public static final int LABEL_STAMP_POINTS = Tag.getNext();
    public static final int LABEL_TWISTS_TOTAL = Tag.getNext();
    public static final int LABEL_PRICE = Tag.getNext();
    public static final int BUTTON_BUY = Tag.getNext();

    private static final String BUTTON_BUY_TEXT = "loc_lobby_buy";
    private static final String LABEL_VIP_BONUS_TEXT = "loc_timed_vip_bonus";

    /**
     * Busy-operation ids: one covers purchase communication, the other the VIP fetch started in
     * onInTransitionComplete.
     */
    private static final int OPERATION_TRIGGER_PURCHASE = Tag.getNext();
    private static final int OPERATION_FETCH_VIP_INFO = Tag.getNext();

    private static final String LOG_TAG = "TIMED COIN SHOP - ";

    /**
     * Taken from the timed coinpack manager in initController; subscribed through the scope
     * service, and unsubscribed and resubscribed by hand around a purchase.
     */
    private IBroker<TimedCoinpackManager.TimedCoinpackEvent> _eventBroker;

    /**
     * Created only when still null, so a repeated initController keeps the same helper.
     */
    private ShopUseCases.TimerFlashHelper _timerFlashHelper;

    private UserModel _userModel;
    private ShopModel _shopModel;

    private FunMoneyHelper _funMoneyHelper;

    /**
     * The offer on screen; null until a stage-active event arrives, and every UI, price and buy
     * path checks for null first.
     */
    private TimedCoinpackShopItem _activeTimedCoinpack;
    private final IAudioPlayer _audioPlayer;
    private final int _soundId;

    public StateTimedCoinShop(int stateId, int initFlags, AppContext context, boolean inTransition, ComponentShop componentShop, UserModel userModel) {
        super(stateId, initFlags, context, inTransition, componentShop);
        _userModel = userModel;
        _shopModel = componentShop.getModels().getShopModel();
        _funMoneyHelper = componentShop.getFunMoneyHelper();

        // sound
        _soundId = Sounds.TIMED_SHOP;
        _audioPlayer = context.getAudioPlayer();
        // Declared once at construction so onEnter can play it on each entry.
        _audioPlayer.declareSound(_soundId);
    }

    @Override
    protected void initController(IView view) {
        super.initController(view);

        view.addLabel(LABEL_TIMER, "");
        view.addLabel(LABEL_TITLE, getString(LABEL_TITLE_TEXT));
        // Pack-dependent labels start without text; updateUi fills them once a pack is known.
        view.addLabel(LABEL_TWISTS_BASE, null);
        view.addLabel(LABEL_SHOP_BONUS, null);
        view.addLabel(LABEL_VIP_BONUS, null);
        view.addLabel(LABEL_VIP_POINTS, null);
        // Fixed text that no later method changes.
        view.addLabel(LABEL_STAMP_POINTS, "+ 1 " + getString("loc_stamp"));
        view.addLabel(LABEL_TWISTS_TOTAL, null);
        view.addLabel(LABEL_PRICE, null);
        view.addButton(BUTTON_BUY, getString(BUTTON_BUY_TEXT).toUpperCase(), "hc: BUY");

        IButton button = view.getButtonInterface();
        button.addOnClickListener(this);
        // Stays disabled until updateUi runs with a non-null pack.
        button.setEnabled(BUTTON_BUY, false);

        if (_timerFlashHelper == null) {
            _timerFlashHelper = new ShopUseCases.TimerFlashHelper(view, getContext().getScheduler());
        }

        _eventBroker = getContext().getTimedCoinpackManager().getEventBroker();
        // Registers the subscription in this state's EnterLeave controller scope rather than
        // subscribing directly.
        Scope.in(this, Scope.ControllerScopeType.EnterLeave)
                .addService(new BrokerSubscriptionService<>(_eventBroker, this));
    }

    @Override
    public void onEnter(int prevState, Object data) {
        super.onEnter(prevState, data);
        Logger.log(LOG_TAG + "StateTimedCoinShop onEnter()");

        // hide coinPack infos
        hideCoinPackInfos();

        getController().getButtonInterface().setEnabled(BUTTON_BUY, false);

        // Routes purchase callbacks to this state; onLeave deregisters it.
        getComponent().registerPurchaseResultHandler(this);
        
        _audioPlayer.playSound(_soundId, 1.0, 0.0);
    }

    @Override
    public void onLeave(int nextState) {
        super.onLeave(nextState);
        Logger.log(LOG_TAG + "StateTimedCoinShop onLeave()");
        // Clears the failed payment attempt count whenever the popup closes.
        _shopModel.resetFailedPayAttempts();
        getComponent().deregisterPurchaseResultHandler(this);
    }

    @Override
    public void onResume(int prevState, Object data) {
        super.onResume(prevState, data);
        Logger.log(LOG_TAG + "StateTimedCoinShop onResume()");

        // Returning from a message box re-enables buying only if a pack is still known.
        if (prevState == ComponentMessageBox.States.MESSAGE_BOX) {
            getController().getButtonInterface().setEnabled(BUTTON_BUY, _activeTimedCoinpack != null);
        }

        // Closes when resuming after the purchase success state or when no pack is known at all.
        if (prevState == ComponentShop.States.PURCHASE_SUCCESS || _activeTimedCoinpack == null) {
            Logger.log(LOG_TAG + "close StateTimedCoinShop - the purchase was successful");
            endState();
        }

        ((ComponentApp) getComponent(ComponentApp.COMPONENT_KEY))
                .getModels().getAppModel()
                .clearScreenRequests(AppModel.ScreenRequestType.NEW_TIMED_COINPACK_STAGE, AppModel.ScreenRequestQueue.LOBBY);
    }

    @Override
    public void onInTransitionComplete(int prevState, Object data) {
        super.onInTransitionComplete(prevState, data);

        final ComponentApp componentApp = (ComponentApp) getComponent(ComponentApp.COMPONENT_KEY);

        // Marked busy before the async chain and cleared at the end of the UI callback.
        setBusy(OPERATION_FETCH_VIP_INFO, true);
        // The coinpacks task and the login promise are submitted together, the benefits task runs
        // after them, and the callback runs on the UI executor so it may touch views.
        Promise.submit(VIPBackendUseCases.getVIPCoinpacksTask(componentApp), VIPBackendUseCases.getVIPLoginPromise(componentApp))
                .then(VIPBackendUseCases.getVIPBenefitsTask(componentApp))
                .onFulfilledOn(AsyncExecutors.UI, new Runnable() {
                    @Override
                    public void run() {
                        // Writes result VIP levels into the shop model's coinpacks before the
                        // active pack is looked up there.
                        VIPLevelUseCases.updateCoinpacksWithResultVipLevels(componentApp.getModels().getVIPLevelInfoModel(), _shopModel, _userModel, true);

                        // without VIP points, take the coinpack with the same name from the shop model
                        if (_activeTimedCoinpack != null && _activeTimedCoinpack.getVIPPoints() < 0) {
                            // A negative VIP points value marks the active item as lacking VIP
                            // data; it is replaced by the shop model's pack with the same name,
                            // and kept as is if none matches.
                            for (TimedCoinpackShopItem timedCoinpack : _shopModel.getTimedCoinPackages()) {
                                final String TIMED_COINPACK_NAME_LOG = _activeTimedCoinpack.getName();
                                if (TIMED_COINPACK_NAME_LOG.equals(timedCoinpack.getName())) {
                                    _activeTimedCoinpack = timedCoinpack;
                                    break;
                                }
                            }
                        }

                        // Redraws with the possibly replaced pack, then clears the busy flag.
                        updateUi();
                        setBusy(OPERATION_FETCH_VIP_INFO, false);
                    }
                })
                .start();
    }

    @Override
    public void onClick(int tag) {
        super.onClick(tag);

        if (tag == BUTTON_BUY) {
            // Clicks before any stage-active event are ignored.
            if (_activeTimedCoinpack == null) return;

            getController().getButtonInterface().setEnabled(BUTTON_BUY, false);
            // Stops events during the purchase, so a countdown end or new stage cannot end the
            // state or swap the pack midway; cancel and error resubscribe.
            _eventBroker.unsubscribe(this);
            // The busy callback marks the purchase communication; the class's simple name is
            // passed as the caller.
            getComponent().triggerPurchase(_activeTimedCoinpack, getBusyPreAndPostCommunicationCallback(OPERATION_TRIGGER_PURCHASE), getClass().getSimpleName());
        }
    }

    @Override
    public void onPurchaseComplete(String productId, IPurchaseTransaction transaction) {
        Logger.log(LOG_TAG + "on purchase complete");

        ComponentShop componentShop = getComponent();

        // When this state later resumes with PURCHASE_SUCCESS as the previous state, onResume ends
        // it.
        componentShop.startPurchaseSuccess();
        componentShop.getModels().getShopModel().resetFailedPayAttempts();
        // Refreshes timed coinpacks and requests claimable bonuses; events are not resubscribed
        // here.
        ShopUseCases.updateTimedCoinpacksOrReset(getContext(), componentShop.getModels().getShopModel());
        ComponentUser componentUser = (ComponentUser) getComponent(ComponentUser.COMPONENT_KEY);
        componentUser.getModels().getClaimableBonusModel().requestFetchClaimableBonuses();
    }

    @Override
    public void onPurchaseCancelled(String productId) {
        // Resubscribes and re-enables buying if a pack is known, undoing onClick.
        _eventBroker.subscribe(this);
        getController().getButtonInterface().setEnabled(BUTTON_BUY, _activeTimedCoinpack != null);
    }

    @Override
    public void onPurchaseError(String productId, ErrorState errorState) {
        Logger.log(LOG_TAG + "on purchase error");
        ComponentShop componentShop = getComponent();
        // The buy button stays disabled here; onResume re-enables it when returning from a message
        // box.
        PurchaseUseCases.handlePurchaseError(getContext(), componentShop.getModels().getShopModel(), _userModel, errorState);
        _eventBroker.subscribe(this);
    }

    private void hideCoinPackInfos() {
        getController().getLabelInterface().setVisible(LABEL_TIMER, false);
        getController().getLabelInterface().setVisible(LABEL_TWISTS_BASE, false);
        getController().getLabelInterface().setVisible(LABEL_SHOP_BONUS, false);
        getController().getLabelInterface().setVisible(LABEL_VIP_POINTS, false);
        getController().getLabelInterface().setVisible(LABEL_VIP_BONUS, false);
        getController().getLabelInterface().setVisible(LABEL_TWISTS_TOTAL, false);
        getController().getLabelInterface().setVisible(LABEL_PRICE, false);
    }

    /**
     * Fills all pack labels from _activeTimedCoinpack, then sets the button and price. Example:
     * base 10000, shop bonus 20, VIP benefit 5 gives an overall bonus of 25 and a total of 12500;
     * the base label shows because 10000 differs from 12500, while with no bonus both are equal
     * and only the total shows.
     */
    private void updateUi() {
        if (_activeTimedCoinpack != null) {
            int shopBonus = 0;
            String vipPercentage = "-";

            // If getPercentage returns null, intValue throws before vipPercentage is assigned, so
            // the shop bonus stays 0 and the VIP text stays "-".
            try {
                shopBonus = _activeTimedCoinpack.getPercentage().intValue();
                vipPercentage = String.valueOf(_activeTimedCoinpack.getVIPBenefitPercentage());
            } catch (NullPointerException npe) {
                Logger.log(LOG_TAG + "there is no active coin pack");
                npe.printStackTrace();
            }

            // A null shop percentage counts as 0 here.
            double overallBonus = (_activeTimedCoinpack.getPercentage() != null ? _activeTimedCoinpack.getPercentage() : 0) + _activeTimedCoinpack.getVIPBenefitPercentage();
            // The cast truncates, e.g. 999 base at 15 percent gives 1148.85 and shows 1148.
            long totalCoinsJava = (long) (_activeTimedCoinpack.getBaseCredits() * (1.0d + (overallBonus / 100.0d)));
            Long baseCoins = _activeTimedCoinpack.getBaseCredits().longValue();

            // COINS
            getController().getLabelInterface().setText(LABEL_TWISTS_BASE, _funMoneyHelper.formatNumber(baseCoins, false));
            getController().getLabelInterface().setText(LABEL_TWISTS_TOTAL, _funMoneyHelper.formatNumber(totalCoinsJava, false));
            // The primitive total is boxed for equals, so this compares numeric values.
            getController().getLabelInterface().setVisible(LABEL_TWISTS_BASE, !baseCoins.equals(totalCoinsJava));
            getController().getLabelInterface().setVisible(LABEL_TWISTS_TOTAL, true);

            // VIP PERCENT / SHOP BONUS
            getController().getLabelInterface().setText(LABEL_VIP_BONUS, "+" + vipPercentage + "% " + getString("loc_vip"));
            getController().getLabelInterface().setText(LABEL_SHOP_BONUS, "+" + shopBonus + "%");
            // Each bonus label shows only when its value is positive.
            getController().getLabelInterface().setVisible(LABEL_VIP_BONUS, _activeTimedCoinpack.getVIPBenefitPercentage() > 0);
            getController().getLabelInterface().setVisible(LABEL_SHOP_BONUS, shopBonus > 0);

            // VIP Points
            getController().getLabelInterface().setText(LABEL_VIP_POINTS, _activeTimedCoinpack.getVIPPointsString(getContext()) + " " + getString("loc_vip"));
            getController().getLabelInterface().setVisible(LABEL_VIP_POINTS, _activeTimedCoinpack.getVIPPoints() > 0);

            // set image
            String vipImg = VIPLevelUseCases.getSmallBadgeResourceNameForLevel(_activeTimedCoinpack.getVIPLevelAfterPurchase());
            // The view picks up the badge through this property, not through a label.
            getController().getView().setProperty(PROPERTY_VIP_IMAGE, vipImg);
        }

        // Enabled exactly when a pack is present.
        getController().getButtonInterface().setEnabled(BUTTON_BUY, _activeTimedCoinpack != null);
        updatePrice();
    }

    /**
     * Shows the price only when the pack has a non-empty name that the component maps to an
     * app-specific coinpack id; otherwise the price label keeps its earlier visibility.
     */
    private void updatePrice() {
        if (_activeTimedCoinpack == null) return;

        String name = _activeTimedCoinpack.getName();
        if (name == null) return;

        String[] idArray = new String[]{getComponent().getAppSpecificCoinpackIdentifier(name)};
        if (idArray[0] == null || name.isEmpty()) {
            return;
        }

        getController().getLabelInterface().setText(LABEL_PRICE, _activeTimedCoinpack.getFormattedPrice());
        getController().getLabelInterface().setVisible(LABEL_PRICE, true);
    }

    /**
     * Shows the formatted time and passes the remaining milliseconds to the flash helper, which
     * decides on flashing.
     */
    private void updateTimeLeftDisplay(String timeLeftFormatted, long timeLeftMillis) {
        getController().getLabelInterface().setText(LABEL_TIMER, timeLeftFormatted);
        getController().getLabelInterface().setVisible(LABEL_TIMER, true);
        _timerFlashHelper.updateTimer(timeLeftMillis);
    }

    @Override
    protected void endState(Object reason) {
        // Only proceeds while this state is current, so the several paths that call endState
        // cannot end it twice.
        if (isCurrent()) {
            if (reason != null) {
                Logger.log(String.format("%s endState(%s)", LOG_TAG, reason));
            }

            // Hides the timer and stops flashing before the base class ends the state.
            getController().getLabelInterface().setVisible(LABEL_TIMER, false);
            _timerFlashHelper.stopFlash();
            super.endState(reason);
        }
    }

    @Override
    public void onNext(TimedCoinpackManager.TimedCoinpackEvent timedCoinpackEvent) {
        // Dispatches on the concrete event type; other event types are ignored.
        if (timedCoinpackEvent instanceof TimedCoinpackManager.OnTimedCoinpackStageActive) {
            _activeTimedCoinpack = timedCoinpackEvent.timedCoinpackShopItem;
            updateUi();
        } else if (timedCoinpackEvent instanceof TimedCoinpackManager.OnTimedCoinpackCountdown) {
            TimedCoinpackManager.OnTimedCoinpackCountdown event = (TimedCoinpackManager.OnTimedCoinpackCountdown) timedCoinpackEvent;
            updateTimeLeftDisplay(event.formattedTimeLeft, event.timeLeftInMillis);
        } else if (timedCoinpackEvent instanceof TimedCoinpackManager.OnTimedCoinpackDeactivated) {
            endState();
        } else if (timedCoinpackEvent instanceof TimedCoinpackManager.OnTimedCoinpackStageActivated) {
            // A new stage activation ends this popup with a command to show the next timed coin
            // pack as the reason.
            endState(MessageAppCommand.obtain(ComponentShop.Commands.MESSAGE_SHOW_NEXT_TIMED_COIN_PACK));
        }
    }
}
