/*
 * Drives one booster card of the coin shop, in either time-bonus or XP mode, as fixed by PageMode.
 * initController adds the list, buttons and labels, registers the item list controller, and
 * subscribes to booster events for the EnterLeave scope. Clicks toggle PROPERTY_INFO_VISIBLE
 * between the front and info sides, and onEnter and onResume rebuild the button enabled state from
 * that property. gatherBoosterData filters and sorts the shop's boosters for this mode and
 * projects VIP levels, then processBoosterData fills the list and labels. Countdown events show
 * the running state only after loading has finished, and shop messages enable or disable the buy
 * buttons of the list items.
 */
package com.rennonex.app.mvc.components.coin_shop.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.BoosterManager;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.VIPStatus;
import com.ixledor.gta.app.models.VIPLevelInfoModel;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.states.StateShop;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.BoosterShopItem;
import com.rennonex.app.mvc.components.user.models.Booster;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.list.CustomListController;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.states.IMessageHandler;
import com.rennonex.app.mvc.states.State;
import com.rennonex.broker.ISubscriber;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processor;
import com.rennonex.scope.Scope;
import com.rennonex.services.BrokerSubscriptionService;

import java.util.Collections;
import java.util.List;

public class ControllerBoosterCard  extends ComponentViewController<ComponentShop, AppContext> implements IOnClickListener, ISubscriber<BoosterManager.BoosterEvent>, IMessageHandler {

    private static final String LOG_TAG = "BOOSTER CARD - ";

    /**
     * Keys passed to getString; the description label uses the time or XP key depending on the
     * page mode.
     */
    private static final String LABEL_XP_DESCRIPTION_TEXT = "loc_xp_booster_desc";
    private static final String LABEL_TIME_DESCRIPTION_TEXT = "loc_timebonus_booster_desc";
    private static final String LABEL_ACTIVE_DESCRIPTION_TEXT = "loc_active";
    private static final String LABEL_UNAVAILABLE_TEXT = "loc_booster_unavailable";
    private static final String BUTTON_BACK_TEXT = "loc_booster_button_back";

    /**
     * Set to null in onRemove, so handleMessage and processBoosterData check it before use.
     */
    private CustomListController _boosterListController;
    private ComponentApp _componentApp;
    /**
     * Decides which Booster.Type this card filters shop items by and reacts to in booster events.
     */
    private final PageMode _pageMode;

    public static final String PROPERTY_BOOSTER_ACTIVE = "property_booster_active";
    public static final String PROPERTY_BOOSTER_LIST_UPDATED = "property_booster_active";
    public static final String PROPERTY_BOOSTER_VISIBLE = "property_booster_visible";
    public static final String PROPERTY_INFO_VISIBLE = "property_info_visible";

    public static final int LIST_BOOSTER_ITEMS = Tag.getNext();

    public static final int BUTTON_INFO = Tag.getNext();
    public static final int BUTTON_BACK = Tag.getNext();

    public static final int LABEL_UNAVAILABLE = Tag.getNext();
    public static final int LABEL_TITLE = Tag.getNext();
    public static final int LABEL_TITLE_BACK = Tag.getNext();
    public static final int LABEL_PERCENTAGE = Tag.getNext();
    public static final int LABEL_PERCENTAGE_BACK = Tag.getNext();
    public static final int LABEL_ACTIVE_DESCRIPTION = Tag.getNext();
    public static final int LABEL_ACTIVE_TIME = Tag.getNext();

    public static final int LABEL_DESCRIPTION = Tag.getNext();

    public ControllerBoosterCard(final State owner, final int viewResourceId,
            final ComponentShop componentFactory, ComponentApp componentApp, final PageMode type ) {
        super(owner, viewResourceId, componentFactory);
        _componentApp = componentApp;
        _pageMode = type;

        // Builds an item controller only for BoosterShopItem entries; any other item gets a null
        // controller.
        _boosterListController = new CustomListController(LIST_BOOSTER_ITEMS, owner) {
            @Override
            public ViewController getController(IView itemView, Object item, int position) {
                if(item instanceof BoosterShopItem) {
                    BoosterShopItem listItem = (BoosterShopItem) item;
                    return new ListItemControllerBooster(getState(), itemView, ControllerBoosterCard.this.getComponent(), listItem);
                }
                return null;
            }
        };
    }

