/*
 * Base for local notifications that keeps per-channel subscription flags and the user's nickname
 * in key-value storage. initLocalNotificationService must run first: it creates the storage,
 * observes the user model's nickname and stores the current one. Until then every read returns its
 * default and every write is dropped. Later nickname changes arrive through notifyChanges.
 * Subclasses implement scheduling, deletion and request naming per Channel, and can read the
 * stored nickname through getNickname.
 */
package com.ixledor.gta;

import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.components.user.ComponentUser;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.util.IKeyValueStorage;

import java.util.Set;

public abstract class LocalNotificationService implements IObserver {
    private static final String LOCAL_NOTIFICATION_SERVICE = "LocalNotificationServiceModel";
    private static final String DEFAULT_NICKNAME = "user";

    protected static final String NICKNAME = "NICKNAME";

    /**
     * Null until initLocalNotificationService runs; every accessor checks it, so earlier calls
     * become no-ops or return defaults.
     */
    private IKeyValueStorage _modelHandler;

    public void initLocalNotificationService(AppContext appContext) {
        _modelHandler = appContext.createKeyValueStorage(LOCAL_NOTIFICATION_SERVICE);

        // The component found under this key is cast to ComponentUser; any other type there throws
        // ClassCastException.
        ComponentUser componentUser = (ComponentUser) appContext.getComponentFactory().getComponent(ComponentUser.COMPONENT_KEY);
        UserModel userModel = componentUser.getModels().getUserModel();

        // Observes only the nickname property, the same key notifyChanges filters on.
        userModel.addObserver(this, "nickname");

        // Stores the current nickname right away instead of waiting for a change notification.
        updateNickname(userModel);
    }

    private void updateNickname(UserModel userModel) {
        if (_modelHandler != null) {
            String str = userModel.getNickname();
            // Null or empty nicknames are not written, so the previously stored value stays, or
            // the default is returned on read.
            if (str != null && !str.isEmpty()) {
                _modelHandler.setString(NICKNAME, str);
            }
        }
    }

    protected String getNickname() {
        if (_modelHandler != null) {
            // Returns the stored nickname, or "user" when none has been stored.
            return _modelHandler.getString(NICKNAME, DEFAULT_NICKNAME);
        }
        return DEFAULT_NICKNAME;
    }

    /**
     * Builds the storage key from the channel's dotted name, e.g. TIMED_BONUS gives
     * "channel_timed_bonus_active"; a null channel gives null, which callers treat as nothing to
     * store or read.
     */
    private String getModelKey(Channel c) {
        if (c != null)
            return c.toString().replace(".", "_") + "_active";
        return null;
    }

    /**
     * Each channel pairs its dotted name, returned by toString, with a numeric id and keys for its
     * title and message text.
     */
    public enum Channel {
        TIMED_BONUS("channel.timed_bonus", 111, "loc_localpush_timedbonus_title", "loc_localpush_timedbonus_message"),
        SHOP_BONUS("channel.shop_bonus", 112, "loc_localpush_shopbonus_title", "loc_localpush_shopbonus_message");

        private final String _name;
        private final int _id;
        private final String _titleId;
        private final String _msgId;

        private Channel(String name, int id, String titleId, String msgId) {
            this._name = name;
            this._id = id;
            this._titleId = titleId;
            this._msgId = msgId;
        }

        @Override
        public String toString() {
            return _name;
        }

        public int getId() {
            return _id;
        }

        public String getTitleId() {
            return _titleId;
        }

        public String getMsgId() {
            return _msgId;
        }

        /**
         * Matches the dotted name, not the constant name, so "CHANNEL.SHOP_BONUS" finds SHOP_BONUS
         * while "SHOP_BONUS" returns null.
         */
        public static Channel fromStringIgnoreCase(String name) {
            for (Channel c : Channel.values()) {
                if (c.toString().equalsIgnoreCase(name))
                    return c;
            }
            return null;
        }

        /**
         * Linear search by id: 111 gives TIMED_BONUS, and an unknown id gives null.
         */
        public static Channel fromId(int id) {
            for (Channel c : Channel.values()) {
                if (c.getId() == id)
                    return c;
            }
            return null;
        }
    }

    /**
     * Schedules the notification for a given channel.
     */
    public abstract void scheduleLocalNotification(Channel channel, long time);

    /**
     * Will delete the notification of a given channel.
     */
    public abstract void deleteLocalNotification(Channel channel);

    /**
     * Will generate an unique name for the notification of the given channel.
     */
    protected abstract String getUniqueNotificationRequestName(Channel channel);

    // Observer
    @Override
    public void notifyChanges(Model model, Set<String> propertyKeys) {
        // Changes to other models or other properties are ignored; only a UserModel nickname
        // change updates storage.
        if (model instanceof UserModel && propertyKeys.contains("nickname")) {
            updateNickname((UserModel) model);
        }
    }

    /**
     * @return true to trigger an operation when the settings are changed (default is true)
     */
    public boolean triggerOpOnSettingsChanged() {
        // Subclasses may override this to return false.
        return true;
    }

    /**
     * Stores the subscription state of the channel. Unsubscribe if (subscribed == false).
     */
    public void setSubscribedTo(Channel channel, boolean subscribed, boolean uniqueChannel) {
        // Only writes the flag to storage; nothing is scheduled or deleted here.
        if (_modelHandler != null) {
            String modelKey = getModelKey(channel);
            if (modelKey != null) {
                _modelHandler.setBoolean(modelKey, subscribed);
            }
        }
    }

    /**
     * Returns subscription status for the given channel on the device.
     */
    public boolean isSubscribedTo(Channel c) {
        // A channel never written, a null channel, or a call before init all read as false.
        if (_modelHandler != null) {
            String modelKey = getModelKey(c);
            if (modelKey != null)
                return _modelHandler.getBoolean(modelKey, false);
        }
        return false;
    }
}
