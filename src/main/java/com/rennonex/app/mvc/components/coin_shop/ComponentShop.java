/*
 * Runs the coin and booster shop: it opens shop screens on the state machine, launches purchase
 * chains, and handles their outcomes. triggerPurchase passes this component to the launching chain
 * as the purchase result handler, and records the chosen item in _lastBoughtShopItem once the
 * chain resolves. onPurchaseComplete, onPurchaseCancelled and onPurchaseError later read and clear
 * that item and forward each outcome to every registered handler. Receipts saved through
 * savePendingPurchase stay in the ShopModel until removePendingPurchase clears them.
 * createModelsProvider and both dependency setters must run first, because most methods
 * dereference the models, _componentApp or _nrgs.
 */
package com.rennonex.app.mvc.components.coin_shop;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.FunMoneyHelper;
import com.ixledor.gta.LocalNotificationService;
import com.ixledor.gta.TrackerHandler;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.states.game.StateGameBase;
import com.ixledor.gta.app.usecases.BoosterUseCases;
import com.ixledor.gta.app.usecases.PurchaseUseCases;
import com.ixledor.gta.app.usecases.ShopUseCases;
import com.ixledor.gta.app.usecases.StartupUseCases;
import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.util.ErrorState;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.Component;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel.ShopItemPriceInfo;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModelsProvider;
import com.rennonex.app.mvc.components.coin_shop.states.StatePurchaseSuccess;
import com.rennonex.app.mvc.components.coin_shop.states.StateShop;
import com.rennonex.app.mvc.components.coin_shop.states.StateStampCollected;
import com.rennonex.app.mvc.components.coin_shop.states.StateTimedCoinShop;
import com.rennonex.app.mvc.components.interfaces.coin_shop.IPurchaseApiGetter;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.BoosterShopItem;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.CoinpackShopItem;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.IShopModelsProvider;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.ShopItem;
import com.rennonex.app.mvc.components.interfaces.message_box.IMessageBoxBuilder;
import com.rennonex.app.mvc.components.interfaces.message_box.MessageBox;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.models.IComponentModelsProvider;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.user.models.Booster;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.util.IComponentActionHandler;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.purchase_common.IPendingPurchasesHandler;
import com.rennonex.app.purchase_common.IPurchaseResultHandler;
import com.rennonex.app.purchase_common.IPurchaseTransaction;
import com.rennonex.app.purchase_common.IStoreItemResponseHandler;
import com.rennonex.app.purchase_common.StoreItem;
import com.rennonex.app.purchase_common.StoreItemResponse;
import com.rennonex.app.resources.IResources;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processor;
import com.rennonex.gameslibrary.html5.GameInterfaceBase;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.calls.ShopBonusCollectResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * ComponentShop is responsible for triggering the coin and booster shops. It also has the responsibility to persist the
 * purchase receipt in an event of store failures.
 */