    public enum PageMode
    {
        Time,
        Xp
    }
    
    @Override
    public void initController() {
        super.initController();
        
        // All views must be added before onEnter looks up the buttons and labels by these tags.
        _view.addList(LIST_BOOSTER_ITEMS,  false, "booster shop items");
        _view.addButton(BUTTON_INFO, null, "info");
        _view.addButton(BUTTON_BACK, getString(ControllerBoosterCard.BUTTON_BACK_TEXT).toUpperCase(), "back");

        _view.addLabel(LABEL_ACTIVE_DESCRIPTION, getString(LABEL_ACTIVE_DESCRIPTION_TEXT));
        _view.addLabel(LABEL_PERCENTAGE, null);
        _view.addLabel(LABEL_PERCENTAGE_BACK, null);
        _view.addLabel(LABEL_ACTIVE_TIME, null);
        _view.addLabel(LABEL_DESCRIPTION,
                getString(_pageMode == PageMode.Time ? LABEL_TIME_DESCRIPTION_TEXT : LABEL_XP_DESCRIPTION_TEXT));
        // The same upper-cased type name is shown on both the front title and the back title.
        String labelTileText = (_pageMode == PageMode.Time) 
                ? Booster.Type.TimeBonus.getName(getContext().getResources()).toUpperCase()
                : Booster.Type.Xp.getName(getContext().getResources()).toUpperCase();

        _view.addLabel(LABEL_TITLE, labelTileText);
        _view.addLabel(LABEL_TITLE_BACK, labelTileText);

        _view.addLabel(LABEL_UNAVAILABLE, getString(ControllerBoosterCard.LABEL_UNAVAILABLE_TEXT));

        // The list controller is added as a child first and then set as the view provider for
        // LIST_BOOSTER_ITEMS.
        addController(_boosterListController);

        getListInterface().setListViewProvider(LIST_BOOSTER_ITEMS, _boosterListController);
        
        // Subscribes this controller to the booster manager's event broker through a scoped
        // service, so booster events arrive in onNext.
        Scope.in(this, Scope.ControllerScopeType.EnterLeave).addService(new BrokerSubscriptionService<>(getContext().getBoosterManager().getEventBroker(), this));
        getLabelInterface().setVisible(LABEL_UNAVAILABLE, false);
    }

    @Override
    public void onEnter(int fromStateId, Object data) {
        super.onEnter(fromStateId, data);
        getButtonInterface().addOnClickListener(this);
        // Hidden on every entry; gatherBoosterData or processBoosterData decides later whether it
        // shows.
        getLabelInterface().setVisible(LABEL_UNAVAILABLE, false);

        // Back is enabled only while the info side is shown, and Info only while it is not.
        boolean infoVisible = Boolean.TRUE.equals(_view.getProperty(PROPERTY_INFO_VISIBLE));
        // Boolean.TRUE.equals treats a missing (null) property as the front side, giving Info
        // enabled and Back disabled.
        getButtonInterface().setEnabled(BUTTON_INFO, !infoVisible);
        getButtonInterface().setEnabled(BUTTON_BACK, infoVisible);
    }

    @Override
    public void onLeave(int toStateId) {
        super.onLeave(toStateId);
        // Pairs with the add in onEnter, so each entry registers this listener once and clicks
        // stop arriving after leaving.
        getButtonInterface().removeOnClickListener(this);
    }

    @Override
    public void onRemove(int fromStateId) {
        super.onRemove(fromStateId);
        // Drops the list controller; later messages and data loads skip the list work.
        _boosterListController = null;
    }

