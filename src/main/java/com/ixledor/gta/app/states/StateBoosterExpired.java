/*
 * Shows a popup when a booster of a given type has expired, offering to rebuy the booster the user
 * last bought or to open the booster shop. When the entry transition finishes, it chains backend
 * fetches (VIP login, last purchases, coin packs, benefits), picks one shop item, caches its
 * price, points, percentage and duration, and writes them into labels. The state registers itself
 * as purchase result handler while active. A completed purchase triggers a refresh of the user's
 * boosters and a switch to the activated screen. Tracking events are sent for each button when the
 * chosen item's type resolves.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.usecases.BoosterUseCases;
import com.ixledor.gta.app.usecases.PurchaseUseCases;
import com.ixledor.gta.app.usecases.VIPBackendUseCases;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.util.ErrorState;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.models.PurchasedItems;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.coin_shop.states.StateShop;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.BoosterShopItem;
import com.rennonex.app.mvc.components.message_box.ComponentMessageBox;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.user.models.Booster;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.purchase_common.IPurchaseResultHandler;
import com.rennonex.app.purchase_common.IPurchaseTransaction;
import com.rennonex.async.Func;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processor;
import com.rennonex.network.nrgs.types.TransactionType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StateBoosterExpired extends StatePopupBase<ComponentApp, AppContext> implements IOnClickListener,
        IPurchaseResultHandler {

    /**
     * View tags are drawn from Tag.getNext, so each label and button gets an int that no other tag
     * taken from it shares.
     */
    public static final int LABEL_TITLE = Tag.getNext();
    public static final int LABEL_DESCRIPTION = Tag.getNext();
    public static final int LABEL_BOOSTER_DURATION = Tag.getNext();
    public static final int LABEL_BOOSTER_POINTS = Tag.getNext();
    public static final int LABEL_SMALL_PERCENTAGE = Tag.getNext();
    public static final int LABEL_BIG_PERCENTAGE = Tag.getNext();
    public static final int LABEL_SHOP = Tag.getNext();
    public static final int LABEL_BUY = Tag.getNext();

    public static final int BUTTON_SHOP = Tag.getNext();
    public static final int BUTTON_BUY = Tag.getNext();

    public static final String PROPERTY_BOOSTER_TYPE = "propertyBoosterType";
    public static final String PROPERTY_ANIMATE_BOOSTER = "propertyBoosterType";

    /**
     * Action names passed to the booster-expired tracking event for the three buttons.
     */
    private static final String SHOP = "Shop";
    private static final String REBUY = "Rebuy";
    private static final String CLOSE = "Close";

    /**
     * Keys for setBusy, letting the info fetch, the purchase and the post-purchase refresh be
     * tracked as separate busy operations.
     */
    private static final int OPERATION_FETCH_INFO = Tag.getNext();
    private static final int OPERATION_TRIGGER_PURCHASE = Tag.getNext();
    private static final int OPERATION_FETCH_BOOSTER_FOR_USER = Tag.getNext();

    private final AppConfigModel _appConfigModel;
    private final ComponentNrgsUserFun _componentNrgsUserFun;
    private final ComponentShop _componentShop;

    /**
     * Shop item offered for rebuy; stays null unless exactly one candidate matched in
     * gatherBoosterData, and it is the item handed to triggerPurchase.
     */
    private BoosterShopItem _boosterShopItem;

    /**
     * Display values copied from _boosterShopItem; while no item is chosen they keep their
     * defaults (null or 0), which fillBoosterData renders as empty text or "-".
     */
    private String _duration;
    private int _vipPoints;
    private int _percentage;
    private String _price;

    /**
     * Set from the transition extras; it selects which last-bought id and which default booster
     * are used.
     */
    private Booster.Type _boosterType;

    private IView _view;


    public StateBoosterExpired(int id, int parentId, AppContext appContext, boolean needsWakeUp, ComponentApp parent,
                               AppConfigModel appConfigModel, ComponentNrgsUserFun componentNrgsUserFun, ComponentShop componentShop) {

        super(id, parentId, appContext, needsWakeUp, parent);
        _appConfigModel = appConfigModel;
        _componentNrgsUserFun = componentNrgsUserFun;
        _componentShop = componentShop;
    }

    @Override
    public void onEnter(int oldStateId, Object extras) {
        super.onEnter(oldStateId, extras);

        ComponentShop shopComponent = getComponent().getShopComponent();
        // Registered here and removed in onLeave, so purchase callbacks reach this popup only
        // while it is on the state stack.
        shopComponent.registerPurchaseResultHandler(this);
    }

    @Override
    public void onResume(int oldStateId, Object extras) {
        super.onResume(oldStateId, extras);

        // purchaseBooster disables both buttons; coming back from the message box state re-enables
        // them so the user can try again.
        if (oldStateId == ComponentMessageBox.States.MESSAGE_BOX) {
            getController().getButtonInterface().setEnabled(BUTTON_BUY, true);
            getController().getButtonInterface().setEnabled(BUTTON_SHOP, true);
        }
    }

    @Override
    public void onLeave(int newStateId) {
        super.onLeave(newStateId);

        ComponentShop shopComponent = getComponent().getShopComponent();
        shopComponent.deregisterPurchaseResultHandler(this);
    }

    @Override
    protected void initController(IView view) {
        super.initController(view);

        _view = view;

        view.addLabel(LABEL_BOOSTER_DURATION, "");
        view.addLabel(LABEL_BOOSTER_POINTS, "");
        view.addLabel(LABEL_TITLE, "");
        view.addLabel(LABEL_DESCRIPTION, "");
        view.addLabel(LABEL_SMALL_PERCENTAGE, "");
        view.addLabel(LABEL_BIG_PERCENTAGE, "");
        view.addLabel(LABEL_BUY, "");
        view.addLabel(LABEL_SHOP, "");

        view.addButton(BUTTON_BUY, "", null);
        view.addButton(BUTTON_SHOP, "", null);

        ILabel controller = getController().getButtonInterface();

        // Both buttons start hidden.
        controller.setVisible(BUTTON_BUY, false);
        controller.setVisible(BUTTON_SHOP, false);
    }

    @Override
    public void onInTransitionComplete(int oldStateId, Object extras) {
        super.onInTransitionComplete(oldStateId, extras);

        // Data is gathered only when the extras carry a Booster.Type; any other extras leave the
        // labels at their empty initial text.
        if (extras instanceof Booster.Type) {
            _boosterType = (Booster.Type) extras;

            gatherBoosterData();
        }
    }

    /**
     * Marks the info fetch busy; the flag is cleared in fillBoosterData, which runs at the end of
     * the chain.
     */
    private void gatherBoosterData() {
        setBusy(OPERATION_FETCH_INFO, true);

        ComponentShop shopComponent = (ComponentShop) getComponent(ComponentShop.COMPONENT_KEY);
        final ShopModel shopModel = shopComponent.getModels().getShopModel();
        final ComponentApp componentApp = getComponent();

        // Steps run in order: VIP login, then recording the last bought booster ids into the shop
        // model, then VIP coin packs and benefits; the final runnable reads the shop model these
        // steps prepared.
        Promise.submit(VIPBackendUseCases.getVIPLoginPromise(componentApp).resolveToBoolean())
                .then(getLastBoughtBooster())
                .then(VIPBackendUseCases.getVIPCoinpacksTask(componentApp))
                .then(VIPBackendUseCases.getVIPBenefitsTask(componentApp))
                .onFulfilled(new Runnable() {
                    @Override
                    public void run() {
                        List<BoosterShopItem> rebuyBoosters = getRebuyBoosters(shopModel);
                        // A single match is required; with zero or several candidates no item is
                        // chosen and the popup shows an empty duration and "-" as price.
                        if (rebuyBoosters.size() == 1) {
                            _boosterShopItem = rebuyBoosters.get(0);
                            _vipPoints = _boosterShopItem.getVIPPoints();
                            _percentage = _boosterShopItem.getPercentage();
                            _price = _boosterShopItem.getFormattedPrice();
                            // Duration is stored in minutes but formatted from seconds, e.g. 120
                            // minutes becomes 7200L seconds; the long literal keeps the product in
                            // long arithmetic.
                            _duration = AppUseCases.getFormattedTimeWithDaysOrHoursFromSeconds(_boosterShopItem.getDurationInMinutes() * 60L,
                                    getString("loc_day"),
                                    getString("loc_days"),
                                    getString("loc_hour"),
                                    getString("loc_hours"),
                                    true);
                        }

                        fillBoosterData();
                    }
                })
                .start();
    }

    /**
     * Requests purchases of the XP and time booster transaction types and stores the first item id
     * of each non-empty list into the shop model, where getRebuyBoosters reads it.
     */
    private Task getLastBoughtBooster() {
        return Promise.submit(_componentNrgsUserFun.getPurchasesPromise(null, 1,
                new TransactionType[]{TransactionType.XP_BOOSTERS, TransactionType.TIME_BOOSTERS}))
                .then(new Func<PurchasedItems, Object>() {
                    @Override
                    public void call(PurchasedItems purchasedItems) {
                        if (purchasedItems != null) {
                            ComponentShop shopComponent = (ComponentShop) getComponent(ComponentShop.COMPONENT_KEY);
                            ShopModel shopModel = shopComponent.getModels().getShopModel();
                            if (!purchasedItems.timeBoosters.isEmpty()) {
                                shopModel.setLastBoughtTimebonusBoosterId(purchasedItems.timeBoosters.get(0).itemId);
                            }
                            if (!purchasedItems.xpBoosters.isEmpty()) {
                                shopModel.setLastBoughtXpBoosterId(purchasedItems.xpBoosters.get(0).itemId);
                            }
                            resolve(null);
                        }
                    }
                }).asTask();
    }

    /**
     * Returns an empty list when the shop has no boosters; otherwise it matches the last bought
     * booster of the current type by exact identifier, falling back to the defaults when no id is
     * recorded.
     */
    private List<BoosterShopItem> getRebuyBoosters(ShopModel shopModel) {
        List<BoosterShopItem> rebuyBoosters;
        BoosterShopItem[] boosters = shopModel.getBoosters();
        if (boosters == null) {
            return new ArrayList<>();
        }

        String lastBoughtBoosterId;
        // TimeBonus reads the time booster id; every other type reads the XP booster id.
        if (_boosterType == Booster.Type.TimeBonus) {
            lastBoughtBoosterId = shopModel.getLastBoughtTimebonusBoosterId();
        }
        else {
            lastBoughtBoosterId = shopModel.getLastBoughtXpBoosterId();
        }
        if (lastBoughtBoosterId != null && !lastBoughtBoosterId.isEmpty()) {
            // Copied into a final local so the anonymous Processor can capture it.
            final String finalLastBoughtBoosterId = lastBoughtBoosterId;
            rebuyBoosters = Functional.filter(boosters, new Processor<Boolean, BoosterShopItem>() {
                @Override
                public Boolean process(BoosterShopItem item) {
                    return item.getIdentifier().equals(finalLastBoughtBoosterId);
                }
            });
        }
        else {
            rebuyBoosters = getDefaultBoosters(boosters);
        }

        return rebuyBoosters;
    }

    /**
     * Keeps items whose type parses to the current booster type; XP items must also contain
     * "booster_11_xp_s" in their identifier, and all other types "booster_3_time_s".
     */
    private List<BoosterShopItem> getDefaultBoosters(BoosterShopItem[] boosters) {
        return Functional.filter(boosters, new Processor<Boolean, BoosterShopItem>() {
            @Override
            public Boolean process(BoosterShopItem item) {
                Booster.Type boosterType = Booster.Type.fromValue(item.getType());

                // Items whose type string maps to no Booster.Type are dropped instead of being
                // compared.
                if (boosterType == null) {
                    return false;
                }
                boolean isRelevant = boosterType.equals(_boosterType);
                if (_boosterType == Booster.Type.Xp) {
                    return isRelevant && item.getIdentifier().contains("booster_11_xp_s");
                }
                return isRelevant && item.getIdentifier().contains("booster_3_time_s");
            }
        });
    }

    private void fillBoosterData() {
        // Ends the busy state started in gatherBoosterData; this method is also reused after a
        // cancelled purchase to redraw the labels.
        setBusy(OPERATION_FETCH_INFO, false);

        ILabel label = getController().getLabelInterface();
        label.setText(LABEL_BOOSTER_DURATION, (_duration != null) ? _duration.toUpperCase() : "");
        // Zero or negative points hide the label; 50 points shows "+ 50 " followed by the
        // localized VIP word.
        label.setText(LABEL_BOOSTER_POINTS, (_vipPoints > 0) ? "+ " + _vipPoints + " " + getString("loc_vip") : "");
        label.setText(LABEL_TITLE, getString("loc_booster_expired"));
        label.setText(LABEL_DESCRIPTION, getString("loc_booster_expired_desc"));

        label.setText(LABEL_BUY, getString("loc_purchase_now"));
        label.setText(LABEL_SHOP, getString("loc_prefer_booster"));

        // The leading char joins with the String to give text such as "+25%" for a percentage of
        // 25.
        label.setText(LABEL_SMALL_PERCENTAGE, '+' + String.valueOf(_percentage) + '%');
        label.setText(LABEL_BIG_PERCENTAGE, '+' + String.valueOf(_percentage) + '%');

        ILabel buttonInterface = getController().getButtonInterface();
        // Falls back to "-" when no item was chosen or its formatted price is empty.
        buttonInterface.setText(BUTTON_BUY, ((_price != null) && !_price.isEmpty()) ? _price : "-");
        buttonInterface.setText(BUTTON_SHOP, getString("loc_shop_title").toUpperCase());

        _view.setProperty(PROPERTY_BOOSTER_TYPE, _boosterType);
        boolean boostersSupported = AppConfigModel.FeatureSupport.ON.equals(getContext().getAppConfigModel().getBoostersSupport());
        // Animation is enabled only when boosters support is ON in the context's app config and a
        // price was cached.
        _view.setProperty(PROPERTY_ANIMATE_BOOSTER, boostersSupported && _price != null);
    }

    @Override
    public void onClick(int tag) {
        // Buy sends its tracking event only when an item is chosen and its type resolves, then
        // starts the purchase.
        if (tag == BUTTON_BUY) {
            if (_boosterShopItem != null) {
                Booster.Type type = Booster.Type.fromValue(_boosterShopItem.getType());
                if (type != null) {
                    getComponent().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getBoosterExpired(REBUY, type));
                }
            }
            purchaseBooster();
        }
        else if (tag == BUTTON_SHOP) {
            if (_boosterShopItem != null) {
                Booster.Type type = Booster.Type.fromValue(_boosterShopItem.getType());
                if (type != null) {
                    getComponent().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getBoosterExpired(SHOP, type));
                }
            }

            // If a shop state is already on the stack it is told to show the booster tab and this
            // popup is popped to reveal it; otherwise a new booster shop is started.
            State lastStateInStack = getStateMachine().getLastStateInStack(ComponentShop.States.SHOP);
            if (lastStateInStack instanceof StateShop) {
                lastStateInStack.handleMessage(new StateShop.MessageShowTab(ComponentShop.ShopTypes.BOOSTERSHOP));
                getStateMachine().popState(null);
            }
            else{
                _componentShop.startShop(ComponentShop.ShopTypes.BOOSTERSHOP, true);
            }
        }
        else if (tag == StatePopupBase.BUTTON_CLOSE) {
            if (_boosterShopItem != null) {
                Booster.Type type = Booster.Type.fromValue(_boosterShopItem.getType());
                if (type != null) {
                    getComponent().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getBoosterExpired(CLOSE, type));
                }
            }
            // Close logs its tracking event under the same condition as the other buttons, then
            // ends the state.
            endState();
        }
    }

    /**
     * Both buttons are disabled until onPurchaseCancelled or a return from the message box
     * re-enables them, blocking repeated taps during the purchase.
     */
    private void purchaseBooster() {
        ILabel buttonInterface = getController().getButtonInterface();
        buttonInterface.setEnabled(BUTTON_BUY, false);
        buttonInterface.setEnabled(BUTTON_SHOP, false);

        // The busy callback is keyed to OPERATION_TRIGGER_PURCHASE, and the class's simple name is
        // passed with the request.
        getComponent().getShopComponent().triggerPurchase(_boosterShopItem,
                getBusyPreAndPostCommunicationCallback(OPERATION_TRIGGER_PURCHASE), getClass().getSimpleName());
    }

    @Override
    public void onPurchaseComplete(String purchaseCode, IPurchaseTransaction transaction) {
        Logger.log("Booster on purchase complete");

        // After a completed purchase the user's boosters are reloaded so the activated screen can
        // be shown.
        fetchBoostersForUser(purchaseCode);
    }

    @Override
    public void onPurchaseCancelled(String purchaseCode) {
        ILabel buttonInterface = getController().getButtonInterface();
        buttonInterface.setEnabled(BUTTON_BUY, true);
        buttonInterface.setEnabled(BUTTON_SHOP, true);
        // Redraws labels from the cached values and clears the info busy flag.
        fillBoosterData();
    }

    @Override
    public void onPurchaseError(String purchaseCode, ErrorState errorState) {
        ShopModel shopModel = getComponent().getShopComponent().getModels().getShopModel();
        // Error handling is delegated with the shop and user models.
        PurchaseUseCases.handlePurchaseError(getContext(), shopModel, getComponent().getUserModel(), errorState);
    }

    /**
     * Busy while the booster list reloads; the fetch runs after a 500 ms delay with two retries
     * configured.
     */
    private void fetchBoostersForUser(final String purchaseCode) {
        setBusy(OPERATION_FETCH_BOOSTER_FOR_USER, true);

        final ComponentShop componentShop = (ComponentShop) getComponent(ComponentShop.COMPONENT_KEY);

        Promise.submit(BoosterUseCases.fetchBoostersForUser(getContext().getNrgs(), null, null, _appConfigModel.getBoostersSupport())
                .delay(500, TimeUnit.MILLISECONDS)
                .retries(2))
                .onResolved(new Callback<List<Booster>>() {
                    @Override
                    public void handle(List<Booster> boosters) {
                        if (boosters != null) {
                            // The refreshed list replaces the user model's boosters before the
                            // screen changes.
                            getComponent().getUserModel().setBoosters(boosters);

                            // Finds the first shop item whose identifier occurs anywhere inside
                            // the purchase code, so a purchase code that embeds the item id is
                            // matched.
                            BoosterShopItem item = Functional.firstFiltered(componentShop.getModels().getShopModel().getBoosters(), new Processor<Boolean, BoosterShopItem>() {
                                @Override
                                public Boolean process(BoosterShopItem boosterShopItem) {
                                    return purchaseCode.contains(boosterShopItem.getIdentifier());
                                }
                            });
                            // With no matching item the boosters are still updated but no screen
                            // change happens.
                            if (item != null) {
                                getComponent().changeToBoosterActivated(Booster.Type.fromValue(item.getType()));
                            }
                        }
                    }
                })
                .onFulfilled(new Runnable() {
                    @Override
                    public void run() {
                        // Busy is cleared in the fulfilled handler, which runs after the resolved
                        // callback above.
                        setBusy(OPERATION_FETCH_BOOSTER_FOR_USER, false);
                    }
                })
                .start();
    }
}