public class ComponentShop extends Component<AppContext> implements IComponentModelsProvider<IShopModelsProvider>,
        IPurchaseResultHandler, IPendingPurchasesHandler {

    /* Public properties: constants */

    /**
     * The key for the component.
     */
    public static final int COMPONENT_KEY = Tag.getNext();

    // name of the state a purchase was started from, used for tracking
    private String _callingStateName;

    // the shop item of the last launched purchase
    private ShopItem _lastBoughtShopItem;

    /* Private properties: network dependencies and service locator */

    private final Vector<IPurchaseResultHandler> _purchaseResultHanders = new Vector<IPurchaseResultHandler>();

    /**
     * Network client used by the purchase chain, the payment statistics call and the shop bonus
     * calls; it stays null until setComponentNetworkDependencies runs, and performShopBonusClaim
     * treats null as an immediate failure.
     */
    private Nrgs _nrgs;

    /**
     * Maps response codes to dialog titles and messages; the purchase error dialog reaches it
     * through getCoinPacksResponseResultHandler, and handleConnectionErrors uses it directly.
     */
    private IResponseResultHandler _nrgsResponseResultHandler;

    /* Private properties: component dependencies */

    private ComponentApp _componentApp;

    /**
     * Source of the purchase API that getUpdateShopPricesPromise asks for store item prices.
     */
    private IPurchaseApiGetter _purchaseApiGetter;

    private FunMoneyHelper _funMoneyHelper;

    /**
     * Supplies the user model to the purchase success and timed coin shop states, and to the
     * payment statistics call after a completed purchase.
     */
    private ComponentNrgsUserCore _componentNrgsUserCore;

    /**
     * Every tracking event passes through this handler, through getTracker or, in
     * trackPurchaseCancelled, directly.
     */
    private TrackerHandler _trackerHandler;

    /**
     * Created by createModelsProvider; getModels returns it as is, so it is null before that call.
     */
    private ShopModelsProvider _modelProvider;

    /**
     * Only stores the context; the dependencies arrive later through the setters and must be set
     * before states are created or purchases started.
     */
    public ComponentShop(AppContext context) {
        super(context);
    }

    /* Public methods */

    // Claims the shop bonus, retrying once on failure.
    public void claimShopBonus(final IComponentActionHandler handler,
            final INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback) {
        // The caller's handler is wrapped so that a success refreshes the running game and a
        // failure can be retried; the retry passes the same wrapper instance, so its counter
        // carries across attempts.
        performShopBonusClaim(new IComponentActionHandler() {

            // Failure count for one claimShopBonus call; each call creates a new wrapper, so the
            // count starts at zero each time.
            private int _retries;

            @Override
            public void onActionComplete(int actionId, Object data) {
                // The user display of the game is refreshed only when a GAME state is on the
                // stack; both the state lookup and its game interface may be null, and either one
                // skips the refresh.
                if (getStateMachine().isStateWithIdInStack(ComponentApp.States.GAME)) {
                    StateGameBase gameState =
                            (StateGameBase)getStateMachine().getLastStateInStack(ComponentApp.States.GAME);
                    GameInterfaceBase gameInterface = null;
                    if (gameState != null) {
                        gameInterface = gameState.getGameInterface();
                    }
                    if (gameInterface != null) {
                        gameInterface.refreshUser();
                    }
                }

                // The caller's handler is optional, so every forward is guarded.
                if (handler != null) {
                    handler.onActionComplete(actionId, data);
                }
            }

            @Override
            public void onActionAborted(int actionId, int reason) {
                // Aborts are passed straight through and never count toward retries.
                if (handler != null) {
                    handler.onActionAborted(actionId, reason);
                }
            }

            @Override
            public void onActionFailed(int actionId, int code, String message) {
                // Traced: the first failure makes _retries 1, 1 < 2, so the claim runs once more;
                // a second failure makes it 2, so the failure goes to the caller. That gives at
                // most two attempts, and without a session both fail at once.
                _retries++;
                if (_retries < 2) {
                    performShopBonusClaim(this, preAndPostCommunicationCallback);
                } else if (handler != null) {
                    handler.onActionFailed(actionId, code, message);
                }
            }
        }, preAndPostCommunicationCallback);
    }

    /**
     * Starts the shop with coin packs or booster packs.
     * @param shopType coinshop or boostershop
     * @param doNotPush If true calling this function will not push a shop state but instead either pop to a existing
     *            shop state or replace the current state with the shop status If you set this to true you can ensure
     *            that only one shop state is open at any time.
     */
    public void startShop(final ShopTypes shopType, final boolean doNotPush) {
        // The literal text "null" is used when no state is current, so the tracking event always
        // gets a name.
        String fromState = "null";
        State currentState = getStateMachine().getCurrentState();
        if (currentState != null) {
            fromState = currentState.getClass().getSimpleName();
        }
        getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getShopFromState(fromState));

        // With doNotPush an existing shop state is reused by popping down to it; otherwise the
        // current state is replaced, so at most one shop state is stacked. Without it a new shop
        // state goes on top. In each branch shopType is passed as the state parameter.
        if (doNotPush) {
            if (getStateMachine().isStateWithIdInStack(States.SHOP)) {
                getStateMachine().popToStateWithId(States.SHOP, shopType);
            } else {
                getStateMachine().changeState(States.SHOP, shopType);
            }
        } else {
            getStateMachine().pushState(States.SHOP, shopType);
        }
    }

    /**
     * Starts the timed coin pack shop as an additional screen without changing state afterwards.
     */
    public void startTimedCoinShop() {
        // Pushed with no parameter, so the timed coin shop state must find its data on its own.
        getStateMachine().pushState(States.TIMED_COIN_SHOP, null);
    }

    /**
     * Pushes the purchase success state.
     */
    public void startPurchaseSuccess() {
        // Pushing keeps the calling state underneath, unlike changeToPurchaseSuccess, which
        // replaces it.
        getStateMachine().pushState(States.PURCHASE_SUCCESS, null);
    }

    /**
     * Changes to the purchase success state.
     */
    public void changeToPurchaseSuccess() {
        getStateMachine().changeState(States.PURCHASE_SUCCESS, null);
    }

    /**
     * Starts the stamp collected additional screen.
     */
    public void startStampCollected() {
        // Pushed with no parameter, on top of whatever state is current.
        getStateMachine().pushState(States.STAMP_COLLECTED, null);
    }

    /**
     * Starts the purchase chain with the passed shop item. Meaning trigger the iap api and execute the nrgs purchase
     * call. This method can also be used for purchases triggered from other places then the shop.
     * @param shopItem the shop item description
     * @param networkCommunicationCallback The manager used to start network activities
     * @param callerState - to be used for tracking to identify where the promotion package buy originated from.
     */
    public void triggerPurchase(ShopItem shopItem, INetworkPreAndPostCommunicationCallback networkCommunicationCallback,
            final String callerState) {
        triggerPurchase(shopItem, networkCommunicationCallback, callerState, null);
    }

    /**
     * Starts the purchase chain with the passed shop item. Meaning trigger the iap api and execute the nrgs purchase
     * call. This method can also be used for purchases triggered from other places then the shop.
     * @param shopItem the shop item description
     * @param networkCommunicationCallback The manager used to start network activities
     * @param callerState - to be used for tracking to identify where the promotion package buy originated from.
     * @param runOnError - runnable that will be executed on any error, after all other (error-specific) callbacks and
     *            actions
     */
    public void triggerPurchase(final ShopItem shopItem,
            final INetworkPreAndPostCommunicationCallback networkCommunicationCallback, final String callerState,
            final Runnable runOnError) {
        // Null items and types other than coin packs and boosters return before the
        // pre-communication callback, so no post callback is owed for them.
        if (shopItem == null) {
            return;
        }

        if (!(shopItem instanceof CoinpackShopItem || shopItem instanceof BoosterShopItem)) {
            return;
        }

        // Decides below which gained values the shop model records.
        final boolean isBooster = shopItem instanceof BoosterShopItem;
        // Kept in a field because the resolve handler and notifyTracker read it later; a second
        // triggerPurchase before the first completes overwrites it.
        _callingStateName = callerState;

        // The pre callback runs here, and the resolve and reject handlers each call the post
        // callback once, so every accepted purchase gets one matching pair.
        if (networkCommunicationCallback != null) {
            networkCommunicationCallback.preCommunicationCallback();
        }

        // This component goes into the chain as its result handler, so the store outcome arrives
        // later through onPurchaseComplete, onPurchaseCancelled or onPurchaseError, not through
        // this promise.
        final Promise<Object> chain =
                PurchaseUseCases.getPurchaseLaunchingChain(shopItem, _nrgs, this, _componentApp.getContext()
                        .getInfoProvider(), networkCommunicationCallback);

        chain.onResolved(new Callback<Object>() {
            @Override
            public void handle(Object param) {
                if (networkCommunicationCallback != null) {
                    networkCommunicationCallback.postCommunicationCallback();
                }

                // "-" stands in for a missing caller name so the event always carries one.
                getTracker().notifyTrackers(
                        TrackingEvent.PreDefinedEvents
                                .getPurchaseStarted(_callingStateName != null ? _callingStateName : "-"));

                // Only set once launching succeeded; onPurchaseComplete records its identifier,
                // and savePendingPurchase copies its customer action id.
                _lastBoughtShopItem = shopItem;
                if (!isBooster) { //coin pack
                    CoinpackShopItem coinpackItem = (CoinpackShopItem)shopItem;
                    // Total credits go through Double.valueOf(...).longValue(), which drops any
                    // fraction toward zero, for example 1500.9 becomes 1500.
                    getModels().getShopModel().setGainedValues(
                            Double.valueOf(coinpackItem.getTotalCredits()).longValue(),
                            coinpackItem.getVIPPointsString(_componentApp.getContext()),
                            coinpackItem.getVIPPoints());
                } else { //booster
                    BoosterShopItem booster = (BoosterShopItem)shopItem;
                    // Boosters grant no credits, so only their VIP points are recorded, with
                    // credits set to 0.
                    getModels().getShopModel().setGainedValues(0l,
                            booster.getVIPPointsString(_componentApp.getContext()),
                            booster.getVIPPoints());
                }
            }
        }).onRejected(new AsyncRejectedHandler() {
            @Override
            public void rejected(Object reason, String message) {
                if (networkCommunicationCallback != null) {
                    networkCommunicationCallback.postCommunicationCallback();
                }

                // Title and fallback message come from the response code only when the reason is
                // an IResponse; any other reason leaves the title null and keeps the message it
                // came with. A non-null message is never replaced.
                IResponseResultHandler purchaseErrorCodeHandler = getCoinPacksResponseResultHandler();
                String title = null;
                if (reason instanceof IResponse) {
                    int errorCode = ((IResponse)reason).getResponseCode();
                    title = purchaseErrorCodeHandler.getTitle(errorCode);
                    if (message == null) {
                        message = purchaseErrorCodeHandler.getMessage(errorCode, ComponentShop.class);
                    }
                }

                // The dialog has one OK button with id -1; its style is 3 for messages longer than
                // 100 characters and 0 otherwise, so a 120-character message gets 3 and a null
                // message gets 0.
                IMessageBoxBuilder msgBox =
                        MessageBox.create().setTitle(title).setMessage(message).addButton(
                                getContext().getResources().getString("loc_ok"), -1).setStyle(
                                message != null && message.length() > 100 ? 3 : 0);
                msgBox.show();

                // Runs after the dialog is shown and after the post-communication callback, as the
                // triggerPurchase documentation promises.
                if (runOnError != null) {
                    runOnError.run();
                }
            }
        }).start();
    }

    /* Private methods */

    /**
     * @return - a response result handler for coinpack-related errors
     */
    private IResponseResultHandler getCoinPacksResponseResultHandler() {
        // Returns the handler given to setComponentNetworkDependencies, which is null until that
        // call.
        return _nrgsResponseResultHandler;
    }

    @Override
    public void createModelsProvider() {
        // Uses the context's model factory; getModels returns null until this has run.
        _modelProvider = new ShopModelsProvider(_context.getModelFactory());
    }

    @Override
    public IShopModelsProvider getModels() {
        return _modelProvider;
    }

    @Override
    public int getComponentKey() {
        return COMPONENT_KEY;
    }

    /**
     * Must be called before createStateInstance or triggerPurchase, both of which dereference
     * _componentApp, and before onPurchaseComplete, which dereferences _componentNrgsUserCore.
     */
    public void setComponentDependencies(IPurchaseApiGetter purchaseApiGetter, FunMoneyHelper funMoneyHelper,
            ComponentApp componentApp, ComponentNrgsUserCore componentNrgsUserCore, TrackerHandler trackerHandler) {
        _purchaseApiGetter = purchaseApiGetter;
        _funMoneyHelper = funMoneyHelper;
        _trackerHandler = trackerHandler;
        _componentApp = componentApp;
        _componentNrgsUserCore = componentNrgsUserCore;
    }

    /**
     * Sets the network client and error handler that the purchase, price and bonus calls need.
     */
    public void setComponentNetworkDependencies(Nrgs nrgs, IResponseResultHandler nrgsResponseResultHandler) {
        _nrgs = nrgs;
        _nrgsResponseResultHandler = nrgsResponseResultHandler;
    }

    @Override
    public State createStateInstance(int stateId, AppContext context) {
        // Builds a new state for each of the four shop state ids, each given this component and
        // -1002; the boolean is true only for purchase success and stamp collected. Any other id
        // gives null.
        if (stateId == States.SHOP) {
            return new StateShop(stateId, -1002, context, false, this, _componentApp);
        } else if (stateId == States.PURCHASE_SUCCESS) {
            return new StatePurchaseSuccess(stateId, -1002, context, true, this,
                    _componentNrgsUserCore.getUserModel(), _componentApp.getModels().getAppModel(), _componentApp
                            .getModels().getChallengesModel(), _componentApp.getModels().getRacesModel());
        } else if (stateId == States.TIMED_COIN_SHOP) {
            return new StateTimedCoinShop(stateId, -1002, context, false, this,
                    _componentNrgsUserCore.getUserModel());
        } else if (stateId == States.STAMP_COLLECTED) {
            return new StateStampCollected(stateId, -1002, context, true, this);
        }

        return null;
    }

    public IPurchaseApiGetter getPurchaseApiGetter() {
        return _purchaseApiGetter;
    }

    public FunMoneyHelper getFunMoneyHelper() {
        return _funMoneyHelper;
    }

    public TrackerHandler getTracker() {
        return _trackerHandler;
    }

    public String getAppSpecificCoinpackIdentifier(String coinpackId) {
        // The store coin prefix from the app config goes in front of the id, so prefix "P" and id
        // "x" give "Px". Returns null when the id or the app component is missing.
        if (coinpackId == null || _componentApp == null) {
            return null;
        }
        return _componentApp.getContext().getAppConfigModel().getStoreInfo().iapCoinPrefix + coinpackId;
    }

    /**
     * Coin packs are searched first, then timed coin packs, then boosters, and the first non-null
     * result is returned. An item matches when its prefixed identifier equals the argument, so
     * this reverses getAppSpecificShopItemIdentifier; it returns null when nothing matches or the
     * argument is null.
     */
    public ShopItem getItemFromAppSpecificItemIdentifier(final String itentifier) {
        if (itentifier == null) {
            return null;
        }

        Processor<Boolean, ShopItem> matcher = new Processor<Boolean, ShopItem>() {
            @Override
            public Boolean process(ShopItem input) {
                return itentifier.equals(getAppSpecificShopItemIdentifier(input));
            }
        };
        ShopModel model = getModels().getShopModel();

        ShopItem result = Functional.firstFiltered(model.getCoinPackages(), matcher);
        if (result != null) {
            return result;
        }

        result = Functional.firstFiltered(model.getTimedCoinPackages(), matcher);
        if (result != null) {
            return result;
        }

        return Functional.firstFiltered(model.getBoosters(), matcher);
    }

    /**
     * The prefix depends on the item type: the coin prefix for coin packs, the booster prefix for
     * boosters and none for other items. Items with a null name, or a missing app component, give
     * null.
     */
    public String getAppSpecificShopItemIdentifier(ShopItem shopItem) {
        if (shopItem == null || shopItem.getName() == null || _componentApp == null) {
            return null;
        }

        AppConfigModel.StoreInfo storeInfo = _componentApp.getContext().getAppConfigModel().getStoreInfo();
        if (shopItem instanceof CoinpackShopItem) {
            return storeInfo.iapCoinPrefix + shopItem.getName();
        } else if (shopItem instanceof BoosterShopItem) {
            return storeInfo.iapBoosterPrefix + shopItem.getName();
        } else {
            return shopItem.getName();
        }
    }

    /**
     * Null and already registered handlers are ignored, so each handler receives each outcome at
     * most once.
     */
    public void registerPurchaseResultHandler(IPurchaseResultHandler handler) {
        if (handler == null || _purchaseResultHanders.contains(handler)) {
            return;
        }
        _purchaseResultHanders.add(handler);
    }

    /**
     * Removing a handler that is not registered changes nothing.
     */
    public void deregisterPurchaseResultHandler(IPurchaseResultHandler handler) {
        _purchaseResultHanders.remove(handler);
    }

    @Override
    public void onPurchaseComplete(final String purchaseCode, final IPurchaseTransaction purchaseTransaction) {
        // Stores the last bought id by kind; boosters count only when their type is Xp or
        // TimeBonus, so other booster types record nothing. The item is cleared afterwards, so a
        // later completion without a new launch records no id.
        if (_lastBoughtShopItem != null) {
            ShopModel shopModel = getModels().getShopModel();

            ShopItem innerLastShopItem = _lastBoughtShopItem;
            if (innerLastShopItem instanceof CoinpackShopItem) {
                shopModel.setLastBoughtCoinPackageId(innerLastShopItem.getIdentifier());
            } else if (innerLastShopItem instanceof BoosterShopItem) {
                Booster.Type type = Booster.Type.fromValue(((BoosterShopItem)innerLastShopItem).getType());
                if (Booster.Type.Xp.equals(type)) {
                    shopModel.setLastBoughtXpBoosterId(_lastBoughtShopItem.getIdentifier());
                } else if (Booster.Type.TimeBonus.equals(type)) {
                    shopModel.setLastBoughtTimebonusBoosterId(_lastBoughtShopItem.getIdentifier());
                }
            }

            _lastBoughtShopItem = null;
        }

        // The handlers are iterated over a copy so that one can deregister during its callback
        // without disturbing the loop.
        Vector<IPurchaseResultHandler> clone = new Vector<IPurchaseResultHandler>(_purchaseResultHanders);
        for (IPurchaseResultHandler handler : clone) {
            handler.onPurchaseComplete(purchaseCode, purchaseTransaction);
        }

        // Captured now because the async callbacks below read them later.
        final UserModel userModel = _componentNrgsUserCore.getUserModel();
        final ShopModel shopModel = getModels().getShopModel();

        // When the payment statistics call resolves, promotions are filtered again and purchase
        // tracking is sent; the fulfilled callback then starts the chain that reloads promotions
        // and coin packs.
        StartupUseCases.getPaymentStatisticsCall(_nrgs, userModel).onResolved(new Callback<Object>() {
            @Override
            public void handle(Object value) {
                ComponentPromotion componentPromotion =
                        (ComponentPromotion)getContext().getComponentFactory()
                                .getComponent(ComponentPromotion.COMPONENT_KEY);
                // The promotion component is fetched from the factory and cast; promotions are
                // refiltered before any pack lookup.
                componentPromotion.filterPromotions();

                // get coinpacks
                if (shopModel == null) {
                    return;
                }
                CoinpackShopItem[] packs = shopModel.getCoinPackages();
                if (packs == null) {
                    return;
                }

                // find the pack named "m", used as price reference
                ShopItem cheapest = null;
                // The loop does not stop at a match, so if several packs carry the name the last
                // one wins; with none, cheapest stays null and every isConversion below is false.
                for (ShopItem shopItem : packs) {
                    if (shopItem.getName().equals("m")) {
                        cheapest = shopItem;
                    }
                }

                // Defaults to 0 without a user model, which suppresses the initial purchase event
                // in notifyTracker.
                int purchases = 0;
                if (userModel != null) {
                    purchases = userModel.getNumPurchases();
                }
                // Keeps only the text after the last dot, so "a.b.c" becomes "c"; a code without a
                // dot stays as is, and a null code matches no item.
                String itemID = purchaseCode;
                if (itemID != null && itemID.contains(".")) {
                    itemID = itemID.substring(itemID.lastIndexOf(".") + 1);
                }

                // All three lists are scanned with the same item id; notifyTracker stops after the
                // first match within a list, so an id found in several lists is tracked once per
                // list.
                notifyTracker(packs, itemID, purchases, purchaseTransaction, cheapest);
                notifyTracker(shopModel.getTimedCoinPackages(), itemID, purchases, purchaseTransaction, cheapest);
                notifyTracker(shopModel.getBoosters(), itemID, purchases, purchaseTransaction, cheapest);
            }
        }).onFulfilled(new Runnable() {
            @Override
            public void run() {
                StartupUseCases.getPromotionsForLobbyMsgQueueAndOptionalCoinPacksChain(getContext(),
                        _componentNrgsUserCore.getUserModel(), shopModel).start();
            }
        }).start();
    }

    /**
     * Sends the purchase tracking events for the first item in items whose identifier equals
     * itemID; a null array sends nothing.
     */
    private void notifyTracker(final ShopItem[] items, final String itemID, final int purchases,
            IPurchaseTransaction purchaseTransaction, ShopItem cheapestItem) {
        if (items == null) {
            return;
        }
        for (ShopItem shopItem : items) {
            if (shopItem.getIdentifier().equals(itemID)) {
                // The initial purchase event is only sent for purchase counts 1 to 3, so 2 sends
                // it and 0 or 4 do not.
                if (purchases >= 1 && purchases <= 3) {
                    getTracker().notifyTrackers(
                            TrackingEvent.PreDefinedEvents.getInitialPurchase(shopItem, purchases));
                }

                // A purchase counts as a conversion when the item costs at least the reference
                // pack; with a reference price of 4.99, an item at 9.99 gives true and one at 1.99
                // gives false.
                final boolean isConversion = (cheapestItem != null && shopItem.getPrice() >= cheapestItem.getPrice());
                // The level number comes from the app component's user model, not from the user
                // core model used for the purchase count.
                final int levelNumber = _componentApp.getUserModel().getPersistentGameId();
                // Three events receive the same arguments: successful purchase, ecommerce purchase
                // and the 14-day successful purchase.
                getTracker().notifyTrackers(
                        TrackingEvent.PreDefinedEvents.getPurchaseSuccessful(shopItem,
                                purchases,
                                purchaseTransaction,
                                isConversion,
                                _callingStateName != null ? _callingStateName : "-",
                                levelNumber));
                getTracker().notifyTrackers(
                        TrackingEvent.PreDefinedEvents.getEcommercePurchase(shopItem,
                                purchases,
                                purchaseTransaction,
                                isConversion,
                                _callingStateName != null ? _callingStateName : "-",
                                levelNumber));
                getTracker().notifyTrackers(
                        TrackingEvent.PreDefinedEvents.getPurchaseSuccessful14Days(shopItem,
                                purchases,
                                purchaseTransaction,
                                isConversion,
                                _callingStateName != null ? _callingStateName : "-",
                                levelNumber));
                // Stops after the first matching item so each list tracks at most one item.
                break;
            }
        }
    }

    @Override
    public void onPurchaseCancelled(String message) {
        // Copied first for the same reason as in onPurchaseComplete, so deregistering during a
        // callback is allowed.
        Vector<IPurchaseResultHandler> clone = new Vector<IPurchaseResultHandler>(_purchaseResultHanders);
        for (IPurchaseResultHandler handler : clone) {
            handler.onPurchaseCancelled(message);
        }
        // User cancellations are tracked with fixed code and description texts.
        trackPurchaseCancelled("User Cancel", "User Cancelled");
        // Cleared so a later store callback cannot reuse this item.
        _lastBoughtShopItem = null;
    }

    @Override
    public void onPurchaseError(String message, ErrorState errorState) {
        Vector<IPurchaseResultHandler> clone = new Vector<IPurchaseResultHandler>(_purchaseResultHanders);
        for (IPurchaseResultHandler handler : clone) {
            handler.onPurchaseError(message, errorState);
        }
        // With no error state, both code and description are tracked as null; otherwise the
        // numeric code is turned into text.
        trackPurchaseCancelled(errorState != null ? String.valueOf(errorState.getCode()) : null,
                errorState != null ? errorState.getMessage() : null);
        _lastBoughtShopItem = null;
    }

    private void trackPurchaseCancelled(String code, String description) {
        _trackerHandler.notifyTrackers(TrackingEvent.PreDefinedEvents.getPurchaseCancelled(code, description));
    }

    @Override
    public void savePendingPurchase(IPurchaseTransaction purchaseTransaction) {
        // Overwrites any stored receipt with this transaction. If one was already pending with a
        // different transaction id, compared without case, a multiple-purchase failure is tracked
        // first. The customer action id is only replaced when a launched item is known, so
        // otherwise the earlier value remains.
        ShopModel model = getModels().getShopModel();
        if (model == null) {
            return;
        }
        if (isPendingPurchase()) {
            String alterdPurchasesTransactionId = purchaseTransaction.getTransactionId();
            if (!model.getPurchaseTransactionId().equalsIgnoreCase(alterdPurchasesTransactionId)) {
                _trackerHandler.notifyTrackers(TrackingEvent.PreDefinedEvents.getMultiplePurchaseFail());
            }
        }
        model.setPurchaseReceipt(purchaseTransaction.getReceipt());
        model.setPurchaseReceiptCheck(purchaseTransaction.getReceiptCheck());
        model.setPurchaseTransactionId(purchaseTransaction.getTransactionId());
        if (_lastBoughtShopItem != null) {
            model.setPurchaseCustomerActionId(_lastBoughtShopItem.getCustomerActionId());
        }
    }

    @Override
    public IPurchaseTransaction getPendingPurchase() {
        final ShopModel model = getModels().getShopModel();
        if (model != null && isPendingPurchase()) {
            // The returned transaction reads the model at each call rather than copying values, so
            // after removePendingPurchase its getters return null; it never carries an item code.
            return new IPurchaseTransaction() {
                @Override
                public String getReceipt() {
                    return model.getPurchaseReceipt();
                }

                @Override
                public String getReceiptCheck() {
                    return model.getPurchaseReceiptCheck();
                }

                @Override
                public String getTransactionId() {
                    return model.getPurchaseTransactionId();
                }

                @Override
                public String getPurchaseItemCode() {
                    return null;
                }
            };
        }
        // Null when there is no model or no non-empty stored receipt.
        return null;
    }

    @Override
    public boolean isPendingPurchase() {
        final ShopModel model = getModels().getShopModel();
        String pendingReceipt = null;
        if (model != null) {
            pendingReceipt = model.getPurchaseReceipt();
        }
        // Only the receipt decides pending status; the transaction id and receipt check are not
        // looked at.
        return pendingReceipt != null && !pendingReceipt.isEmpty();
    }

    @Override
    public void removePendingPurchase() {
        ShopModel model = getModels().getShopModel();
        if (model != null) {
            // Clears all four fields together, so isPendingPurchase turns false and
            // getPendingPurchase returns null.
            model.setPurchaseReceipt(null);
            model.setPurchaseReceiptCheck(null);
            model.setPurchaseTransactionId(null);
            model.setPurchaseCustomerActionId(null);
        }
    }

    /**
     * If coin packs or boosters are missing or empty, both are loaded and the price task runs
     * after them. Otherwise prices are only fetched when the stored price map is null or empty, so
     * repeat calls do no store query once prices exist.
     */
    public void fetchStoreItemPricesIfNotPresent() {
        ShopModel shopModel = getModels().getShopModel();
        CoinpackShopItem[] packages = shopModel.getCoinPackages();
        BoosterShopItem[] boosters = shopModel.getBoosters();
        if (packages == null || packages.length == 0 || boosters == null || boosters.length == 0) {
            // load coin packs and boosters first, then fetch their store prices
            AppContext context = getContext();
            Promise shopPacksPromise = ShopUseCases.getCoinPacksTask(context, shopModel);
            Promise boostersPromise = BoosterUseCases.fetchBoostersShopItems(context.getNrgs(), shopModel, context
                    .getNrgsResponseResultHandler(), null, context.getAppConfigModel().getBoostersSupport());
            Promise.submit(shopPacksPromise, boostersPromise).then(getFetchStoreItemPricesTask()).start();
        } else {
            // Checked again here because items can be present while their prices are not.
            Map<String, ShopItemPriceInfo> prices = getModels().getShopModel().getShopItemPrices();
            if (prices == null || prices.size() == 0) {
                getFetchStoreItemPricesTask().start();
            }
        }
    }

    public Task getFetchStoreItemPricesTask() {
        final ShopModel shopModel = getModels().getShopModel();
        // These fixed names are turned into coin-prefixed store ids for the timed coin packs,
        // which are queried along with the regular packs and boosters.
        final List<String> shopItemNames =
                Arrays.asList(new String[] { "s1_0", "s1_1", "s1_2", "s1_3", "s2_0", "s2_1", "s2_2", "s2_3", "s3_0",
                        "s3_1", "s3_2", "s3_3", "s4_0", "s4_1", "s4_2", "s4_3", "s5_0", "s5_1", "s5_2", "s5_3",
                        "s6_0", "s6_1", "s6_2", "s6_3", "s7_0", "s7_1", "s7_2", "s7_3", "s8_0", "s8_1", "s8_2",
                        "s8_3" });
        return new Task() {
            @Override
            public void call(Object value) {
                // Maps each shop item to its prefixed store id, the form the store query expects.
                Processor<String, ShopItem> idAndName = new Processor<String, ShopItem>() {
                    @Override
                    public String process(ShopItem item) {
                        return getAppSpecificShopItemIdentifier(item);
                    }
                };

                List<String> coinIds = Functional.map(shopModel.getCoinPackages(), idAndName);
                List<String> ids = Functional.map(shopModel.getBoosters(), idAndName);
                List<String> timedIds = Functional.map(shopItemNames, new Processor<String, String>() {
                    @Override
                    public String process(String input) {
                        return getAppSpecificCoinpackIdentifier(input);
                    }
                });

                // Coin pack, booster and timed ids are joined into one list so the store is
                // queried once.
                List<String> allIDs = new ArrayList<String>(coinIds);
                allIDs.addAll(ids);
                allIDs.addAll(timedIds);
                getUpdateShopPricesPromise(allIDs)
                        .onResolved(new Callback<HashMap<String, ShopItemPriceInfo>>() {
                            @Override
                            public void handle(HashMap<String, ShopItemPriceInfo> pricesInfo) {
                                // A new map replaces the stored prices each time; a null result
                                // leaves it empty, so fetchStoreItemPricesIfNotPresent will try
                                // again on its next call.
                                HashMap<String, ShopItemPriceInfo> shopItemPriceInfo =
                                        new HashMap<String, ShopItemPriceInfo>();
                                if (pricesInfo != null) {
                                    addMapWithCorrectedKeys(shopItemPriceInfo, pricesInfo);
                                }

                                shopModel.setShopItemPrices(shopItemPriceInfo);
                                // Resolves the task only after the model holds the prices, so
                                // tasks chained with then see them.
                                resolve(null);
                            }

                            // Each key is cut to the text after its last dot, so "a.b.xyz" becomes
                            // "xyz"; keys without a dot are dropped, and if two keys cut to the
                            // same text the later one overwrites the earlier.
                            private void addMapWithCorrectedKeys(final Map<String, ShopItemPriceInfo> out,
                                    final Map<String, ShopItemPriceInfo> pricesInfo) {
                                Functional.each(pricesInfo.keySet(), new Callback<String>() {
                                    @Override
                                    public void handle(String key) {
                                        int indexOfLastDelimiter = key.lastIndexOf(".");
                                        if (indexOfLastDelimiter >= 0) {
                                            out.put(key.substring(indexOfLastDelimiter + 1), pricesInfo.get(key));
                                        }
                                    }
                                });
                            }
                        })
                        .onRejected(new AsyncRejectedHandler() {
                            @Override
                            public void rejected(Object reason, String message) {
                                // Store failures reject the task with the same reason and message.
                                reject(reason, message);
                            }
                        }).start();
            }
        };
    }

    private Promise<HashMap<String, ShopItemPriceInfo>> getUpdateShopPricesPromise(final List<String> shopItemSkus) {
        return new Promise<HashMap<String, ShopItemPriceInfo>>() {
            @Override
            public void call(Object value) {
                // All skus go to the purchase API in one request; the handler below resolves or
                // rejects this promise.
                _purchaseApiGetter.getPurchaseApi().getStoreItems(shopItemSkus.toArray(new String[0]),
                        new IStoreItemResponseHandler() {
                            @Override
                            public void onStoreItemResponseReceived(StoreItemResponse response) {
                                // A missing or failed response rejects with the response itself as
                                // reason.
                                if (response == null || !response.isOk()) {
                                    reject(response, "no shop prices available");
                                    return;
                                }

                                HashMap<String, ShopItemPriceInfo> result =
                                        new HashMap<String, ShopItemPriceInfo>();
                                // Only skus that the store returned an item for go into the
                                // result; unknown skus are left out instead of being mapped to
                                // null.
                                for (String sku : shopItemSkus) {
                                    StoreItem storeItem = response.getStoreItem(sku);
                                    ShopItemPriceInfo shopItemPriceInfo = null;
                                    if (storeItem != null) {
                                        shopItemPriceInfo = new ShopItemPriceInfo();
                                        shopItemPriceInfo.currencyCode = storeItem.currencyCode;
                                        shopItemPriceInfo.formattedPrice = storeItem.formattedPrice;
                                        shopItemPriceInfo.price = storeItem.price;
                                        result.put(sku, shopItemPriceInfo);
                                    }
                                }
                                resolve(result);
                            }
                        }, null);
            }
        };
    }

    /**
     * Without a network client or session the handler fails at once with code -1 and no message.
     * Otherwise a resolved collect completes the action, and the fulfilled callback then refreshes
     * the bonus values and schedules the next notification.
     */
    private void performShopBonusClaim(final IComponentActionHandler handler,
            final INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback) {
        if (_nrgs == null || !_nrgs.isSessionAvailable()) {
            handler.onActionFailed(Actions.COLLECT_SHOP_BONUS, -1, null);
            return;
        }

        Promise<ShopBonusCollectResponse> shopBonusCollectPromise =
                ShopUseCases.getShopBonusCollectPromise(_nrgs).onResolved(
                        new Callback<ShopBonusCollectResponse>() {
                            @Override
                            public void handle(ShopBonusCollectResponse response) {
                                handler.onActionComplete(Actions.COLLECT_SHOP_BONUS, response);
                            }
                        }).onRejected(new AsyncRejectedHandler() {
                    @Override
                    public void rejected(Object reason, String message) {
                        // Only integer reasons reach the handler; any other rejection reason calls
                        // no handler method, so no retry starts either.
                        if (reason instanceof Integer) {
                            int errorCode = (Integer)reason;
                            handler.onActionFailed(Actions.COLLECT_SHOP_BONUS, errorCode, message);
                        }
                    }
                }).onFulfilled(new Runnable() {
                    @Override
                    public void run() {
                        // Bonus values are fetched again first, so the notification is scheduled
                        // with the new end time from the shop bonus model.
                        ShopUseCases.getShopBonusValuesCall(_nrgs, ComponentShop.this).onResolved(
                                new Callback<Object>() {
                                    @Override
                                    public void handle(Object param) {
                                        scheduleShopBonusLocalNotification();
                                    }
                                }).start();
                    }
                });
        shopBonusCollectPromise.start();
    }

    /**
     * Shows an error dialog only for error code 10; other integer codes and non-integer reasons
     * show nothing.
     */
    @SuppressWarnings("unused")
    private void handleConnectionErrors(Object reason, String message) {
        if (reason instanceof Integer) {
            int errorCode = (Integer)reason;
            switch (errorCode) {
                case 10:
                    IResources resources = getContext().getResources();
                    String errorTitle = _nrgsResponseResultHandler.getTitle(errorCode);
                    String errorMsg = message;
                    // A given message is used as is; only a null message is looked up from the
                    // handler.
                    if (errorMsg == null) {
                        errorMsg =
                                _nrgsResponseResultHandler.getMessage(errorCode, getClass());
                    }
                    MessageBoxHelper.showErrorWithOk(errorTitle, errorMsg, resources);
                    break;
            }
        }
    }

    /**
     * Schedules a pushnotification at the time when the next shopbonus chest will be available.
     */
    public void scheduleShopBonusLocalNotification() {
        // Does nothing without the app component, and schedules only when the user is subscribed
        // to the shop bonus channel, at the end time of the bonus model.
        if (_componentApp == null) {
            return;
        }
        LocalNotificationService lns = _componentApp.getContext().getLocalNotificationService();
        if (lns.isSubscribedTo(LocalNotificationService.Channel.SHOP_BONUS)) {
            lns.scheduleLocalNotification(LocalNotificationService.Channel.SHOP_BONUS,
                    getModels().getShopBonusModel().getEndTime());
        }
    }

    /* Enums, constants, and values */

    /**
     * All the relevant actions
     */
    public static class Actions {

        public static final int COLLECT_SHOP_BONUS = Tag.getNext();
    }

    /**
     * The commands placed from the messanger.
     */
    public static class Commands {

        /**
         * The message to ask to show next timed coin pack.
         */
        public static final int MESSAGE_SHOW_NEXT_TIMED_COIN_PACK = Tag.getNext();
    }

    /**
     * All shop relevant views for the state machine.
     */
    public static class Views {

        public static final int COIN_SHOP = Tag.getNext();

        public static final int BOOSTER_SHOP = Tag.getNext();

        public static final int BOOSTER_TIME = Tag.getNext();

        public static final int BOOSTER_XP = Tag.getNext();

        public static final int VIP_INFORMATION = Tag.getNext();

        public static final int SHOP_BONUS = Tag.getNext();

        public static final int STAMP_CARD_BAR = Tag.getNext();

    }

    /**
     * Enum for the possible path to the shop.
     */
    public enum ShopTypes {

        /**
         * Each type holds the text used by toString and fromStringIgnoreCase, and a view id kept
         * in the field _stateId and returned by getStateId.
         */
        COINSHOP("coinshop", Views.COIN_SHOP),

        BOOSTERSHOP("boostershop", Views.BOOSTER_SHOP);

        private final String _value;

        private final int _stateId;

        private ShopTypes(String value, int stateId) {
            _value = value;
            _stateId = stateId;
        }

        @Override
        public String toString() {
            return _value;
        }

        public int getStateId() {
            return _stateId;
        }

        /**
         * Returns the ShopTypes value whose string matches the argument, ignoring case.
         * @param value the string
         * @return ShopType enum or null
         */
        public static ShopTypes fromStringIgnoreCase(String value) {
            // Compares the text of each type without case, so "CoinShop" gives COINSHOP; no match
            // or null input gives null.
            for (ShopTypes type : values()) {
                if (type.toString().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * All states for the state machine.
     */
    public static class States {

        public static final int SHOP = Tag.getNext();

        public static final int PURCHASE_SUCCESS = Tag.getNext();

        public static final int TIMED_COIN_SHOP = Tag.getNext();

        public static final int STAMP_COLLECTED = Tag.getNext();

    }

    /**
     * Sorts coin packs by ascending price, treating a null price as 0, and breaks ties by
     * ascending base credits. Two packs at 4.99 with 1000 and 500 base credits give 1, putting the
     * larger pack later. A null item compares equal to anything.
     */
    public static class ShopCoinPackComparator implements Comparator<CoinpackShopItem> {

        @Override
        public int compare(CoinpackShopItem o1, CoinpackShopItem o2) {
            if (o1 == null || o2 == null) {
                return 0;
            }
            double price1 = o1.getPrice() != null ? o1.getPrice() : 0;
            double price2 = o2.getPrice() != null ? o2.getPrice() : 0;
            if (price1 == price2) {
                double base1 = o1.getBaseCredits();
                double base2 = o2.getBaseCredits();
                if (base1 > base2) {
                    return 1;
                } else if (base1 < base2) {
                    return -1;
                }
                return 0;
            }

            if (price1 > price2) {
                return 1;
            } else if (price1 < price2) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Sorts boosters by ascending duration in minutes; equal durations and null items compare as
     * 0, so their order is left to the sort.
     */
    public static class ShopBoosterComparator implements Comparator<BoosterShopItem> {

        @Override
        public int compare(BoosterShopItem o1, BoosterShopItem o2) {
            if (o1 == null || o2 == null) {
                return 0;
            }

            double duration1 = o1.getDurationInMinutes();
            double duration2 = o2.getDurationInMinutes();
            if (duration1 > duration2) {
                return 1;
            } else if (duration1 < duration2) {
                return -1;
            }

            return 0;
        }
    }
}
