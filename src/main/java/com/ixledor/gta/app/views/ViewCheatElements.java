/*
 * Shows the cheat widgets in the container the layout offers for the current state: the game
 * container when the state is a StateGameBase, otherwise the lobby one. It also answers the cheat
 * dialogs' callbacks. Each callback that needs game data checks the state type every time. Outside
 * a game it does nothing, returns an empty array or returns null.
 */
package com.ixledor.gta.app.views;

import android.view.View;
import android.view.ViewGroup;

import com.ixledor.gta.app.states.game.SlotInfo;
import com.ixledor.gta.app.states.game.StateGameBase;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.states.State;

public class ViewCheatElements extends GtaViewBase implements ICheatDialogListener {

    private CheatInputDialogFragment _cheatInputDialogFragment;
    private CheatSelectDialogFragment _cheatSelectDialogFragment;

    public ViewCheatElements(IActivityProvider activityProvider, State state) {
        super(activityProvider, state);
    }

    @Override
    protected boolean onConnectedToLayout(View connectedLayoutContentsView) {
        super.onConnectedToLayout(connectedLayoutContentsView);

        // The tag is chosen from the state type, so one class serves both the game and lobby
        // layouts; if neither container is found, false is returned and the layout connection
        // counts as failed.
        ViewGroup container = connectedLayoutContentsView.findViewWithTag((getState() instanceof StateGameBase) ? ViewBuilderGame.CONTAINER_CHEAT_ELEMENTS : ViewBuilderLobby.CONTAINER_CHEAT_ELEMENTS);
        if (container != null) {
            container.setVisibility(View.VISIBLE);
            createWidgetViews(container);

            addGameDebugCheats();
        }
        return container != null;
    }

    @Override
    protected void releaseView() {
        removeGameDebugCheats();

        super.releaseView();
    }

    @Override
    public void onCheatPressed(String cheat) {
        // A null cheat is ignored, and a non-null one is handed to the game interface as an input
        // pattern only while the state is a game state.
        if (cheat != null) {
            if (getState() instanceof StateGameBase) {
                ((StateGameBase) getState()).getGameInterface().setInputPattern(cheat);
            }
        }
    }

    @Override
    public String[] getCheatCodes() {
        if (getState() instanceof StateGameBase) {
            return ((StateGameBase) getState()).getCheatCodes();
        }
        return new String[0];
    }

    @Override
    public String getCheatInfo() {
        // Stays null outside a game state, so callers must accept a null info string.
        String infoString = null;
        if (getState() instanceof StateGameBase) {
            // Builds the text from the client and server version fields of the current game
            // model's slot info.
            SlotInfo slotInfo = ((StateGameBase) getState()).getComponent().getModels().getCurrentGameModel().getSlotInfo();

            infoString = "Client: " + slotInfo.slotClientVersion +
                    " - Server: " + slotInfo.slotServerVersion;
        }
        return infoString;
    }

    public IActivityProvider getActivityProvider() {
        return _activityProvider;
    }

    private void addGameDebugCheats() {

    }

    private void removeGameDebugCheats() {

    }
}
