/*
 * Abstract base that keeps a push registration in step with the current user id and stores the
 * promotions-channel subscription. It observes the user model's "userId" and calls the subclass's
 * updateExternalId whenever the id differs from the last one sent. Because the observer only fires
 * on changes, subclasses call initExternalId to send an id that already exists. The subscription
 * flag is kept in key-value storage that is opened in the constructor.
 */
package com.ixledor.gta;

import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.components.user.ComponentUser;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.util.IKeyValueStorage;

import java.util.Set;

/**
 * This should offer a common structure for registering the application to a platform push
 * service.
 *
 */
public abstract class PushService implements IPushService, IObserver{

    // Constants -------------------------------------------------------------------------------------------------------------

    public static final String PUSH_SERVICE					    = "PushServiceModel";
    /**
     * Same key string as PushServiceModel's promotions flag.
     */
    public static final String CHANNEL_PROMOTIONS_ACTIVE 	    = "xtremePushChannelPromotionsActive";
    protected static final String USER_EXTERNAL_ID = "user.external_id";

    // Members  ---------------------------------------------------------------------------------------------------------------

    private final IKeyValueStorage _modelHandler;
    private final UserModel _userModel;

    /**
     * Last id passed to updateExternalId; null until the first call.
     */
    private String _externalId;

    // Methods  ---------------------------------------------------------------------------------------------------------------

    public PushService(AppContext appContext) {
        _modelHandler = appContext.createKeyValueStorage(PUSH_SERVICE);

        ComponentUser component = (ComponentUser) appContext.getComponentFactory().getComponent(ComponentUser.COMPONENT_KEY);
        _userModel = component.getModels().getUserModel();
        _userModel.addObserver(this, "userId");
    }

    protected void initExternalId() {
        String userId = _userModel.getUserId();
        if(userId != null && !userId.isEmpty())
            checkForUpdatedExternalId(_userModel);
    }

    /**
     * A repeated notification with the same id does nothing. While the cached id is null, any id
     * is sent, including null.
     */
    private void checkForUpdatedExternalId(UserModel model) {
        if(_externalId == null || !_externalId.equals(model.getUserId())) {
            _externalId = model.getUserId();
            updateExternalId(_externalId);
        }
    }

    protected abstract void updateExternalId(String externalId);

    /**
     *
     * @param channel
     * @param subscribed YESS = true, NOS=false
     */
    @Override
    public void setSubscribedTo(String channel, boolean subscribed, boolean notifyServer) {
        // The user attribute is the string "true" or "false", set for every channel.
        setUserAttribute(channel, subscribed ? "true" : "false");

        if(_modelHandler != null) {
            // Only "channel.promotions" is persisted; other channels only get the attribute.
            if(channel.equals("channel.promotions"))
                _modelHandler.setBoolean(CHANNEL_PROMOTIONS_ACTIVE, subscribed);
        } else {
            Logger.log("[PUSH] setSubscribedTo - modelHandler is null");
        }
    }

    /**
     *
     * @param channel
     * @return value from the modelhandler; default= false
     */
    @Override
    public boolean isSubscribedTo(String channel) {
        // Returns false for any other channel, for an unset flag, and when the storage is missing.
        if(_modelHandler != null) {
            if(channel.equals("channel.promotions"))
                return _modelHandler.getBoolean(CHANNEL_PROMOTIONS_ACTIVE, false);
        }

        return false;
    }

    @Override
    public void notifyChanges(Model model, Set<String> changes) {
        if(model instanceof UserModel && changes.contains("userId"))
            checkForUpdatedExternalId((UserModel) model);
    }
}