    @Override
    public void onClick(int tag) {
        // Both branches write the same view property and swap which of the two buttons is enabled;
        // onEnter and onResume restore from that property.
        if (tag == BUTTON_INFO) {
            Logger.log(LOG_TAG + "onClick BUTTON_INFO");

            getView().setProperty(PROPERTY_INFO_VISIBLE, true);

            getButtonInterface().setEnabled(BUTTON_INFO, false);
            getButtonInterface().setEnabled(BUTTON_BACK, true);
        } else if (tag == BUTTON_BACK) {
            Logger.log(LOG_TAG + "onClick BUTTON_BACK");

            getView().setProperty(PROPERTY_INFO_VISIBLE, false);

            getButtonInterface().setEnabled(BUTTON_INFO, true);
            getButtonInterface().setEnabled(BUTTON_BACK, false);
        }
    }
    
    @Override
    public void onNext(BoosterManager.BoosterEvent value) {
        // Events for the other booster type are ignored; only this card's mode type is compared.
        if(value instanceof BoosterManager.OnBoosterDeactivated) {
            
            Booster.Type boosterType = _pageMode == PageMode.Xp ? Booster.Type.Xp : Booster.Type.TimeBonus;
            
            if(boosterType == ((BoosterManager.OnBoosterDeactivated)value).booster.getType()) {
                // Resetting the flag lets the next matching countdown show the active state again.
                _boosterRunningVisible = false;
                getView().setProperty(PROPERTY_BOOSTER_ACTIVE, false);
            }
        } else if(value instanceof BoosterManager.OnBoosterCountdown) {
            
            Booster.Type boosterType = _pageMode == PageMode.Xp ? Booster.Type.Xp : Booster.Type.TimeBonus;
            
            if(boosterType == ((BoosterManager.OnBoosterCountdown)value).booster.getType()) {
                getView().getLabelInterface().setText(ControllerBoosterCard.LABEL_ACTIVE_TIME, ((BoosterManager.OnBoosterCountdown)value).formattedTimeLeft);
                // The active property is set once per run, and only after data has loaded: a
                // countdown that arrives earlier updates the time text but leaves the property
                // unset until a later tick.
                if (!_boosterRunningVisible && _loadingFinished) {
                    _boosterRunningVisible = true;
                    getView().setProperty(PROPERTY_BOOSTER_ACTIVE, true);
                }
            }
        }

    }

    // Buy buttons are disabled while a purchase runs and enabled again once a booster purchase completes
    @Override
    public void handleMessage(final Message message) {
        // Any other message type leaves the buttons unchanged; the enabled value passed on is
        // activate itself, so a trigger gives false and a completion gives true.
        boolean activate = message instanceof StateShop.MessageBoosterPurchaseCompleted;
        boolean deactivate = message instanceof StateShop.MessagePurchaseTriggered;
        if (activate || deactivate) {
            if (_boosterListController != null) {
                for (Object iController : _boosterListController.getControllers()) {
                    if (iController instanceof ListItemControllerBooster) {
                        ((ListItemControllerBooster) iController).setBuyButtonEnabled(activate);
                    }
                }
            }
        }
    }

    @Override
    public void onResume(int fromStateId, Object data) {
        super.onResume(fromStateId, data);
        // The button state is restored only when the info side is showing; otherwise the enabled
        // flags are left as they were.
        if (Boolean.TRUE.equals(_view.getProperty(PROPERTY_INFO_VISIBLE))) {
            getButtonInterface().setEnabled(BUTTON_INFO, false);
            getButtonInterface().setEnabled(BUTTON_BACK, true);
        }
        // Syncing the flag with the stored property stops the next countdown from setting it
        // again.
        if (Boolean.TRUE.equals(_view.getProperty(PROPERTY_BOOSTER_ACTIVE))) {
            _boosterRunningVisible = true;
            _view.setProperty(PROPERTY_BOOSTER_ACTIVE, true);
        }
    }
    
    //
    // DATA GATHERING
    //

