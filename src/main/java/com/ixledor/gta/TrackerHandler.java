package com.ixledor.gta;

import com.ixledor.gta.app.VIPStatus;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.models.StampCardModel;
import com.rennonex.app.mvc.components.user.ComponentUser;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.util.WeakRefUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

/**
 * Fans events and property updates out to the registered trackers. It also observes user and stamp
 * card fields and forwards their changes as user properties.
 */
public class TrackerHandler implements IObserver{

    /**
     * A weak reference, so this handler does not keep the app context alive. Each use checks that
     * it is still set.
     */
    protected WeakReference<AppContext> _appContextRef;
    protected Vector<ITracker> _trackers;

    public TrackerHandler(AppContext appContext) {
        _appContextRef = new WeakReference<>(appContext);
        _trackers = new Vector<>();
    }

    public void initTracker() {
        if (WeakRefUtil.checkWR(_appContextRef)) {
            UserModel userModel = ((ComponentUser) _appContextRef.get().getComponentFactory().getComponent(ComponentUser.COMPONENT_KEY)).getModels().getUserModel();
            userModel.addObserver(this, "userId");
            userModel.addObserver(this, "isGuestUser");
            userModel.addObserver(this, "countryIso3Code");
            userModel.addObserver(this, "isReceivingNewsletter");
            userModel.addObserver(this, "level");
            userModel.addObserver(this, "vipStatus");

            ComponentShop shopComponent = (ComponentShop) _appContextRef.get().getComponentFactory().getComponent(ComponentShop.COMPONENT_KEY);
            StampCardModel stampCardModel = shopComponent.getModels().getStampCardModel();
            stampCardModel.addObserver(this, "collectedStamps");

            // Only trackers registered before this call receive the device model.
            updateDeviceProperties("DeviceModelIdentifier", _appContextRef.get().getInfoProvider().getDeviceModel());
        }
    }

    /**
     * Duplicates are not checked. A tracker added twice receives every call twice, and each
     * unregister removes only one copy.
     */
    public void registerTracker(ITracker tracker) {
        if (tracker != null) {
            _trackers.add(tracker);
        }
    }

    public void unregisterTracker(ITracker tracker) {
        if (tracker != null) {
            _trackers.remove(tracker);
        }
    }

    /**
     * Tracks a given TrackingEvent
     *
     * @param event  TrackingEvent to track
     */
    public void notifyTrackers(TrackingEvent event) {
        // If the context is gone, events are still sent, but with a null user id.
        String userId = null;
        if(WeakRefUtil.checkWR(_appContextRef)) {
            UserModel userModel = ((ComponentUser) _appContextRef.get().getComponentFactory().getComponent(ComponentUser.COMPONENT_KEY)).getModels().getUserModel();
            userId = userModel.getUserId();
        }

        for (ITracker tracker : _trackers) {
            tracker.track(event, userId);
        }
    }

    /**
     * Defines a set of strings to use as global properties for tracking that are known up front.
     *
     * @param properties list of strings to use as global properties for tracking
     */
    public void updateUserProperties(HashMap<String, String> properties) {
        for (ITracker tracker : _trackers) {
            tracker.updateUserProperties(properties);
        }
    }

    /**
     * Defines a set of strings to use as global properties for tracking that are known up front.
     *
     * @param key name of the property
     * @param value value of the property
     */
    public void updateDeviceProperties(String key,String value) {
        for (ITracker tracker : _trackers) {
            // Each tracker gets its own single-entry map, so a tracker that changes its map does
            // not affect the others.
            HashMap<String, String> properties = new HashMap<String, String>() { { put(key, value);
            } };
            tracker.updateDeviceProperties(properties);
        }
    }

    /**
     * Is called on changes of observed user and stamp card attributes. Forwards them to the trackers as user properties.
     *
     */
    @Override
    public void notifyChanges(Model model, Set<String> changes) {

        // Every notification ends in one updateUserProperties call, even with an empty map. The
        // casts rely on the key: user keys expect a UserModel and "collectedStamps" expects a
        // StampCardModel.
        HashMap<String, String> properties = new HashMap<>();
        if (changes.contains("userId")) {
            // String.valueOf turns a null id into the text "null".
            properties.put("UserID", String.valueOf(((UserModel)model).getUserId()));
        }
        if (changes.contains("isGuestUser")) {
            properties.put("UserType", ((UserModel)model).isGuestUser() ? "Guest" : "Registered");
        }
        if (changes.contains("countryIso3Code")) {
            properties.put("UserGeoLocation", ((UserModel)model).getCountryISO3code());
        }
        if (changes.contains("isReceivingNewsletter")) {
            Boolean isReceivingNewsletter = ((UserModel)model).isReceivingNewsLetter();
            // A null newsletter flag is reported as Deactivated.
            properties.put("UserNewsletter", isReceivingNewsletter != null && isReceivingNewsletter ? "Activated" : "Deactivated");
        }
        if (changes.contains("level")) {
            properties.put("UserLevel", String.valueOf(((UserModel)model).getLevel()));
        }
        if (changes.contains("vipStatus")) {
            VIPStatus vipStatus = ((UserModel) model).getVipStatus();
            // A null VIP status or level leaves VipLevel out of the map instead of sending a value.
            if ( vipStatus != null && vipStatus.getLevel() != null) {
                properties.put("VipLevel", String.valueOf(vipStatus.getLevel().toString()));
            }
        }

        if (changes.contains("collectedStamps")) {
            properties.put("stampsRedeemed" , String.valueOf(((StampCardModel)model).getCollectedStamps()));
        }

        updateUserProperties(properties);
    }
}
