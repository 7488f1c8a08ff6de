/*
 * Controller for one entry in a list of game thumbnails: it keeps the game info passed in at
 * construction, adds a thumbnail button to its view when initialized, and on a click of that
 * button hands the game's id to the callback set through setCallback. It can also switch its
 * thumbnail on or off through a boolean view property.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.app.ComponentApp;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.states.State;
import com.rennonex.functional.Callback;

public class ListItemControllerGameThumb extends ComponentViewController<ComponentApp, IComponentsContext> implements IOnClickListener {

    public static final String PROPERTY_ENABLE_GAME_THUMB = "propertyEnableGameThumb";

    public static final int BUTTON_THUMBNAIL = Tag.getNext();
    public static final int FRAME_BLOCKED_GAME_SWITCH = Tag.getNext();

    /**
     * Fixed at construction; both onClick and getGameId read the id from its game.
     */
    private final ListControllerGameThumbs.ParticipatingGameInfo _gameInfo;
    private Callback<Integer> _callback;

    ListItemControllerGameThumb(final State state,
                                final IView view,
                                final ComponentApp app,
                                final ListControllerGameThumbs.ParticipatingGameInfo gameInfo) {

        super(state, view, app);

        _gameInfo = gameInfo;
    }

    /**
     * Must be called before the thumbnail can be clicked, since onClick calls _callback without a
     * null check and would throw if it were never set.
     */
    public void setCallback(Callback<Integer> callback) {
        _callback = callback;
    }

    @Override
    public void initController() {
        // The parent's initialization runs first, so the view and button interface are ready
        // before the button and listener are added.
        super.initController();
        getView().addButton(BUTTON_THUMBNAIL, null, null);
        // This controller is registered as the listener, so clicks on any button reach onClick
        // with the button's tag.
        getButtonInterface().addOnClickListener(this);
    }

    @Override
    public void onClick(final int tag) {
        // Only the thumbnail button's tag is handled; other tags are ignored.
        if (tag == BUTTON_THUMBNAIL) {
            _callback.handle(_gameInfo.game.getId());
        }
    }

    void setGameThumbEnabled(final boolean enabled) {
        // Stores the flag under PROPERTY_ENABLE_GAME_THUMB on this item's view.
        getView().setProperty(PROPERTY_ENABLE_GAME_THUMB, enabled);
    }
    
    public Integer getGameId() {
    	return _gameInfo.game.getId();
    }
}