    public void gatherBoosterData() {

        // Items are matched by comparing the type's int code with each shop item's type.
        final Booster.Type boosterType = _pageMode == PageMode.Time ? Booster.Type.TimeBonus : Booster.Type.Xp;
        List<BoosterShopItem> boosterShopItems = Functional.filter(
                getComponent().getModels().getShopModel().getBoosters(), 
                new Processor<Boolean, BoosterShopItem>() {
                    @Override
                    public Boolean process(BoosterShopItem i) {
                        return (boosterType.getInt() == i.getType());
                    }
                });
        
        // Sorting decides which item is first, and processBoosterData takes the percentage labels
        // from that first item.
        Collections.sort(boosterShopItems, new ComponentShop.ShopBoosterComparator());

        // Items without a price are not purchasable yet
        for(BoosterShopItem item : boosterShopItems) {
            // One unpriced item stops the whole load: the unavailable label shows, the list is not
            // updated, and loading still counts as finished so countdowns can reveal the active
            // state.
            if(item.getFormattedPrice() == null) {
                getLabelInterface().setVisible(LABEL_UNAVAILABLE, true);
                _loadingFinished = true;
                return;
            }
        }

        UserModel userModel = _componentApp.getUserModel();
        VIPLevelInfoModel vipLevels = _componentApp.getModels().getVIPLevelInfoModel();

        // The VIP projection runs only when the user model, VIP status and a non-empty level list
        // are all present; otherwise items keep whatever level they already had.
        if (userModel != null && vipLevels != null) {
            VIPStatus vipStatus = userModel.getVipStatus();
            if (vipStatus != null) {
                int totalVipPoints = vipStatus.getPoints();

                if ((vipLevels.getVIPLevelInfos() != null) && (!vipLevels.getVIPLevelInfos().isEmpty())) {

                    for (BoosterShopItem item : boosterShopItems) {
                        // For example, a user with 900 points and an item worth 200 gets the level
                        // for 1100 points.
                        item.setVIPLevelAfterPurchase(vipLevels.getVIPLevelForPoints(item.getVIPPoints()
                                + totalVipPoints));
                    }
                }
            }
        }

        // A zero-length array argument makes toArray allocate an array of exactly the filtered
        // size.
        BoosterShopItem[] boosters = boosterShopItems.toArray(new BoosterShopItem[0]);

        processBoosterData(boosters);
        // Set only after the list is filled, so onNext does not show the running state over an
        // empty card.
        _loadingFinished = true;
    }

    /**
     * Shared by onNext and onResume to avoid setting PROPERTY_BOOSTER_ACTIVE repeatedly and to
     * wait for loaded data.
     */
    private boolean _boosterRunningVisible;
    private boolean _loadingFinished;

    private void processBoosterData(BoosterShopItem[] boosters) {
        // True only for a non-null, non-empty array; an empty result leaves it false even though
        // the list is still updated.
        boolean processed = false;
        if (boosters != null) {
            processed = boosters.length > 0;
            
            if(_boosterListController != null)
                _boosterListController.updateListValues(getListInterface(), boosters);
            getView().setProperty(PROPERTY_BOOSTER_VISIBLE, true);
            // Clears the active property to null, which onEnter and onResume read as not active
            // through Boolean.TRUE.equals.
            getView().setProperty(PROPERTY_BOOSTER_ACTIVE, null);
        }
        
        if(processed) {
            getLabelInterface().setVisible(LABEL_UNAVAILABLE, false);
            // For example, a first item with percentage 25 gives "+25%" on both the front and the
            // back.
            getLabelInterface().setText(LABEL_PERCENTAGE,  "+" + String.valueOf(boosters[0].getPercentage()) + "%");
            getLabelInterface().setText(LABEL_PERCENTAGE_BACK,  "+" +String.valueOf(boosters[0].getPercentage()) + "%");
        } 

        // The unavailable label ends visible for a null or empty array and hidden otherwise,
        // overriding any earlier visibility change in this method.
        _view.getLabelInterface().setVisible(LABEL_UNAVAILABLE, !processed);
    }
}
