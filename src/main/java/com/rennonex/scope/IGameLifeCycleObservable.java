/*
 * Registers and removes callbacks that receive the game's start, stop, background and reconnect
 * events.
 */
package com.rennonex.scope;

import com.ixledor.gta.app.IGameStartStopCallback;

public interface IGameLifeCycleObservable {

    void addGameStartStopCallback(IGameStartStopCallback callback);

    void removeGameStartStopCallback(IGameStartStopCallback callback);
}
