package com.ixledor.gta.app;

import com.rennonex.app.mvc.components.interfaces.game_list.IGameLaunchDependencies;

/**
 * Interface IGameInteractionCallback Callbacks for interactions with a running game.
 */
public interface IGameInteractionCallback {
    /**
     * This event is triggered in order to display the payin-dialog overlay.
     *
     * @param animated True if the display of the payin overlay should trigger animations on the overlay.
     */
    void onShowPayinDialog(boolean animated);

    /**
     * This event is triggered in order to set visibility of overlays.
     *
     * @param userBarVisibility Indicates the visibility of overlays.
     */
    void onShowOverlays(IGameLaunchDependencies.UserBarVisibility userBarVisibility);

    /**
     * This event is triggered to handle websocket disconnects during gameload.
     */
    void handleDisconnectDuringLoad();

    /**
     * This event is triggered to handle errors during gameload.
     */
    void handleErrorDuringGameLoad();

    /**
     * This event is triggered when connection to the backend is lost.
     */
    void onConnectionLost();
}
