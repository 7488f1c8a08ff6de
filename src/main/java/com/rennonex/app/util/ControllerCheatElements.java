/*
 * Adds the app and game cheat buttons and two warning labels to a view, and keeps their visibility
 * in step with AppCheatsModel. Visibility is computed once on onEnter, then updated by
 * notifyChanges while the controller observes the model; the observers are removed again on
 * onLeave. Messages from the state machine set view properties through handleMessage, and clicking
 * the app cheats button pushes the CHEATS state.
 */
package com.rennonex.app.util;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.AppCheatsModel;
import com.ixledor.gta.app.states.game.StateGameBase;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.IMessageHandler;
import com.rennonex.app.mvc.states.State;

import java.util.Set;

public class ControllerCheatElements extends ComponentViewController<ComponentApp, AppContext>
        implements IOnClickListener, IObserver, IMessageHandler {
    /**
     * Property names passed to the view's setProperty; the view reacts to them.
     */
    public static final String PROPERTY_APP_CHEATS_VISIBILITY = "property_app_cheats_visibility";
    public static final String PROPERTY_PARENT_SIZE_CHANGED = "property_parent_size_changed";

    private static final String TEXT_WARNING_FAILING_WEBSOCKET = "";
    private static final String TEXT_WARNING_CHEATED_RESPONSES = "";

    // Buttons
    public final static int BUTTON_APP_CHEATS = Tag.getNext();
    public final static int BUTTON_GAME_CHEATS = Tag.getNext();

    // Labels
    public final static int LABEL_CHEATED_RESPONSES = Tag.getNext();
    public final static int LABEL_FAILING_WEBSOCKET = Tag.getNext();

    /**
     * Field initializers run right after the super constructor, so getContext() must already work
     * by then; a null model is handled by the checks below.
     */
    private final AppCheatsModel _appCheatsModel = getContext().getAppCheatsModel();

    public static class MessageShowAppCheats extends Message {
        public final boolean show;
        public MessageShowAppCheats(boolean show) {
            this.show = show;
        }
        /**
         * Each call creates a new message; nothing is pooled.
         */
        public static MessageShowAppCheats obtain(boolean show) {return new MessageShowAppCheats(show);}
    }

    public static class MessageParentSizeChanged extends Message {
        /**
         * Private so instances are only made through obtain.
         */
        private MessageParentSizeChanged() {}
        public static MessageParentSizeChanged obtain() {return new MessageParentSizeChanged();}
    }

    public ControllerCheatElements(State oAssignedState, int iControllerId, ComponentApp model) {
        super(oAssignedState, iControllerId, model);
    }

    @Override
    public void initController() {
        super.initController();

        IView view = _view;
        view.addButton(BUTTON_APP_CHEATS, "APP CHEATS", "App Cheats");
        view.addButton(BUTTON_GAME_CHEATS, "GAME CHEATS", "Game Cheats");

        view.addLabel(LABEL_FAILING_WEBSOCKET, TEXT_WARNING_FAILING_WEBSOCKET);
        view.addLabel(LABEL_CHEATED_RESPONSES, TEXT_WARNING_CHEATED_RESPONSES);
        // Both labels start hidden until onEnter works out their state.
        _view.getLabelInterface().setVisible(LABEL_FAILING_WEBSOCKET, false);
        _view.getLabelInterface().setVisible(LABEL_CHEATED_RESPONSES, false);

        _view.getButtonInterface().addOnClickListener(this);

        // Registers this controller so handleMessage receives the messages posted on the state
        // machine.
        getState().getStateMachine().addMessageHandler(this);
    }

    @Override
    public void onEnter(int iFromStateId, Object arg) {
        super.onEnter(iFromStateId, arg);

        // Cleared on each enter; MessageParentSizeChanged sets it to true again later.
        getView().setProperty(PROPERTY_PARENT_SIZE_CHANGED, null);

        // init labels
        getLabelInterface().setVisible(LABEL_CHEATED_RESPONSES, _appCheatsModel != null && _appCheatsModel.isAnyCheatedResponseActive());
        getLabelInterface().setVisible(LABEL_FAILING_WEBSOCKET, _appCheatsModel != null && _appCheatsModel.getFailMobilecoreWebsocket());
        // init buttons
        getButtonInterface().setVisible(BUTTON_GAME_CHEATS,
                (getState() instanceof StateGameBase) && (_appCheatsModel != null && _appCheatsModel.isGameCheatButtonVisible()));

        if (_appCheatsModel != null) {
            // These four names must match the strings tested in notifyChanges, or changes go
            // unnoticed.
            _appCheatsModel.addObserver(this, "cheatMockedNetworkResponses");
            _appCheatsModel.addObserver(this, "cheatButtonVisible");
            _appCheatsModel.addObserver(this, "showCheatButtons");
            _appCheatsModel.addObserver(this, "failMobilecoreWebsocket");
        }
    }

    @Override
    public void onLeave(int iFromStateId) {
        super.onLeave(iFromStateId);

        // Removal mirrors the registration in onEnter, so no updates arrive while the state is
        // inactive.
        if (_appCheatsModel != null) {
            _appCheatsModel.removeObserver(this, "cheatMockedNetworkResponses");
            _appCheatsModel.removeObserver(this, "cheatButtonVisible");
            _appCheatsModel.removeObserver(this, "showCheatButtons");
            _appCheatsModel.removeObserver(this, "failMobilecoreWebsocket");
        }
    }

    /** IMessageHandler */
    @Override
    public void handleMessage(Message msg) {
        if (msg instanceof MessageShowAppCheats) {
            getView().setProperty(PROPERTY_APP_CHEATS_VISIBILITY, ((MessageShowAppCheats)msg).show);
        } else if (msg instanceof MessageParentSizeChanged) {
            getView().setProperty(PROPERTY_PARENT_SIZE_CHANGED, true);
        }
    }

    /** IObserver */
    @Override
    public void notifyChanges(Model caller, Set<String> changedPropertyNames) {
        // Each name is checked on its own, because one notification can carry several changed
        // properties.
        if (caller instanceof AppCheatsModel) {
            if (changedPropertyNames.contains("cheatMockedNetworkResponses")) {
                getLabelInterface().setVisible(LABEL_CHEATED_RESPONSES, ((AppCheatsModel) caller).isAnyCheatedResponseActive());
            }
            if (changedPropertyNames.contains("failMobilecoreWebsocket")) {
                // The label follows the flag, showing and hiding with it.
                getLabelInterface().setVisible(LABEL_FAILING_WEBSOCKET, ((AppCheatsModel) caller).getFailMobilecoreWebsocket());
            }
            if (changedPropertyNames.contains("cheatButtonVisible")) {
                getButtonInterface().setVisible(BUTTON_GAME_CHEATS,
                        (getState() instanceof StateGameBase) && (_appCheatsModel != null && _appCheatsModel.isGameCheatButtonVisible()));
            }
            // Both buttons follow this one flag here.
            if (changedPropertyNames.contains("showCheatButtons")) {
                getButtonInterface().setVisible(BUTTON_APP_CHEATS, _appCheatsModel.showCheatButtons());
                getButtonInterface().setVisible(BUTTON_GAME_CHEATS, _appCheatsModel.showCheatButtons());
            }
        }
    }

    /** IOnClickListener */
    @Override
    public void onClick(int iButtonId) {
        // Only the app cheats button is handled; a click on the game cheats button does nothing in
        // this controller.
        if (iButtonId == BUTTON_APP_CHEATS) {
            // open app cheats dialog
            getState().getStateMachine().pushState(ComponentApp.States.CHEATS, null);
        }
    }
}
